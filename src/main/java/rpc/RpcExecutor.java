/*
 * Direct executor: no queue and no thread hop, so exceptions thrown by the work reach the caller.
 */
package rpc;

import java.util.concurrent.Executor;

/**
 * Runs continuations at once on the thread that completes the task.
 */
public enum RpcExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable work) {
        work.run();
    }
}

/*
 * Registered on a source task, its onComplete hands work to the executor, so the continuation runs
 * inline with RpcExecutor or on a worker thread with TaskExecutor, and then completes result.
 */
package tasks;

import java.util.concurrent.Executor;

/**
 * Completes {@code result} on the executor: with what the continuation makes of a successful task,
 * or with a failed task's exception.
 */
public class SuccessTaskListener implements TaskCompleteListener {
    private final Executor executor;
    private final TaskContinuation continuation;
    private final TaskImpl result;

    public SuccessTaskListener(Executor executor, TaskContinuation continuation, TaskImpl result) {
        this.executor = executor;
        this.continuation = continuation;
        this.result = result;
    }

    @Override
    public void onComplete(BaseTask task) {
        executor.execute(() -> {
            if (!task.isSuccessful()) {
                result.complete(null, task.getException());
                return;
            }
            try {
                result.complete(continuation.processMessengerResult(task), null);
            } catch (RuntimeException e) {
                // processMessengerResult declares no checked exceptions, so only unchecked ones
                // can reach here; they fail result instead of escaping into the executor.
                result.complete(null, e);
            }
        });
    }
}

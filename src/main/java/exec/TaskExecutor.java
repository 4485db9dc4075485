/*
 * Funnels all work onto one worker thread, so tasks run one at a time in the order they were
 * submitted.
 */
package exec;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in order on a thread of its own, never on the caller's thread.
 */
public class TaskExecutor implements Executor {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(work -> {
        Thread worker = new Thread(work, "TaskExecutor");
        // Daemon, so an idle worker never stops the JVM from exiting.
        worker.setDaemon(true);
        return worker;
    });

    @Override
    public void execute(Runnable work) {
        thread.execute(work);
    }
}

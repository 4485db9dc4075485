/*
 * A task that completes once: complete fixes the outcome under the task's lock, then
 * flushIfComplete drains the listeners. Adding to listeners never triggers a flush, so a listener
 * added after completion waits until flushIfComplete is called again.
 */
package tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A task that completes once, with a result or an exception, and then runs its listeners once each.
 */
public class TaskImpl implements BaseTask {
    public final List<TaskCompleteListener> listeners = Collections.synchronizedList(new ArrayList<>());
    private boolean complete;
    private Object result;
    private Exception exception;

    @Override
    public synchronized boolean isSuccessful() {
        // complete(null, null) counts as a success with a null result.
        return complete && exception == null;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    /** Completes the task unless it is complete already; false then. */
    boolean complete(Object result, Exception exception) {
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
        }
        flushIfComplete();
        return true;
    }

    /** Runs, once the task is complete, each listener not run yet. */
    public void flushIfComplete() {
        ArrayList<TaskCompleteListener> due;
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        // The copy and the clear happen under one lock, so concurrent flushes take disjoint
        // snapshots and each listener runs exactly once.
        synchronized (listeners) {
            due = new ArrayList<>(listeners);
            listeners.clear();
        }
        // Listeners run with no lock held, so a listener can add listeners or complete other tasks
        // without blocking readers of this task.
        for (TaskCompleteListener listener : due) {
            listener.onComplete(this);
        }
    }
}

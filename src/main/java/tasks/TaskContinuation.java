/*
 * A thrown RuntimeException fails the chained task instead of propagating.
 */
package tasks;

/**
 * Work that goes on from a completed task.
 */
public interface TaskContinuation {
    Object processMessengerResult(BaseTask task);
}

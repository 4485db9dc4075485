/*
 * The first trySet call wins; later calls return false and leave the task's outcome unchanged.
 */
package tasks;

/**
 * The side of a task that completes it.
 */
public class CompletionSource {
    public final TaskImpl task = new TaskImpl();

    public boolean trySetResult(Object result) {
        return task.complete(result, null);
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception);
    }
}

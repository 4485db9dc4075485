/*
 * TaskImpl.flushIfComplete calls it once, passing the completed task.
 */
package tasks;

public interface TaskCompleteListener {
    void onComplete(BaseTask task);
}

/*
 * Read-only view of a task; TaskImpl implements it, and completion goes through TaskImpl's
 * package-private complete.
 */
package tasks;

/**
 * The outcome of a task as its readers see it.
 */
public interface BaseTask {
    boolean isSuccessful();

    /** The result of a successful task. */
    Object getResult();

    /** The exception of a failed task, else null. */
    Exception getException();
}

/*
 * Uninstantiable holder; fail() ends an unsupported path with an IllegalStateException whose
 * message is fixed.
 */
package errors;

public final class Errors {
    private Errors() {
    }

    /** Called where the code gives up; it always throws. */
    public static void fail() {
        throw new IllegalStateException("Unsupported path");
    }
}

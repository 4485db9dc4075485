/*
 * Defers a known failure: building the factory always succeeds, and every construct call throws
 * IllegalStateException with the stored message.
 */
package json;

/**
 * Reports its message when an instance is requested. Kind 0 carries an access error, kind 1 an
 * instantiation error.
 */
public class FailingFactory implements InstanceFactory {
    private final String message;
    public final int kind;

    public FailingFactory(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        throw new IllegalStateException(message);
    }
}

package inject;

import supply.ValueSource;

/**
 * A provider that the program injects; it is a ValueSource, so one can be handed to another.
 */
public interface ValueProvider extends ValueSource {
}

/*
 * Uninstantiable; checkNotNull returns its argument, so a null check can sit inside an expression.
 */
package util;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    /** Gives the reference back, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}

/*
 * Uninstantiable holder whose one method returns without reading or changing the list it is given.
 */
package json;

import java.util.ArrayList;

public final class FilterSupport {
    private FilterSupport() {
    }

    /** The project registers no reflection filter, and its caller keeps no answer. */
    public static void resolveFilters(ArrayList filters) {
    }
}

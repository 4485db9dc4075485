/*
 * Keeps both maps by reference, exactly as given; neither is copied or checked.
 */
package config;

import java.util.Map;

/**
 * Two maps handed on together.
 */
public class MapPair {
    public final Map first;
    public final Map second;

    public MapPair(Map first, Map second) {
        this.first = first;
        this.second = second;
    }
}

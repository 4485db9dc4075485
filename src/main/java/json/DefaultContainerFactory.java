/*
 * Picks a concrete collection by kind on every construct call, so each call returns a new, empty
 * container.
 */
package json;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Makes the default container that its kind names: 16 and 17 a map (non-String keys, String keys),
 * 18 a sorted set, 19 a set, 20 a queue, 21 a list, 22 a concurrent navigable map, 23 a concurrent
 * map, 24 a sorted map.
 */
public class DefaultContainerFactory implements InstanceFactory {
    public final int kind;

    public DefaultContainerFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        switch (kind) {
            // TreeSet and TreeMap, with no comparator, use natural ordering, so their elements or
            // keys must be Comparable or adding one throws ClassCastException.
            case 18:
                return new TreeSet<>();
            case 19:
                return new LinkedHashSet<>();
            case 20:
                return new ArrayDeque<>();
            case 21:
                return new ArrayList<>();
            case 22:
                return new ConcurrentSkipListMap<>();
            case 23:
                return new ConcurrentHashMap<>();
            case 24:
                return new TreeMap<>();
            // Every kind not listed, 16 and 17 among them, gets a LinkedHashMap, so the two map
            // kinds differ here only in their kind value.
            default:
                return new LinkedHashMap<>();
        }
    }
}

/*
 * Any kind other than 5 takes the allocation path, which runs no constructor and no field
 * initializer, so every field keeps its default value.
 */
package reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import json.InstanceFactory;

import sun.misc.Unsafe;

/**
 * Kind 5 makes an instance through the given no-arg Constructor; kind 6 makes an instance of the
 * given Class without running any constructor.
 */
public class ReflectiveFactory implements InstanceFactory {
    public final int kind;
    private final Object target;

    public ReflectiveFactory(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object construct() {
        try {
            if (kind == 5) {
                return ((Constructor) target).newInstance();
            }
            // The Unsafe instance is looked up again through its private field on every call; it
            // is not cached.
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            return ((Unsafe) theUnsafe.get(null)).allocateInstance((Class) target);
        } catch (ReflectiveOperationException e) {
            // Failures thrown by the constructor arrive wrapped in InvocationTargetException;
            // every reflective failure is rethrown unchecked, with the target named in the
            // message.
            throw new IllegalStateException("Unable to create an instance with " + target, e);
        }
    }
}

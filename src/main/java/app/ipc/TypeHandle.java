/*
 * Erases any reflective Type to its Class once, at construction, and keeps both, so lookups can
 * match on either the generic type or the raw class.
 */
package app.ipc;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * A type together with its raw class.
 */
public class TypeHandle<T> {
    public final Type type;
    public final Class<?> rawType;

    public TypeHandle(Type type) {
        this.type = type;
        this.rawType = rawTypeOf(type);
    }

    private static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            // For List<String>[] the component erases to List, and a zero-length array of it
            // yields List[].class.
            Class<?> component = rawTypeOf(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        } else if (type instanceof WildcardType) {
            // A wildcard always has at least one upper bound, Object for a bare ?, so index 0
            // exists; ? extends Number gives Number.
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        }
        // A type variable stands for any class.
        return Object.class;
    }
}

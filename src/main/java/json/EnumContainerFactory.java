/*
 * Reads the enum class from the stored type on every construct call, so a bad type fails only when
 * an instance is requested.
 */
package json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Kind 0 makes an empty EnumSet, kind 1 an empty EnumMap, of the enum that is the type's first
 * type argument.
 */
public class EnumContainerFactory implements InstanceFactory {
    private final Type type;
    public final int kind;

    public EnumContainerFactory(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            // A type argument that is itself parameterized, a wildcard or a type variable is not a
            // Class, and it falls through to the exception.
            if (element instanceof Class) {
                return kind == 0 ? EnumSet.noneOf((Class) element) : new EnumMap((Class) element);
            }
        }
        throw new IllegalStateException("Invalid " + (kind == 0 ? "EnumSet" : "EnumMap") + " type: " + type);
    }
}

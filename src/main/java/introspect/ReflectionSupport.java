/*
 * Uninstantiable helpers that build the text of reflection error messages.
 */
package introspect;

import java.lang.reflect.Constructor;
import java.util.StringJoiner;

/**
 * The text pieces of reflection error messages.
 */
public final class ReflectionSupport {
    private ReflectionSupport() {
    }

    /** For example "com.example.Foo(int, java.lang.String)". */
    public static String describeConstructor(Constructor constructor) {
        // Class.getName spellings are used, so a nested class keeps its $ and a no-arg constructor
        // ends in (), as in java.util.Collections$EmptyList().
        StringJoiner parameters = new StringJoiner(", ", "(", ")");
        for (Class<?> parameter : constructor.getParameterTypes()) {
            parameters.add(parameter.getName());
        }
        return constructor.getDeclaringClass().getName() + parameters;
    }

    /** A pointer to the troubleshooting guide when a module refused access, else "". */
    public static String troubleshootingHint(Exception exception) {
        // Compared by name rather than with instanceof, so the check needs no compile-time
        // reference to that class; subclasses do not match.
        if (exception.getClass().getName().equals("java.lang.reflect.InaccessibleObjectException")) {
            return "\nSee https://github.com/google/gson/blob/main/Troubleshooting.md#reflection-inaccessible";
        }
        return "";
    }
}

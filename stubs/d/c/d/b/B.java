package d.c.d.b;

import java.util.Map;

/** Stand-in for the primitive type table (outside library); only the members this app calls. */
public class B {

    /** Primitive type to its wrapper type. */
    public static final Map<Class<?>, Class<?>> a = Map.of(boolean.class, Boolean.class,
            byte.class, Byte.class, char.class, Character.class, short.class, Short.class,
            int.class, Integer.class, long.class, Long.class, float.class, Float.class,
            double.class, Double.class, void.class, Void.class);
}

package com.landevio.mpdetector;

import com.landevio.sdk.mpbasecore.algorithm.AbsAlgorithm;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lets a test begin behind an engine's licence check, which the stand-ins always refuse: it
 * creates the engine as an authorised init would and marks it authorised, for that test's
 * engine object only.
 */
public final class Engines {
    private Engines() {
    }

    /** Creates the engine of {@code algorithm} with {@code modelPath} and marks it authorised. */
    public static <T extends AbsAlgorithm> T licensed(T algorithm, String modelPath) throws Exception {
        Method create = null;
        for (Class<?> c = algorithm.getClass(); create == null; c = c.getSuperclass()) {
            try {
                create = c.getDeclaredMethod("initAlgorithmEngine", String.class);
            } catch (NoSuchMethodException e) {
                // declared higher up
            }
        }
        create.setAccessible(true);
        long handle = (Long) create.invoke(algorithm, modelPath);
        set(algorithm, AbsAlgorithm.class, "mHandle", handle);
        set(algorithm, AbsAlgorithm.class, "mAuthoritySuccess", true);
        return algorithm;
    }

    /** A field of an object, private or not, by name (looked up through its superclasses). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void set(Object owner, Class<?> declaring, String name, Object value) throws Exception {
        Field field = declaring.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}

package com.calbedor.mainlib.common.util;

import java.lang.reflect.Constructor;

/**
 * Reflection helpers.
 */
public class JavaCalls {

    /**
     * A new instance of the named class through its no-argument constructor (any visibility).
     * Throws whatever the lookup or the constructor throws.
     */
    public static Object getInstanceOrThrow(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}

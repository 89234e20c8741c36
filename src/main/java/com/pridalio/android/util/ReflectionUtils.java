package com.pridalio.android.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Finds and calls static methods of classes that are known only by name, such as optional
 * modules; the methods may be non-public.
 */
public final class ReflectionUtils {

    private ReflectionUtils() {}

    public static Method findMethodWithTypes(String className, String methodName, Class<?>... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException {
        // getDeclaredMethod finds only methods the class declares itself, not inherited ones, and
        // the parameter types must match exactly.
        Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
        // Lets non-public methods be invoked.
        method.setAccessible(true);
        return method;
    }

    public static Object invokeStaticWithArgs(Method method, Object... args)
            throws IllegalAccessException, InvocationTargetException {
        // The null receiver works only for static methods; whatever the method throws arrives
        // wrapped in InvocationTargetException.
        return method.invoke(null, args);
    }

    public static Object invokeStaticMethod(String className, String methodName)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Finds only a method that takes no arguments.
        return invokeStaticWithArgs(findMethodWithTypes(className, methodName));
    }
}

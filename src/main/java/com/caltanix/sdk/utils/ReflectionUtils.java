package com.caltanix.sdk.utils;

import java.lang.reflect.Method;

/**
 * Calls into optional classes by name. A class or method that is missing, or a call that fails,
 * is logged and gives null.
 */
public class ReflectionUtils {

    public static Object invokeStaticMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (Throwable e) {
            LogUtil.terminal(LogUtil.LogType.e, e, "ReflectionUtils", "invokeStaticMethod " + className + "." + methodName);
            return null;
        }
    }

    /** Calls the method on the class's instance, the one its static getInstance() returns. */
    public static Object invokeInstanceMethod(String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            Object instance = Class.forName(className).getMethod("getInstance").invoke(null);
            return invokeInstanceMethod(instance, methodName, parameterTypes, args);
        } catch (Throwable e) {
            LogUtil.terminal(LogUtil.LogType.e, e, "ReflectionUtils", "invokeInstanceMethod " + className + "." + methodName);
            return null;
        }
    }

    /** Calls a public method on the object; args null calls the method without parameters. */
    public static Object invokeInstanceMethod(Object target, String methodName, Object[] args) {
        if (target == null) {
            return null;
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == (args == null ? 0 : args.length)) {
                return invokeInstanceMethod(target, methodName, method.getParameterTypes(), args);
            }
        }
        LogUtil.terminal(LogUtil.LogType.e, null, "ReflectionUtils", "no method " + methodName + " on " + target.getClass().getName());
        return null;
    }

    private static Object invokeInstanceMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        try {
            return target.getClass().getMethod(methodName, parameterTypes).invoke(target, args);
        } catch (Throwable e) {
            LogUtil.terminal(LogUtil.LogType.e, e, "ReflectionUtils", "invokeInstanceMethod " + methodName);
            return null;
        }
    }
}

package com.activeandroid.util;

/**
 * Stand-in for com.activeandroid.util.ReflectionUtils of the modified ActiveAndroid the app was
 * written for.
 */
public final class ReflectionUtils {
    public static boolean isSubclassOf(Class<?> type, Class<?> superClass) {
        return superClass.isAssignableFrom(type);
    }
}

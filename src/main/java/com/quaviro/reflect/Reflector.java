/*
 * Gives name-based access to object members for callers that know the names only at runtime. get,
 * set and tryGet find the member through Cache, which walks from the object's runtime class up the
 * superclass chain and makes the match accessible, then read, write or invoke it. Only
 * getFieldList keeps its results, in a map shared by all callers and guarded by the class lock;
 * getField and getMethod search again on every call.
 */
package com.quaviro.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes fields and calls methods by name, whatever their visibility, searching the
 * class and its superclasses.
 */
public class Reflector {

    /**
     * Static fields are found too and read without regard to the target; a missing name throws
     * NoSuchFieldException rather than returning null.
     */
    public static Object get(Object target, String fieldName) throws Exception {
        Field field = Cache.getField(target.getClass(), fieldName);
        if (field == null)
            throw new NoSuchFieldException(fieldName);
        return field.get(target);
    }

    /**
     * Sets a field; an unknown field name or a value of the wrong type throws
     * IllegalArgumentException.
     */
    public static void set(Object target, Object value, String fieldName) {
        Field field = Cache.getField(target.getClass(), fieldName);
        if (field == null)
            throw new IllegalArgumentException("no field " + fieldName);
        // IllegalAccessException, e.g. from a static final field, is rewrapped so the method
        // declares no checked exception.
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Calls the method an expression names, e.g. "onEvent({0},{1})" calls
     * target.onEvent(args[0], args[1]) where onEvent's parameters accept the given classes.
     */
    public static Object tryGet(Object target, String expression, Object[] args, Class<?>[] classes) throws Exception {
        // The name is everything before the first "(" and the parameter text runs up to the last
        // ")"; each "{n}" token loses its braces and indexes args, so "f({1},{0})" with args [a,
        // b] calls f(b, a).
        int open = expression.indexOf('(');
        String name = expression.substring(0, open);
        String[] params = expression.substring(open + 1, expression.lastIndexOf(')')).split(",");
        // The call gets as many arguments as classes has entries: extra tokens are ignored, and
        // fewer tokens than classes throws ArrayIndexOutOfBoundsException.
        Object[] callArgs = new Object[classes.length];
        for (int i = 0; i < callArgs.length; i++)
            callArgs[i] = args[Integer.parseInt(params[i].trim().replaceAll("[{}]", ""))];
        // Matched against the declared classes, not the runtime classes of the arguments, and the
        // first match found wins, a subclass before its superclass.
        Method method = Cache.getMethod(target.getClass(), name, new ClassesMatcher(classes));
        if (method == null)
            throw new NoSuchMethodException(name);
        // An exception thrown by the called method arrives wrapped in InvocationTargetException.
        return method.invoke(target, callArgs);
    }

    /**
     * Looks members up once per class and keeps them.
     */
    public static class Cache {
        /**
         * Keyed by the class asked for, so a superclass's fields are listed again under every
         * subclass that asks.
         */
        protected static final Map<Class<?>, List<Field>> FIELDS = new HashMap<Class<?>, List<Field>>();

        /**
         * Every instance field of the class and its superclasses, made accessible.
         */
        public static synchronized List<Field> getFieldList(Class<?> clazz) {
            List<Field> list = FIELDS.get(clazz);
            if (list == null) {
                list = new ArrayList<Field>();
                // Stops before Object, so its fields never appear; fields of clazz come first,
                // then each superclass in turn.
                for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            list.add(field);
                        }
                    }
                }
                // Every caller gets back this same list object, so changing it changes the cache.
                FIELDS.put(clazz, list);
            }
            return list;
        }

        /**
         * The field named so (static ones too) in the class or a superclass, made accessible;
         * null when there is none.
         */
        public static Field getField(Class<?> clazz, String name) {
            // The search stops at the first class that declares the name, so a subclass field
            // hides a superclass field of the same name.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return field;
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            return null;
        }

        /**
         * The first method named so whose parameters match, in the class or a superclass, made
         * accessible; null when there is none.
         */
        public static Method getMethod(Class<?> clazz, String name, ClassesMatcher matcher) {
            // Rescans getDeclaredMethods of each class on every call, up to and including Object.
            for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    // Overloads are told apart only by ClassesMatcher, so when two overloads both
                    // accept the classes, whichever the platform lists first is used.
                    if (method.getName().equals(name) && matcher.match(method.getParameterTypes())) {
                        method.setAccessible(true);
                        return method;
                    }
                }
            }
            return null;
        }
    }
}

/*
 * Checks parameter lists against a fixed set of argument classes for Reflector's method lookup.
 */
package com.quaviro.reflect;

/**
 * Matches a parameter list against argument classes: same count, and each parameter accepts
 * the argument class given for it.
 */
public class ClassesMatcher {
    protected Class<?>[] classes;

    public ClassesMatcher(Class<?>[] classes) {
        this.classes = classes;
    }

    public boolean match(Class<?>[] parameterTypes) {
        if (parameterTypes.length != classes.length)
            return false;
        for (int i = 0; i < classes.length; i++) {
            // Direction matters: an Object parameter accepts a String argument class, but a String
            // parameter rejects Object, and an int parameter matches only int.class, not
            // Integer.class.
            if (!parameterTypes[i].isAssignableFrom(classes[i]))
                return false;
        }
        return true;
    }
}

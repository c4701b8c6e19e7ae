package com.activeandroid.serializer;

/**
 * Stand-in for com.activeandroid.serializer.TypeSerializer of the modified ActiveAndroid the app
 * was written for: converts a stored value back to a field's type.
 */
public abstract class TypeSerializer {
    public abstract Class<?> getSerializedType();

    public abstract Object deserialize(Object data);
}

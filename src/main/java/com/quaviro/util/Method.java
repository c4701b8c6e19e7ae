/*
 * Small callback interfaces named by arity: Action returns nothing, Func returns a value, and the
 * E variants may throw checked exceptions to whoever invokes them.
 */
package com.quaviro.util;

/**
 * Callback types used across the app in place of lambdas' functional interfaces.
 */
public class Method {

    public interface Action {
        void invoke();
    }

    public interface Action1<T> {
        void invoke(T arg);
    }

    public interface Action1E<T> {
        void invoke(T arg) throws Exception;
    }

    public interface Action3<T1, T2, T3> {
        void invoke(T1 arg1, T2 arg2, T3 arg3);
    }

    public interface Func1<T, R> {
        R invoke(T arg);
    }

    public interface Func2E<T1, T2, R> {
        R invoke(T1 arg1, T2 arg2) throws Exception;
    }
}

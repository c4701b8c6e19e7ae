package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for com.activeandroid.annotation.Column of the modified ActiveAndroid the app was
 * written for: a stored field. defalut (spelt as the models spell it) is the column's default.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    String defalut() default "";
}

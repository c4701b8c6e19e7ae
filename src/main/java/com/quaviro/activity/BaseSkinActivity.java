/*
 * Declares an empty class that has no fields, methods or superclass.
 */
package com.quaviro.activity;

public class BaseSkinActivity {
}

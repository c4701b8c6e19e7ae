package com.activeandroid.app;

/**
 * Stand-in for com.activeandroid.app.Application of the modified ActiveAndroid the app was written
 * for: the superclass of com.quaviro.sled.view.App, which nothing starts; the app opens its
 * database through ActiveAndroid.initialize itself.
 */
public class Application extends android.app.Application {
}

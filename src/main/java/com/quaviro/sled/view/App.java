/*
 * Application subclass with one static String-to-Long map, which stays null until other code
 * assigns it.
 */
package com.quaviro.sled.view;

import com.activeandroid.app.Application;

import java.util.Map;

public class App extends Application {

    public static Map<String, Long> map;
}

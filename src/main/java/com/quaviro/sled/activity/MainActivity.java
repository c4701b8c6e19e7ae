package com.quaviro.sled.activity;

/**
 * The main tab screen. Placeholder so that the screens naming it compile: the start work writes
 * the real one (tabbar, the five tabs, goMeTab, back to the home tab).
 */
public class MainActivity extends JMTTabActivity {
}

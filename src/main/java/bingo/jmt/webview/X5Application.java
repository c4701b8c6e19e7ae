package bingo.jmt.webview;

import android.app.Application;

/**
 * Base of the app's Application. The app's web views are plain android.webkit ones, so there
 * is nothing to set up here.
 */
public class X5Application extends Application {
}

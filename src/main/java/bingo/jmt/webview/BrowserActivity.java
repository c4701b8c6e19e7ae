package bingo.jmt.webview;

import android.app.Activity;

/**
 * Web browser screen (extras title, URL), opened by PoliceMediaActivity. Only the class is here so
 * far: its screen is written with the browser work.
 */
public class BrowserActivity extends Activity {
}

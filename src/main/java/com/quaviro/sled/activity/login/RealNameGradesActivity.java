package com.quaviro.sled.activity.login;

import com.quaviro.sled.activity.JMTBaseActivity;

/**
 * Real-name level screen, opened by AppUtil when the user's rank is below an app's. Only the class
 * is here so far: its screen is written with the real-name work.
 */
public class RealNameGradesActivity extends JMTBaseActivity {
}

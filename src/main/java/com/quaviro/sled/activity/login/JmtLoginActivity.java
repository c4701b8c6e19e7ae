package com.quaviro.sled.activity.login;

import com.quaviro.sled.activity.JMTBaseActivity;

/**
 * Account and password login screen, opened by AppUtil (extra not_go_main) when an app needs a
 * signed-in user. Only the class is here so far: its screen is written with the login work.
 */
public class JmtLoginActivity extends JMTBaseActivity {
}

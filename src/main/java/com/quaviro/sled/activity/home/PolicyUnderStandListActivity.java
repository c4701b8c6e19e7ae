package com.quaviro.sled.activity.home;

import com.quaviro.sled.activity.JMTBaseActivity;

/**
 * Policy reading list, opened by AppUtil for the POLITICSL_READING app key. Only the class is here
 * so far: its screen is written with the policy reading work.
 */
public class PolicyUnderStandListActivity extends JMTBaseActivity {
}

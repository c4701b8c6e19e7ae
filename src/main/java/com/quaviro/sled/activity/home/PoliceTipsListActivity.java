package com.quaviro.sled.activity.home;

import com.quaviro.sled.activity.JMTBaseActivity;

/**
 * Police tips list, opened by AppUtil for the POLICE_ALERT app key. Only the class is here so far:
 * its screen is written with the police tips work.
 */
public class PoliceTipsListActivity extends JMTBaseActivity {
}

package com.quaviro.sled.activity;

/**
 * Card wallet screen, opened by AppUtil when an app needs a card the user has not bound. Only the
 * class is here so far: its screen is written with the card work.
 */
public class CardInfoActivity extends JMTBaseActivity {
}

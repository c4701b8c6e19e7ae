/*
 * Abstract base for tab page fragments that adds nothing to JMTFragment.
 */
package com.quaviro.sled.activity;

import com.quaviro.sled.JMTFragment;

public abstract class JMTTabItemFragment extends JMTFragment {
}

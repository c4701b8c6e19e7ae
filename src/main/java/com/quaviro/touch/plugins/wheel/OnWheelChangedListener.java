/*
 * WheelView calls this with the previous and the new current index.
 */
package com.quaviro.touch.plugins.wheel;

/**
 * Told when the wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

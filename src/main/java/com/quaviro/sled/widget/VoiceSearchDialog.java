/*
 * Shows the voice-input layout as a title-less dialog on a transparent background. It is as wide
 * as the screen, sits at the bottom edge, and does not close on outside taps.
 */
package com.quaviro.sled.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.util.DisplayUtil;

public class VoiceSearchDialog extends Dialog {

	public VoiceSearchDialog(Context context) {
	    super(context);
	    // A window feature has to be requested before setContentView adds content, or the window
	    // throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    setContentView(R.layout.fragment_voice_translate);
	    setCanceledOnTouchOutside(false);
	    Window window = getWindow();
	    WindowManager.LayoutParams lp = window.getAttributes();
	    // The attributes object returned by the window is changed here, using the screen width
	    // from DisplayUtil.
	    lp.width = DisplayUtil.getScreenWidth(context);
	    window.setGravity(Gravity.BOTTOM);
    }
}

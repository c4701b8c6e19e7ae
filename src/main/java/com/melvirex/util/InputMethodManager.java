/*
 * Wraps the system input-method service to show the soft keyboard for a given view or hide it for
 * BingoApplication.currentActivity. The class has the same simple name as Android's input-method
 * manager, so that framework type is written fully qualified.
 */
package com.melvirex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.melvirex.common.util.DataUtil;
import com.quaviro.BingoApplication;

/**
 * 输入法帮助类
 *
 */
public class InputMethodManager
{
	/**
	 * Fetched from DataUtil.instance on first use and reused on every later call.
	 */
	protected static android.view.inputmethod.InputMethodManager imm;

    public static android.view.inputmethod.InputMethodManager getInputMethodManager()
    {
        if(imm == null)
        {
            imm = (android.view.inputmethod.InputMethodManager) DataUtil.instance.getSystemService( Context.INPUT_METHOD_SERVICE);
        }

        return imm;
    }

    public static void hideSoftInputFromWindow()
    {
        // Hides the keyboard of the activity on top, whichever of its views holds the focus.
        Activity activity = BingoApplication.currentActivity;
        if(activity != null)
        {
            // The decor view's window token covers the whole window, so no focused view is needed.
            // Nothing happens when no current activity is recorded.
            getInputMethodManager().hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
	}

	public static void showSoftInput(View view)
	{
		showSoftInput(view, 0);
	}

    public static void showSoftInput(View view, int flag)
    {
        // flag goes straight to the framework call; the one-argument overload passes 0, meaning no
        // extra flags.
        getInputMethodManager().showSoftInput(view, flag);
    }
}

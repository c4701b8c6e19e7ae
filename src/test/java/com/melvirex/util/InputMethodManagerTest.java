package com.melvirex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.melvirex.common.util.DataUtil;
import com.quaviro.BingoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keyboard opened for a field is hidden again, as the address editor and popups expect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputMethodManagerTest {

    @Test
    public void hidesTheKeyboardOfTheCurrentActivity() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText address = new EditText(activity);
        activity.setContentView(address);
        DataUtil.instance = activity.getApplicationContext();
        BingoApplication.currentActivity = activity;

        address.requestFocus();
        InputMethodManager.showSoftInput(address, 0);
        assertTrue(shadowOf(InputMethodManager.getInputMethodManager()).isSoftInputVisible());

        address.clearFocus();
        InputMethodManager.hideSoftInputFromWindow();
        assertFalse(shadowOf(InputMethodManager.getInputMethodManager()).isSoftInputVisible());
    }
}

package com.quaviro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DurationToastTest {

    /** As BaseActivity builds its toast and the screens use it: text set later, then show. */
    @Test
    public void screenToastShowsTheTextSetLast() {
        DurationToast toast = DurationToast.makeText(Robolectric.setupActivity(FragmentActivity.class), null, 0);
        toast.setText("当前网络不可用，请检查你的网络设置。");
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        Toast shown = ShadowToast.getLatestToast();
        assertEquals("当前网络不可用，请检查你的网络设置。", ((TextView) shown.getView().findViewById(R.id.text)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, shown.getDuration());
    }
}

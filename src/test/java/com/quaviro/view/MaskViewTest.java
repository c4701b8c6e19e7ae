package com.quaviro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaskViewTest {

    /** BTDevelopActivity: the mask shown while editing is tapped away and the edit ends. */
    @Test
    public void tapOnCancelableMaskHidesItOnce() {
        RelativeLayout layout = new RelativeLayout(RuntimeEnvironment.getApplication());
        MaskView mask = new MaskView(layout.getContext(), layout);
        final List<String> events = new ArrayList<>();
        mask.setOnMaskListener(new MaskView.MaskListener() {
            public void onShow() { events.add("show"); }
            public void onHide() { events.add("hide"); }
        });
        mask.setCanCancel(true);
        mask.show();
        mask.performClick();
        mask.hide();

        assertEquals(layout, mask.getParent());
        assertEquals(View.GONE, mask.getVisibility());
        assertEquals("[show, hide]", events.toString());
    }
}

package com.quaviro.reslib.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.quaviro.reslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionbarViewTest {

    /** A screen's title bar: set up from its layout attributes, back and right taps reported. */
    @Test
    public void titleBarShowsItsAttributesAndReportsTaps() {
        ActionbarView bar = new ActionbarView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.txtTitle, "注册").addAttribute(R.attr.txtRight, "完成")
                .addAttribute(R.attr.showIconLeft, "false").build());
        final List<String> taps = new ArrayList<>();
        bar.setListenEvent(new ActionbarView.ListenEvent() {
            public void onBack() { taps.add("back"); }
            public void onRight() { taps.add("right"); }
        });
        bar.setTxtLeft("返回");

        assertEquals("注册", ((TextView) bar.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("完成", ((TextView) bar.findViewById(R.id.txt_right)).getText().toString());
        assertEquals("返回", ((TextView) bar.findViewById(R.id.txt_back)).getText().toString());
        assertEquals(View.GONE, bar.findViewById(R.id.btn_icon).getVisibility());
        bar.findViewById(R.id.action_left).performClick();
        bar.findViewById(R.id.action_right).performClick();
        assertEquals("[back, right]", taps.toString());
    }
}

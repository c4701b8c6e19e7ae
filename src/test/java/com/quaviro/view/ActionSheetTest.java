package com.quaviro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.quaviro.util.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetTest {

    /** As PictureActionSheet and CommonActionSheet use it: the tapped choice's index comes back. */
    @Test
    public void sheetReportsTheTappedChoiceAndCancelHidesIt() {
        final ActionSheet sheet = new ActionSheet(Robolectric.setupActivity(FragmentActivity.class));
        final List<Integer> picked = new ArrayList<>();
        sheet.show(new String[]{"拍照", "选择图片"}, new Method.Action1<Integer>() {
            public void invoke(Integer index) {
                picked.add(index);
                sheet.hide();
            }
        });
        assertNotNull(sheet.getParent());
        List<TextView> buttons = ViewUtil.findViewsByType(sheet, TextView.class);
        assertEquals("选择图片", buttons.get(1).getText().toString());
        buttons.get(1).performClick();
        assertEquals("[1]", picked.toString());
        assertNull(sheet.getParent());

        sheet.show(new String[]{"刷新", "意见反馈"}, null);
        buttons = ViewUtil.findViewsByType(sheet, TextView.class);
        assertEquals("取消", buttons.get(2).getText().toString());
        buttons.get(2).performClick();
        assertNull(sheet.getParent());
    }
}

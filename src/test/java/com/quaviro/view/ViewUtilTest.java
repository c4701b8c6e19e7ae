package com.quaviro.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewUtilTest {

    /** BGAdapter keeps the last line found in a row and hides the others: the order is the layout's. */
    @Test
    public void viewsOfATypeAreFoundInLayoutOrder() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout row = new LinearLayout(context);
        SplitLineView first = new SplitLineView(context), inner = new SplitLineView(context), last = new SplitLineView(context);
        LinearLayout box = new LinearLayout(context);
        box.addView(inner);
        row.addView(first);
        row.addView(box);
        row.addView(last);

        assertEquals(Arrays.asList(first, inner, last), ViewUtil.findViewsByType(row, SplitLineView.class));
    }
}

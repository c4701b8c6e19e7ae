package com.quaviro.view.datetimepickview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import com.quaviro.sdk.R;
import com.quaviro.view.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideDateTimePickerTest {

    /** As CardModelDetailActivity fills a date field: a date only picker, the picked day on OK. */
    @Test
    public void pickedDayIsHandedToTheListener() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<Date> picked = new ArrayList<>();
        new SlideDateTimePicker.Builder(activity.getSupportFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    public void onDateTimeSet(Date date) {
                        picked.add(date);
                    }
                })
                .setInitialDate(new SimpleDateFormat("yyyy-MM-dd").parse("2020-02-02"))
                .setIs24HourTime(true).setTheme(2).setNeedTime(false).setMinDate(new Date(0)).build().show();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker datePicker = ViewUtil.findViewsByType(dialog.getWindow().getDecorView(), DatePicker.class).get(0);
        datePicker.updateDate(2021, 6, 9);
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2021-07-09", new SimpleDateFormat("yyyy-MM-dd").format(picked.get(0)));
    }
}

/*
 * Robolectric tests that build DateTimePickerDialog and SlideDateTimePicker as an app would and
 * check what their listeners are handed. The open helper attaches a recording listener, shows the
 * dialog and drains the main looper so its views exist. Tests then read pickers and tab titles,
 * press the positive button and compare the recorded strings. Each OK records
 * "showDate|year|day|hour|minute", and cancel and dismiss record their names. The last test
 * recreates the hosting activity while the slide picker is open and expects its fragment to be
 * gone.
 */
package com.quaviro.view.datetimepickerdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.view.customnumberpicker.NumberPicker;
import com.quaviro.view.datetimepickview.SlideDateTimeListener;
import com.quaviro.view.datetimepickview.SlideDateTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimePickerDialogTest {

    /**
     * JUnit 4 makes a new instance for every test method, so both lists start empty in each test.
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Date> dates = new ArrayList<>();

    private DateTimePickerDialog open(DateTimePickerDialog.Builder builder) {
        DateTimePickerDialog dialog = builder.setClickListener(new DateTimePickerDialog.OnClickListener() {
            public void onOkClick(String showDate, Date date, int year, int month, int day, int hour, int minute) {
                // The month is not recorded on its own, so tests check it only through showDate.
                calls.add(showDate + "|" + year + "|" + day + "|" + hour + "|" + minute);
                dates.add(date);
            }
            public void onCancelClick() { calls.add("cancel"); }
            public void onDismiss() { calls.add("dismiss"); }
        }).create();
        dialog.show();
        // Showing posts work to the main looper, and views looked up before this idle may not be
        // laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** As the date-time plug-in and TestActivity open it: the date picked comes back on OK. */
    @Test
    public void pickerHandsBackThePickedDateThroughItsListener() {
        // The month is given as 5 and shown as "05", so the builder takes months counted from 1;
        // tab 0 holds the date title and tab 1 the time title.
        DateTimePickerDialog dialog = open(new DateTimePickerDialog.Builder(Robolectric.setupActivity(FragmentActivity.class))
                .setFormatDate("yyyy-MM-dd").setDateInit(2023, 5, 17, 8, 30));
        NumberPicker year = (NumberPicker) dialog.findViewById(R.id.np_m_view_date_time_picker_page_date_p_year);
        assertEquals(2023, year.getValue());
        assertEquals("08:30", tabTitle(dialog, 1));

        // One tap on the row below the selection moves the year from 2023 to 2024, and the date
        // tab title follows.
        tapNextValue(dialog, year);
        assertEquals("2024-05-17", tabTitle(dialog, 0));
        dialog.findViewById(R.id.tv_m_view_date_time_picker_p_positive).performClick();
        // Draining the looper lets the dismiss callback run, so "dismiss" lands after the OK
        // entry.
        shadowOf(Looper.getMainLooper()).idle();

        // Time picking is left on here, so showDate carries "08:30" after the yyyy-MM-dd date.
        assertEquals("[2024-05-17 08:30|2024|17|8|30, dismiss]", calls.toString());
        assertEquals("2024-05-17 08:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dates.get(0)));
        assertFalse(dialog.isShowing());
    }

    /** An initial date past the upper bound is moved onto the bound, pickers included. */
    @Test
    public void initialDateIsKeptWithinTheBounds() {
        // The initial 2030-01-01 lies past the maximum 2024-03-10 12:00, so the day picker is
        // expected to read 10.
        DateTimePickerDialog dialog = open(new DateTimePickerDialog.Builder(Robolectric.setupActivity(FragmentActivity.class))
                .setNeedTime(false).setFormatDate("yyyy-MM-dd")
                .setDateInit(2030, 1, 1, 0, 0).setDateMax(2024, 3, 10, 12, 0));
        assertEquals(10, ((NumberPicker) dialog.findViewById(R.id.np_m_view_date_time_picker_page_date_p_day)).getValue());

        // No idle follows, so the OK entry must be recorded during performClick itself.
        dialog.findViewById(R.id.tv_m_view_date_time_picker_p_positive).performClick();

        // Hour and minute come back as 0 and 0, not as the maximum's 12:00.
        assertEquals("2024-03-10|2024|10|0|0", calls.get(0));
    }

    /** A leap day is shown and handed back as it is, not cut to February's usual 28 days. */
    @Test
    public void leapDayIsKept() {
        // 2024 is a leap year, so 29 February is a valid date.
        DateTimePickerDialog dialog = open(new DateTimePickerDialog.Builder(Robolectric.setupActivity(FragmentActivity.class))
                .setNeedTime(false).setFormatDate("yyyy-MM-dd").setDateInit(2024, 2, 29, 0, 0));
        assertEquals(29, ((NumberPicker) dialog.findViewById(R.id.np_m_view_date_time_picker_page_date_p_day)).getValue());

        dialog.findViewById(R.id.tv_m_view_date_time_picker_p_positive).performClick();

        assertEquals("2024-02-29|2024|29|0|0", calls.get(0));
    }

    /** The card screen's date picker, open when its screen is recreated (a rotation), closes without a crash. */
    @Test
    public void slidePickerClosesWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new SlideDateTimePicker.Builder(screen.get().getSupportFragmentManager()).setListener(new SlideDateTimeListener() {
            public void onDateTimeSet(Date date) { dates.add(date); }
        }).setNeedTime(false).build().show();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys and rebuilds the activity the way a rotation does.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The picker's fragment is looked up under its class name as tag, and null means it was
        // not brought back.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag(SlideDateTimePicker.class.getName()));
    }

    /** A tap on the row under the selected one; the wheel turns while the window is drawn. */
    private static void tapNextValue(DateTimePickerDialog dialog, NumberPicker picker) {
        // The same t serves as the down time of both events, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Five-sixths of the height falls in the lower part of the wheel, below the selected
        // centre row.
        float x = picker.getWidth() / 2f, y = picker.getHeight() * 5 / 6f;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 10 ms after the down at the same point, so it reads as a tap rather than a
        // drag.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        View decor = dialog.getWindow().getDecorView();
        // Ten steps of 100 ms give one second of looper time, and each step draws the decor into a
        // fresh bitmap so the turn gets its draw passes.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    private static String tabTitle(DateTimePickerDialog dialog, int index) {
        // The titles are collected in view order, so index 0 is the date tab and index 1 the time
        // tab.
        SlidingTabLayout tab = (SlidingTabLayout) dialog.findViewById(R.id.stl_m_view_date_time_picker_p_tab);
        List<TextView> titles = com.quaviro.view.ViewUtil.findViewsByType(tab, TextView.class);
        return titles.get(index).getText().toString();
    }
}

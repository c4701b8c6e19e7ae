/*
 * Builds and shows a date-and-time picker dialog. Builder fills one SlideDateTimePicker, and
 * show() hands that same object to a new PickerDialog, which reads its settings when its view is
 * created. The dialog keeps one Calendar that the date page, the optional time page, the tab
 * titles and the OK button all read and write. The moment delivered is therefore the initial date
 * with whatever both pickers last changed on top of it.
 */
package com.quaviro.view.datetimepickview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.quaviro.sdk.R;
import com.quaviro.view.datetimepickerdialog.CustomViewPager;
import com.quaviro.view.datetimepickerdialog.SlidingTabLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date and time picker shown as a dialog of the given FragmentManager: a date page and, unless
 * setNeedTime(false), a time page, each under a tab titled with its current value. OK hands the
 * picked moment to the listener's onDateTimeSet; cancel and back call onDateTimeCancel.
 */
public class SlideDateTimePicker {

    /**
     * Theme constants for setTheme. show() picks the dark Holo dialog only for HOLO_DARK; any
     * other value, the default HOLO_LIGHT included, gets the light one.
     */
    public static final int HOLO_DARK = 1;
    public static final int HOLO_LIGHT = 2;

    private FragmentManager fragmentManager;
    private SlideDateTimeListener listener;
    /**
     * Defaults to the moment this picker object is created, not the moment show() is called.
     */
    private Date initialDate = new Date();
    /**
     * Null means no lower bound; otherwise it is given to the DatePicker as epoch milliseconds.
     */
    private Date minDate;
    private boolean is24HourTime;
    /**
     * When false, the dialog has only the date page, and the hour and minute delivered are those
     * of the initial date.
     */
    private boolean needTime = true;
    private int theme = HOLO_LIGHT;

    public void show() {
        // The picker is handed over through a plain field, not fragment arguments, so a dialog the
        // system recreates has none; PickerDialog.onCreate handles that case.
        PickerDialog dialog = new PickerDialog();
        dialog.picker = this;
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, theme == HOLO_DARK
                ? android.R.style.Theme_Holo_Dialog_NoActionBar : android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        // The class name is the fragment tag, so every dialog shown by any picker uses the same
        // tag.
        dialog.show(fragmentManager, SlideDateTimePicker.class.getName());
    }

    public static class Builder {
        /**
         * Each setter writes straight into this one instance and build() returns it as is, so a
         * builder kept after build() still changes the picker it returned.
         */
        private final SlideDateTimePicker picker = new SlideDateTimePicker();

        public Builder(FragmentManager fragmentManager) {
            picker.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            picker.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            picker.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            picker.minDate = minDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            picker.is24HourTime = is24HourTime;
            return this;
        }

        /**
         * HOLO_DARK or HOLO_LIGHT.
         */
        public Builder setTheme(int theme) {
            picker.theme = theme;
            return this;
        }

        public Builder setNeedTime(boolean needTime) {
            picker.needTime = needTime;
            return this;
        }

        public SlideDateTimePicker build() {
            return picker;
        }
    }

    /**
     * The dialog itself; it takes its settings from the picker that shows it.
     */
    public static class PickerDialog extends DialogFragment {
        private SlideDateTimePicker picker;
        /**
         * The working value: seeded from initialDate in onCreateView, changed field by field by
         * the two pickers, and read for the tab titles and by OK. Seconds and milliseconds of the
         * initial date are never reset, so they carry into the result.
         */
        private final Calendar calendar = Calendar.getInstance();
        /**
         * Assigned late in onCreateView; the picker listeners use it, and they are only reached by
         * changes made after the view exists.
         */
        private SlidingTabLayout tabLayout;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Recreated from saved state (e.g. on rotation), it has no picker: its settings and
            // listener went with the old screen, so it closes instead of showing.
            if (picker == null) {
                // setShowsDialog(false) keeps the DialogFragment from trying to show a dialog
                // around the view that onCreateView will not build.
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (picker == null) {
                // Matches the dismissed state set up in onCreate.
                return null;
            }
            View view = inflater.inflate(R.layout.view_datetimepick_slide_date_time_picker, container, false);
            calendar.setTime(picker.initialDate);
            final List<View> pages = new ArrayList<>();
            DatePicker datePicker = (DatePicker) inflater.inflate(R.layout.view_datetimepick_fragment_date, null);
            if (picker.minDate != null) {
                // The bound is passed in epoch milliseconds, as Date.getTime() gives them.
                datePicker.setMinDate(picker.minDate.getTime());
            }
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            // Only year, month and day are set, so the hour and minute chosen on
                            // the time page survive a date change. Title index 0 is the date tab.
                            calendar.set(year, month, day);
                            tabLayout.setTitle(DateFormat.getDateInstance().format(calendar.getTime()), 0);
                        }
                    });
            pages.add(datePicker);
            if (picker.needTime) {
                TimePicker timePicker = (TimePicker) inflater.inflate(R.layout.view_datetimepick_fragment_time, null);
                timePicker.setIs24HourView(picker.is24HourTime);
                // Hour and minute are set before the listener is attached, so these initial values
                // do not reach onTimeChanged while tabLayout is still null.
                timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // Title index 1 is the time tab, which exists only when needTime added
                        // this page.
                        tabLayout.setTitle(DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime()), 1);
                    }
                });
                pages.add(timePicker);
            }
            CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.viewPager);
            // The adapter keeps the same page views for the dialog's life: instantiateItem
            // attaches them and destroyItem only detaches them, so each picker keeps its state
            // when paged away. The view itself is the page key, hence the identity test in
            // isViewFromObject.
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(pages.get(position));
                    return pages.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Position 0 is always the date page, so any other position can only be the
                    // time page, which is the second and last.
                    return position == 0 ? DateFormat.getDateInstance().format(calendar.getTime())
                            : DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.getTime());
                }
            });
            tabLayout = (SlidingTabLayout) view.findViewById(R.id.slidingTabLayout);
            tabLayout.setCustomTabView(R.layout.view_datetimepick_custom_tab, R.id.tabText);
            tabLayout.setViewPager(viewPager);
            view.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The result is taken from calendar, which holds both pickers' last changes.
                    // dismiss() does not run onCancel, so OK never also reports a cancel.
                    dismiss();
                    picker.listener.onDateTimeSet(calendar.getTime());
                }
            });
            view.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss(), not cancel(): the listener is told here, and onCancel, which
                    // covers back and outside touches, does not run as well.
                    dismiss();
                    picker.listener.onDateTimeCancel();
                }
            });
            return view;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Runs when the dialog is cancelled, for example by back. The buttons dismiss instead,
            // so each close is reported once.
            picker.listener.onDateTimeCancel();
        }
    }
}

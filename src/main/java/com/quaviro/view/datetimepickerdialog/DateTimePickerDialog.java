/*
 * Shows a modal dialog for choosing a date and time within a range, using five number pickers
 * split over a date page and a time page in a tabbed pager. Builder gathers the options, and
 * create runs initData, initView and initListener in that order: defaults and bound flags first,
 * then the views and starting picker values, then the listeners that need those views. A picker
 * listener edits calendarTemp and calls setPickerMinMax at its own level, which rebuilds the
 * ranges of that level and every smaller one from the bounds and the levels above, then copies the
 * picker values into calendarNow. Tab titles and the OK result are formatted from calendarNow, and
 * the Builder's dialog reports each dismissal to the listener's onDismiss.
 */
package com.quaviro.view.datetimepickerdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.view.customnumberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog shell with a title-less, transparent, content-sized window; its content comes either from
 * the static show methods or from Builder.
 */
public class DateTimePickerDialog extends Dialog {

    /**
     * Private, so instances come only from show or Builder.create; the no-title feature is
     * requested here because Android accepts window features only before content is set.
     */
    private DateTimePickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after the content view is set, so the window is sized to wrap its
        // content rather than to the dialog window's usual width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 显示对话框
     *
     * @param context 上下文环境
     */
    public static DateTimePickerDialog show(final Context context, String
            title,
                                            String msg, String ok, String cancel, Drawable icon,
                                            final OnClickListener cancelListener, boolean
                                                    cancelable) {

        final DateTimePickerDialog dialog = new DateTimePickerDialog(context);
        // Inflated without a parent; setContentView below attaches it to the dialog window.
        View view = initView(context, title, msg, ok, cancel, icon, cancelable, cancelListener,
                        dialog);
        // A cancel, such as the back key while cancelable is true, reaches the caller as
        // onDismiss; with a null listener it is ignored.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null)
                    cancelListener.onDismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Shown before returning, so the caller receives a dialog already on screen.
        dialog.show();
        return dialog;
    }

    /**
     * 显示对话框
     *
     * @param context        上下文环境
     * @param title          标题
     * @param msg            内容文案
     * @param ok             确定按钮文案
     * @param cancel         取消按钮文案
     * @param iconId         标题图标Id
     * @param cancelListener 点击监听（可不传）
     * @param cancelable     是否可取消
     */
    public static DateTimePickerDialog show(final Context context, String title,
                                            String msg, String ok, String cancel, int iconId,
                                            final OnClickListener cancelListener, boolean
                                                    cancelable) {

        // Resolves the resource id to a Drawable and delegates to the Drawable overload, which
        // does the rest.
        Drawable icon = context.getResources().getDrawable(iconId);
        return show(context, title, msg, ok, cancel, icon, cancelListener, cancelable);
    }

    /**
     * Inflates the dialog layout with no parent, leaving the caller to attach it with
     * setContentView.
     */
    private static View initView(Context context, String title,
                                 String msg, String ok, String cancel, Drawable icon,
                                 final boolean cancelable,
                                 final OnClickListener clickListener,
                                 final Dialog dialog) {
        //ContentView
        View view = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_dialog, null);
        return view;
    }

    /**
     * 备注：
     * 1.支持通过setFormatDate、setFormatTime指定返回时间格式（SimpleDateFormat格式，如："MM月dd日E"、"HH:mm"）
     */
    public static class Builder {

        private Context context;
        /**
         * Replaced by each create call; the button and dismiss listeners act on this instance.
         */
        private DateTimePickerDialog dialog;
        private View rootView;
        private View pageDate;
        private View pageTime;
        private SlidingTabLayout tab;
        private CustomViewPager vp;
        private TextView tvPositive;
        private TextView tvNegative;

        /**
         * All five pickers are found and set even when one page is hidden, so calendarNow, and the
         * Date handed to onOkClick, still carry the hidden page's fields.
         */
        private NumberPicker npYear, npMonth, npDay, npHour, npMinute;

        private boolean cancelable;// 是否可关闭，默认true
        private boolean needDate;   // 是否需要展示日期
        private boolean needTime;   // 是否需要展示时间
        private OnClickListener clickListener;// 点击及关闭监听
        /**
         * Zero means unset; initData then picks a default.
         */
        private int dividerColor;   // 分割线颜色
        /**
         * Set from the initial year and by the year listener.
         */
        private boolean isLeap; // 是否闰年

        /**
         * Either supplied by the caller or filled by initData; when dateInit falls outside the
         * range it is replaced by the bound itself, so it may be the same Date object as dateMin
         * or dateMax.
         */
        private Date dateInit;
        private Date dateMax;
        private Date dateMin;
        /**
         * Holds the date built from the picker values after the last range update; tab titles and
         * the OK result read it.
         */
        private Calendar calendarNow;
        /**
         * Working copy that a picker listener edits before calling setPickerMinMax, which compares
         * it with the bounds and then resyncs it to calendarNow.
         */
        private Calendar calendarTemp;
        /**
         * Calendar views of dateMax and dateMin, kept so ranges can be compared field by field;
         * both start at the current time until the bounds are set.
         */
        private Calendar calendarMax;
        private Calendar calendarMin;
        /**
         * Slots 0 to 3, year to hour, are written by setPickerMinMax, each derived from the slot
         * above it; minute needs no slot because no level lies below it.
         */
        private int[] levelState;       // 所有级别状态值
        /**
         * Index i is 1 when max and min share field i and every larger field, in the order year,
         * month, day, hour, minute. Set once in initData.
         */
        private int[] levelMaxMinEq;    // 最大最小值所在层级相等状态值

        private String formatDate;
        private String formatTime;

        /**
         * Starts cancelable with both pages shown; the initial date and both bounds stay null
         * until set here or defaulted by initData.
         */
        public Builder(Context context) {

            this.context = context;
            this.cancelable = true;
            this.needDate = true;
            this.needTime = true;

            this.calendarNow = Calendar.getInstance();
            this.calendarTemp = Calendar.getInstance();
            this.calendarMax = Calendar.getInstance();
            this.calendarMin = Calendar.getInstance();

            this.levelState = new int[5];       // 所有级别状态值
            this.levelMaxMinEq = new int[5];    // 最大最小值所在层级相等状态值

            // 默认格式
            this.formatDate = "MM月dd日E";
            // Both defaults are SimpleDateFormat patterns for the tab titles and the OK text; E in
            // the date pattern prints the weekday name in the default locale.
            this.formatTime = "HH:mm";

        }

        /**
         * 是否可关闭
         */
        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 是否需要展示日期
         */
        public boolean isNeedDate() {
            return needDate;
        }

        public Builder setNeedDate(boolean needDate) {
            this.needDate = needDate;
            return this;
        }

        /**
         * 是否需要展示时间
         */
        public boolean isNeedTime() {
            return needTime;
        }

        public Builder setNeedTime(boolean needTime) {
            this.needTime = needTime;
            return this;
        }

        public OnClickListener getClickListener() {
            return clickListener;
        }

        public Builder setClickListener(OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Date getDateInit() {
            return dateInit;
        }

        /**
         * 设置初始化日期
         * 备注：
         * 1.如果dataInit的值不在最大、小值内，则设为相关最大、小值
         */
        public Builder setDateInit(Date dateInit) {
            this.dateInit = dateInit;
            correctionDateInit();
            return this;
        }

        /**
         * 设置初始化日期
         */
        public Builder setDateInit(int year, int month, int day, int hour, int minute) {

            Calendar c = Calendar.getInstance();
            // month is 1-based and shifted to Calendar's 0-based field, so (2024, 3, 5, 14, 30)
            // means 5 March 2024 14:30; the default Calendar is lenient, so day 31 of month 4
            // rolls over to 1 May, and seconds and milliseconds keep the current time's values.
            c.set(year, month - 1, day, hour, minute);
            setDateInit(c.getTime());

            return this;
        }

        public Date getDateMax() {
            return dateMax;
        }

        /**
         * 设置日期最大值
         * 备注：
         * 1.自动更新dateInit的值
         * 2.必须大于dateMin的值
         */
        public Builder setDateMax(Date dateMax) {
            this.dateMax = dateMax;
            // With no min yet nothing is checked. A max earlier than the min is replaced by the
            // min, collapsing the range to a single instant.
            if (dateMin != null && dateMax.getTime() < dateMin.getTime()) {
                Log.e("HXB", "dateMax should bigger than dateMin");
                this.dateMax = dateMin;
            }

            // This calendar copy is what setPickerMinMax and initData compare; it follows
            // this.dateMax, so it holds the corrected value.
            calendarMax.setTime(this.dateMax);

            // Re-clamps dateInit against the new bound; a date already moved to a bound is not
            // restored if that bound is later relaxed, e.g. init 2020 with min 2022 becomes 2022
            // and stays 2022 after min is reset to 2019.
            correctionDateInit();
            return this;
        }

        /**
         * 设置日期最大值
         */
        public Builder setDateMax(int year, int month, int day, int hour, int minute) {

            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, hour, minute);
            // Same 1-based month conversion as the setDateInit overload.
            setDateMax(c.getTime());

            return this;
        }

        public Date getDateMin() {
            return dateMin;
        }

        /**
         * 设置日期最小值
         * 备注：
         * 1.自动更新dateInit的值
         * 2.必须小于dateMax的值
         */
        public Builder setDateMin(Date dateMin) {
            this.dateMin = dateMin;
            // Mirror of setDateMax: a min later than the max is replaced by the max; with no max
            // yet nothing is checked.
            if (dateMax != null && dateMax.getTime() < dateMin.getTime()) {
                Log.e("HXB", "dateMin should smaller than dateMax");
                this.dateMin = dateMax;
            }

            calendarMin.setTime(this.dateMin);

            correctionDateInit();
            return this;
        }

        /**
         * 设置日期最小值
         */
        public Builder setDateMin(int year, int month, int day, int hour, int minute) {

            Calendar c = Calendar.getInstance();
            c.set(year, month - 1, day, hour, minute);
            setDateMin(c.getTime());

            return this;
        }

        public String getFormatDate() {
            return formatDate;
        }

        public Builder setFormatDate(String formatDate) {
            this.formatDate = formatDate;
            return this;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public Builder setFormatTime(String formatTime) {
            this.formatTime = formatTime;
            return this;
        }

        /**
         * Min is tested first, then max, so with min 2024-01-01, max 2024-12-31 and an initial
         * 2025-03-01, dateInit becomes the max; with a null dateInit nothing changes.
         */
        private void correctionDateInit() {
            if (dateInit != null) {
                if (dateMin != null && dateMin.getTime() > dateInit.getTime())
                    dateInit = dateMin;
                else if (dateMax != null && dateMax.getTime() < dateInit.getTime())
                    dateInit = dateMax;
                // Both working calendars take the clamped date, so getPageTitle has a value to
                // show before any picker exists.
                calendarNow.setTime(dateInit);
                calendarTemp.setTime(dateInit);
            }
        }

        /**
         * 初始化控件显示值
         * 1.依次递减方式设置最大最小值
         * 2.调用setPickerMinMax()设置
         */
        private void initDateTime(Date date, Date max, Date min) {

            // One scratch calendar is read in turn for max, min and initial date.
            Calendar c = Calendar.getInstance();

            // 1.先依次递减方式设置最大最小值
            // 按照“Y-m-d-h-mm”顺序设置max、min值，初始值要在setMax、setMin之后设置
            /** 1.1.设置最大值 */
            c.setTime(max);
            // Only the year range comes from max and min; smaller levels start with full ranges.
            // setPickerMinMax(YEAR) at the end recomputes every level from levelState and
            // levelMaxMinEq.
            npYear.setMaxValue(c.get(Calendar.YEAR));
            npMonth.setMaxValue(12);
            npDay.setMaxValue(31);
            npHour.setMaxValue(23);
            npMinute.setMaxValue(59);
            /** 1.2.设置最小值 */
            c.setTime(min);
            npYear.setMinValue(c.get(Calendar.YEAR));
            npMonth.setMinValue(1);
            npDay.setMinValue(1);
            npHour.setMinValue(0);
            npMinute.setMinValue(0);

            // 2.后依次递增方式设置初始启动值
            /** 2.1.设置日期值 */
            c.setTime(date);
            // Must come before setPickerMinMax, whose day range for February depends on isLeap
            // through getDaysOfMonth.
            isLeap = DateTimePickerUtil.isLeap(c.get(Calendar.YEAR));
            npYear.setValue(c.get(Calendar.YEAR));
            npMonth.setValue(c.get(Calendar.MONTH) + 1);
            npDay.setValue(c.get(Calendar.DAY_OF_MONTH));
            npHour.setValue(c.get(Calendar.HOUR_OF_DAY));
            npMinute.setValue(c.get(Calendar.MINUTE));

            // Fills levelState for the initial date and replaces the full ranges. For
            // example, an initial year equal to the max year caps the month at the max month.
            setPickerMinMax(Calendar.YEAR);

        }

        /**
         * 1.依次递减方式（从大级别到小级别）设置最大最小值
         * 1.1.设置最大、小值后，自动更新levelState值
         * 2.更新日期值，并重新显示
         *
         * @param field 修改的日期level
         */
        private void setPickerMinMax(int field) {

            // No case has a break, so entering at a field runs that case and every case below it:
            // an edit at one level rebuilds the ranges and states of all smaller levels, and the
            // YEAR entry rebuilds everything.
            switch (field) {

                case Calendar.YEAR:

                    npYear.setMaxValue(calendarMax.get(Calendar.YEAR));
                    npYear.setMinValue(calendarMin.get(Calendar.YEAR));

                    // levelState[i] is 1 when the edited date equals the max down to this level,
                    // -1 when it equals the min down to this level, and 0 otherwise.
                    if (calendarTemp.get(Calendar.YEAR) == calendarMax.get(Calendar.YEAR))
                        levelState[0] = 1;
                    else if (calendarTemp.get(Calendar.YEAR) == calendarMin.get(Calendar.YEAR))
                        levelState[0] = -1;
                    else
                        levelState[0] = 0;

                // Month range: both bounds when max and min share the year, only the max month
                // when on the max year, only the min month when on the min year, else 1 to 12.
                case Calendar.MONTH:

                    if (levelMaxMinEq[0] == 1) {
                        npMonth.setMaxValue(calendarMax.get(Calendar.MONTH) + 1);
                        npMonth.setMinValue(calendarMin.get(Calendar.MONTH) + 1);
                    } else if (levelState[0] > 0) {
                        npMonth.setMaxValue(calendarMax.get(Calendar.MONTH) + 1);
                        npMonth.setMinValue(1);
                    } else if (levelState[0] < 0) {
                        npMonth.setMaxValue(12);
                        npMonth.setMinValue(calendarMin.get(Calendar.MONTH) + 1);
                    } else {
                        npMonth.setMaxValue(12);
                        npMonth.setMinValue(1);
                    }

                    // Year equality with max is tested before min, so when max and min share a
                    // year levelState[0] is 1 and the min test needs levelMaxMinEq. Example: max
                    // 2024-05-20, min 2024-02-10, edited month 2: 2 is not the max month, but the
                    // shared-year flag and the min month give -1, so the day range becomes 10 to
                    // 29.
                    if (levelState[0] > 0 && calendarTemp.get(Calendar.MONTH) == calendarMax.get(Calendar.MONTH))
                        levelState[1] = 1;
                    else if ((levelState[0] < 0 || levelMaxMinEq[0] == 1) && calendarTemp.get(Calendar.MONTH) == calendarMin.get(Calendar.MONTH))
                        levelState[1] = -1;
                    else
                        levelState[1] = 0;

                case Calendar.DAY_OF_MONTH:

                    // Example: max 2024-03-10, min 2023-11-05, edited date 2024-03-01 gives
                    // levelState[0] = 1 and levelState[1] = 1, so the day range is 1 to 10; day 1
                    // matches neither bound day, so levelState[2] becomes 0 and hours run 0 to 23.
                    if (levelMaxMinEq[1] == 1) {
                        npDay.setMaxValue(calendarMax.get(Calendar.DAY_OF_MONTH));
                        npDay.setMinValue(calendarMin.get(Calendar.DAY_OF_MONTH));
                    } else if (levelState[1] > 0) {
                        npDay.setMaxValue(calendarMax.get(Calendar.DAY_OF_MONTH));
                        npDay.setMinValue(1);
                    } else if (levelState[1] < 0) {
                        // Away from the max month the top is the real length of the edited month,
                        // using isLeap for February.
                        npDay.setMaxValue(getDaysOfMonth(calendarTemp.get(Calendar.MONTH) + 1));
                        npDay.setMinValue(calendarMin.get(Calendar.DAY_OF_MONTH));
                    } else {
                        npDay.setMaxValue(getDaysOfMonth(calendarTemp.get(Calendar.MONTH) + 1));
                        npDay.setMinValue(1);
                    }

                    if (levelState[1] > 0 && calendarTemp.get(Calendar.DAY_OF_MONTH) == calendarMax.get(Calendar.DAY_OF_MONTH))
                        levelState[2] = 1;
                    else if ((levelState[1] < 0 || levelMaxMinEq[1] == 1) && calendarTemp.get(Calendar.DAY_OF_MONTH) == calendarMin.get(Calendar.DAY_OF_MONTH))
                        levelState[2] = -1;
                    else
                        levelState[2] = 0;

                case Calendar.HOUR_OF_DAY:

                    // Same scheme one level down, driven by levelState[2] and levelMaxMinEq[2].
                    if (levelMaxMinEq[2] == 1) {
                        npHour.setMaxValue(calendarMax.get(Calendar.HOUR_OF_DAY));
                        npHour.setMinValue(calendarMin.get(Calendar.HOUR_OF_DAY));
                    } else if (levelState[2] > 0) {
                        npHour.setMaxValue(calendarMax.get(Calendar.HOUR_OF_DAY));
                        npHour.setMinValue(0);
                    } else if (levelState[2] < 0) {
                        npHour.setMaxValue(23);
                        npHour.setMinValue(calendarMin.get(Calendar.HOUR_OF_DAY));
                    } else {
                        npHour.setMaxValue(23);
                        npHour.setMinValue(0);
                    }

                    if (levelState[2] > 0 && calendarTemp.get(Calendar.HOUR_OF_DAY) == calendarMax.get(Calendar.HOUR_OF_DAY))
                        levelState[3] = 1;
                    else if ((levelState[2] < 0 || levelMaxMinEq[2] == 1) && calendarTemp.get(Calendar.HOUR_OF_DAY) == calendarMin.get(Calendar.HOUR_OF_DAY))
                        levelState[3] = -1;
                    else
                        levelState[3] = 0;

                case Calendar.MINUTE:

                    // Minute is the last level: its range is set here and no state is computed
                    // after it.
                    if (levelMaxMinEq[3] == 1) {
                        npMinute.setMaxValue(calendarMax.get(Calendar.MINUTE));
                        npMinute.setMinValue(calendarMin.get(Calendar.MINUTE));
                    } else if (levelState[3] > 0) {
                        npMinute.setMaxValue(calendarMax.get(Calendar.MINUTE));
                        npMinute.setMinValue(0);
                    } else if (levelState[3] < 0) {
                        npMinute.setMaxValue(59);
                        npMinute.setMinValue(calendarMin.get(Calendar.MINUTE));
                    } else {
                        npMinute.setMaxValue(59);
                        npMinute.setMinValue(0);
                    }

            }

            // The pickers, not calendarTemp, are the source: each picker's value as it stands
            // after its range was reset is written back; seconds and milliseconds are left as they
            // were.
            calendarNow.set(npYear.getValue(), npMonth.getValue() - 1, npDay.getValue(), npHour.getValue(), npMinute.getValue());
            // Resyncs the working copy so the next listener starts from the shown date.
            calendarTemp.setTime(calendarNow.getTime());

            Log.d("HXB", "getValue==" + npMonth.getValue() + " " +
                    "getMaxValue==" + npMonth.getMaxValue() + " " +
                    "getMinValue==" + npMonth.getMinValue());

        }

        /**
         * month is 1-based. February depends on isLeap, which follows the edited year.
         */
        private int getDaysOfMonth(int month) {
            int days = 31;
            if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
                days = 31;
            else if (month == 4 || month == 6 || month == 9 || month == 11)
                days = 30;
            else if (isLeap)
                days = 29;
            else
                days = 28;

            return days;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public DateTimePickerDialog create() {

            // A new dialog and freshly inflated views on each call.
            dialog = new DateTimePickerDialog(this.context);
            dialog.setCancelable(cancelable);

            // Order matters: initView reaches initDateTime, which needs the dates, bounds and
            // levelMaxMinEq from initData, and initListener needs the pickers and buttons found by
            // initView.
            initData();     // 初始化数据
            initView();     // 初始化视图
            initListener(); // 初始化监听

            dialog.setContentView(rootView);
            dialog.setCancelable(cancelable);

            return dialog;
        }

        private void initData() {

            // 如果为空，则分别指定默认值
            if (dateInit == null)
                setDateInit(new Date());
            // Each missing bound gets a default from year 1000 to 9999 through the int overloads,
            // which also re-clamp dateInit, so an initial date set earlier ends up inside the
            // final range.
            if (dateMin == null)
                setDateMin(1000, 1, 1, 0, 0);
            if (dateMax == null)
                setDateMax(9999, 12, 31, 23, 59);

            // Each flag is set only when every larger field is shared too. For example, max
            // 2024-03-10 and min 2023-03-05 leave the month flag clear because the years differ.
            if (calendarMax.get(Calendar.YEAR) == calendarMin.get(Calendar.YEAR))
                levelMaxMinEq[0] = 1;
            if (levelMaxMinEq[0] == 1 && calendarMax.get(Calendar.MONTH) == calendarMin.get(Calendar.MONTH))
                levelMaxMinEq[1] = 1;
            if (levelMaxMinEq[1] == 1 && calendarMax.get(Calendar.DAY_OF_MONTH) == calendarMin.get(Calendar.DAY_OF_MONTH))
                levelMaxMinEq[2] = 1;
            if (levelMaxMinEq[2] == 1 && calendarMax.get(Calendar.HOUR_OF_DAY) == calendarMin.get(Calendar.HOUR_OF_DAY))
                levelMaxMinEq[3] = 1;
            if (levelMaxMinEq[3] == 1 && calendarMax.get(Calendar.MINUTE) == calendarMin.get(Calendar.MINUTE))
                levelMaxMinEq[4] = 1;

            // A caller passing 0, which is fully transparent, also gets this default.
            if (dividerColor == 0)
                dividerColor = Color.parseColor("#1E7088");
            // With both pages off the pager would be empty, so the date page is shown.
            if (!needDate && !needTime)
                needDate = true;

        }

        private void initView() {

            // Pages are inflated apart from the root because the pager adds them itself in
            // instantiateItem.
            rootView = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_dialog, null);

            pageDate = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_dialog_page_date, null);
            pageTime = LayoutInflater.from(context).inflate(R.layout.view_date_time_picker_dialog_page_time, null);

            // The pickers must be found here, before initDateTime below writes their ranges and
            // values.
            npYear = (NumberPicker) pageDate.findViewById(R.id.np_m_view_date_time_picker_page_date_p_year);
            npMonth = (NumberPicker) pageDate.findViewById(R.id.np_m_view_date_time_picker_page_date_p_month);
            npDay = (NumberPicker) pageDate.findViewById(R.id.np_m_view_date_time_picker_page_date_p_day);
            npHour = (NumberPicker) pageTime.findViewById(R.id.np_m_view_date_time_picker_page_time_p_hour);
            npMinute = (NumberPicker) pageTime.findViewById(R.id.np_m_view_date_time_picker_page_time_p_minute);

            tab = (SlidingTabLayout) rootView.findViewById(R.id.stl_m_view_date_time_picker_p_tab);
            vp = (CustomViewPager) rootView.findViewById(R.id.vp_m_view_date_time_picker_p_vp);

            tab.setSelectedIndicatorColors(dividerColor);
            tab.setCustomTabView(R.layout.view_date_time_picker_dialog_tab, R.id.tabText);

            tvPositive = (TextView) rootView.findViewById(R.id.tv_m_view_date_time_picker_p_positive);
            tvNegative = (TextView) rootView.findViewById(R.id.tv_m_view_date_time_picker_p_negative);

            // Date page first; when one page is hidden the other takes position 0, which
            // getPageTitle accounts for.
            final List<View> data = new ArrayList<>();
            if (needDate)
                data.add(pageDate);
            if (needTime)
                data.add(pageTime);

            // Adapter over the fixed page list: instantiateItem adds and returns the page view
            // itself, which isViewFromObject matches by identity.
            vp.setAdapter(new PagerAdapter() {

                @Override
                public int getCount() {
                    return data.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Each page is a single reused view, so it must leave the container before
                    // instantiateItem can add it again.
                    container.removeView(data.get(position));
                }

                @Override
                public int getItemPosition(Object object) {
                    return super.getItemPosition(object);
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    String res;
                    SimpleDateFormat sdf = new SimpleDateFormat();
                    // Position 0 is the date page only when needDate holds; every other case,
                    // including position 0 with only the time page, is formatted as time.
                    if (position == 0 && needDate) {
                        sdf.applyPattern(formatDate);
                        // Read from calendarTemp, which correctionDateInit set to the clamped
                        // initial date.
                        res = sdf.format(calendarTemp.getTime());
                    } else {
                        sdf.applyPattern(formatTime);
                        res = sdf.format(calendarTemp.getTime());
                    }
                    return res;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(data.get(position));
                    return data.get(position);
                }
            });

            tab.setViewPager(vp);

            // 初始化年月日时分数据
            initDateTime(dateInit, dateMax, dateMin);
            // 设置NumberPicker中的EditText不可编辑
            DateTimePickerUtil.setNumberPickerEditable(npYear, false);
            DateTimePickerUtil.setNumberPickerEditable(npMonth, false);
            DateTimePickerUtil.setNumberPickerEditable(npDay, false);
            DateTimePickerUtil.setNumberPickerEditable(npHour, false);
            DateTimePickerUtil.setNumberPickerEditable(npMinute, false);
            // 设置NumberPicker中的分割线颜色
            DateTimePickerUtil.setNumberPickerDividerColor(npYear, dividerColor);
            DateTimePickerUtil.setNumberPickerDividerColor(npMonth, dividerColor);
            DateTimePickerUtil.setNumberPickerDividerColor(npDay, dividerColor);
            DateTimePickerUtil.setNumberPickerDividerColor(npHour, dividerColor);
            DateTimePickerUtil.setNumberPickerDividerColor(npMinute, dividerColor);

        }

        private void initListener() {

            // Set on the dialog itself, so it fires after the OK button, the cancel button and a
            // back-key cancel alike.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (clickListener != null)
                        clickListener.onDismiss();
                }
            });

            npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal：代表改变后的值

                    // 指定时间field
                    int day = calendarTemp.get(Calendar.DAY_OF_MONTH);
                    // The day is parked at 1 before the year changes so a lenient Calendar cannot
                    // roll over, then clamped: 2024-02-29 moved to 2023 keeps day 29, sets the
                    // year on 2023-02-01, and ends on 2023-02-28. isLeap then follows newVal
                    // before setPickerMinMax so the day range uses the new year's February.
                    calendarTemp.set(Calendar.DAY_OF_MONTH, 1);
                    calendarTemp.set(Calendar.YEAR, newVal);
                    calendarTemp.set(Calendar.DAY_OF_MONTH, Math.min(day, calendarTemp.getActualMaximum(Calendar.DAY_OF_MONTH)));

                    // 判断是否为闰年
                    isLeap = DateTimePickerUtil.isLeap(newVal);

                    // 设置日期pick
                    Builder.this.setPickerMinMax(Calendar.YEAR);

                    // calendarNow is read after setPickerMinMax, so the title shows the date after
                    // the ranges were rebuilt.
                    if (needDate)
                        tab.setTitle(new SimpleDateFormat(formatDate).format(calendarNow.getTime()), 0);

                }
            });
            npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal：代表改变后的值

                    // 指定时间field
                    int day = calendarTemp.get(Calendar.DAY_OF_MONTH);
                    // Same parking step: 31 January moved to February sets month 1 on day 1, then
                    // restores min(31, 28 or 29).
                    calendarTemp.set(Calendar.DAY_OF_MONTH, 1);
                    calendarTemp.set(Calendar.MONTH, newVal - 1);
                    calendarTemp.set(Calendar.DAY_OF_MONTH, Math.min(day, calendarTemp.getActualMaximum(Calendar.DAY_OF_MONTH)));

                    Log.d("HXB", "newVal==" + calendarTemp.toString());

                    // 设置日期pick
                    Builder.this.setPickerMinMax(Calendar.MONTH);

                    if (needDate)
                        tab.setTitle(new SimpleDateFormat(formatDate).format(calendarNow.getTime()), 0);

                }
            });
            // A day edit leaves year and month as they are, so isLeap stands and rebuilding starts
            // at the day level.
            npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal：代表改变后的值

                    // 指定时间field
                    calendarTemp.set(Calendar.DAY_OF_MONTH, newVal);

                    // 设置日期pick
                    Builder.this.setPickerMinMax(Calendar.DAY_OF_MONTH);

                    if (needDate)
                        tab.setTitle(new SimpleDateFormat(formatDate).format(calendarNow.getTime()), 0);

                }
            });
            // Entering at HOUR_OF_DAY leaves year, month and day ranges alone and rebuilds only
            // hour and minute.
            npHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal：代表改变后的值

                    // 指定时间field
                    calendarTemp.set(Calendar.HOUR_OF_DAY, newVal);

                    Log.d("HXB", "newVal==" + calendarTemp.toString());

                    // 设置日期pick
                    Builder.this.setPickerMinMax(Calendar.HOUR_OF_DAY);

                    if (needTime)
                        tab.setTitle(new SimpleDateFormat(formatTime).format(calendarNow.getTime()), 1);

                }
            });
            // Entering at MINUTE only resets the minute range from levelState[3].
            npMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // newVal：代表改变后的值

                    // 指定时间field
                    calendarTemp.set(Calendar.MINUTE, newVal);

                    Log.d("HXB", "newVal==" + calendarTemp.toString());

                    // 设置日期pick
                    Builder.this.setPickerMinMax(Calendar.MINUTE);

                    if (needTime)
                        tab.setTitle(new SimpleDateFormat(formatTime).format(calendarNow.getTime()), 1);

                }
            });

            /** 设置“确定”按钮监听 */
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // month is Calendar's 0-based value, so March arrives as 2, and fields of a
                    // hidden page are sent as 0: with only the time page, year, month and day are
                    // 0. The dialog is dismissed only after the listener returns.
                    if (clickListener != null) {
                        // 返回格式化的结果
                        if (!needDate)
                            clickListener.onOkClick(new SimpleDateFormat(formatTime).format(calendarNow.getTime()), calendarNow.getTime(), 0, 0, 0, calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE));
                        else if (!needTime)
                            clickListener.onOkClick(new SimpleDateFormat(formatDate).format(calendarNow.getTime()), calendarNow.getTime(), calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH), 0, 0);
                        else
                            clickListener.onOkClick(new SimpleDateFormat(formatDate + " " + formatTime).format(calendarNow.getTime()), calendarNow.getTime(), calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH), calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE));
                        // 关闭对话框
                        dialog.dismiss();
                    }
                }
            });

            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss fires the dismiss listener set above, so a cancel tap reaches the
                    // caller as onDismiss.
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 点击事件监听
     */
    public interface OnClickListener {

        /**
         * 点击事件
         *
         * @param showDate 日期格式
         * @param date     日期
         * @param year     年
         * @param month    月
         * @param day      日
         * @param hour     时（24H）
         * @param minute   分
         */
        void onOkClick(String showDate, Date date, int year, int month, int day, int hour, int minute);

        /**
         * 取消点击事件
         */
        void onCancelClick();

        /**
         * 对话框取消或关闭时触发
         */
        void onDismiss();

    }

}

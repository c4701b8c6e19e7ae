/*
 * Binds footprint records to list rows with a record time, a description and an icon. The time
 * format depends on whether a record falls on the same local calendar day as the row above it.
 * getItemView compares each item with the previous one through isSameDayOfMillis, which maps both
 * timestamps to day numbers in the device's default time zone via toDay. Icons load through the
 * shared image loader from a URL built by HttpRequestClient, with the app icon used while loading,
 * on failure and for an empty URI.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.FootPrintCachModel;
import com.quaviro.sled.util.DataUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.TimeZone;

/**
 * 实现功能：足迹
 */
public class MineStepHistoryAdapter extends SimpleBaseAdapter<FootPrintCachModel> {
    //图片的配置
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.app_icon)
            .showImageOnLoading(R.drawable.app_icon)
            .showImageForEmptyUri(R.drawable.app_icon).build();

    public MineStepHistoryAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[]{com.quaviro.ewtplat.R.layout.layout_mine_step_history};
    }

    /**
     * Row 0 has no earlier record, so it always gets the true format. A later row gets the false
     * format only when its date shares a local day with the row above it, so a run of same-day
     * records shows the full date once, at its top.
     */
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int menuType) {
        FootPrintCachModel data = getItem(position);
        //快捷菜单的图片
        ImageView icon = (ImageView) holder.getView(com.quaviro.ewtplat.R.id.icon);
        //快捷菜单的名称
        TextView view = (TextView) holder.getView(bingo.touch.core.R.id.title);
        //记录的时间
        TextView time = (TextView) holder.getView(com.quaviro.ewtplat.R.id.time);
        //快捷菜单的描述
        TextView content = (TextView) holder.getView(bingo.touch.core.R.id.content);

        //数据的配置
        if (position > 0) {
            //判断是不是同一天的数据,如果不是则显示年月日，否则显示具体的时间
            if (isSameDayOfMillis(getItem(position).getRecordDate(), getItem(position - 1).getRecordDate())) {
                time.setText(DataUtil.formatFootPrintTime(data.getRecordDate(), false));
            } else {
                time.setText(DataUtil.formatFootPrintTime(data.getRecordDate(), true));
            }
        } else {
            time.setText(DataUtil.formatFootPrintTime(data.getRecordDate(), true));
        }
        content.setText(data.getDescription());
        //判断图片是否为空，没有资源则显示本地的图片
        if (data.getIcon() != null && !TextUtils.isEmpty(data.getIcon())) {
            // Reached only for a non-null, non-empty icon path, which is turned into a full URL
            // before loading.
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(data.getIcon()), icon, options);
        } else {
            icon.setImageResource(R.drawable.app_icon);
        }
        return convertView;
    }

    /**
     * Equals 86,400,000 ms, the day length that toDay divides by.
     */
    public static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
    public static final int SECONDS_IN_DAY = 60 * 60 * 24;

    /***
     * 判断是不是同一天
     */
    public static boolean isSameDayOfMillis(final long millis1, final long millis2) {
        // The two interval bounds reject pairs a full day or more apart before the time-zone
        // lookup, and the last test compares local day numbers. Example with a +8 hour zone: 0 ms
        // and 57,600,000 ms are 16 hours apart, yet toDay gives 0 and 1, so the result is false.
        final long interval = millis1 - millis2;
        return interval < MILLIS_IN_DAY
                && interval > -1L * MILLIS_IN_DAY
                && toDay(millis1) == toDay(millis2);
    }

    /**
     * Shifts UTC millis by the default zone's offset at that instant, daylight saving included,
     * then integer-divides to a local day count. Example with a +8 hour offset: 57,600,000 +
     * 28,800,000 = 86,400,000, which is day 1.
     */
    private static long toDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / MILLIS_IN_DAY;
    }

}

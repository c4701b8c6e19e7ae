/*
 * Binds opinion-solicitation entries to rows, reusing the warning-notice item layout for a title
 * and a date.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.CachUnderStandListModel;
import com.quaviro.sled.util.DataUtil;

/**
 * 实现功能：民意征集列表适配器
 */
public class PolicyUnderStandListAdapter extends SimpleBaseAdapter<CachUnderStandListModel> {

    public PolicyUnderStandListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[]{R.layout.layout_police_tips_item};
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int menuType) {
        CachUnderStandListModel data = getItem(position);
        //文件名称
        TextView title = (TextView) holder.getView(bingo.touch.core.R.id.title);

        //上传时间
        TextView date = (TextView) holder.getView(R.id.date);


        title.setText(data.getSolicitTitle());
        // The publish time passes through DataUtil.formatTime before display, so the date column
        // shows formatted text rather than the raw value.
        date.setText(DataUtil.formatTime(data.getPublishTime()));

        return convertView;
    }
}

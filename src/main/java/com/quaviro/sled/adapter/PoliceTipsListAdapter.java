/*
 * Binds warning notices to rows, showing each notice's name as the title and its dateline string
 * as the date.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.model.PoliceTipsModel;

/**
 * 实现功能：警示信息适配器
 */
public class PoliceTipsListAdapter extends SimpleBaseAdapter<PoliceTipsModel> {

    public PoliceTipsListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[]{R.layout.layout_police_tips_item};
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int menuType) {
        PoliceTipsModel data = getItem(position);
        //文件名称
        TextView title = (TextView) holder.getView(bingo.touch.core.R.id.title);
        //上传时间
        TextView date = (TextView) holder.getView(R.id.date);
        // The dateline goes in as the model gives it, with no formatting, while the policy list
        // adapter formats its date for this same layout.
        title.setText(data.getName());
        date.setText(data.getDateline());
        return convertView;
    }
}

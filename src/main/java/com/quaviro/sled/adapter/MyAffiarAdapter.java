/*
 * Fills to-do rows with a title, a formatted creation date and a brief, and shows an unread marker
 * for items whose read flag is "0". It maps each item's status code to a label and background
 * colour. setRead lets callers mark an item read, persist it and redraw the list.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.MyAffairActivity;
import com.quaviro.sled.model.MyAffairModel;

import java.util.List;

/**
 * 我的待办
 */
public class MyAffiarAdapter extends SimpleBaseAdapter<MyAffairModel> {
    private LayoutInflater inflater;
    private List<MyAffairModel> myAffairModelList;
    private MyAffairActivity myAffairActivity;


    public MyAffiarAdapter(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Sets the flag to "1", persists it through the model's save, and redraws so that getItemView
     * hides the item's unread marker.
     */
    public void setRead(MyAffairModel myAffairModel) {
        myAffairModel.setIsRead("1");
        myAffairModel.save();
        notifyDataSetChanged();
    }


    @Override
    public int[] getItemResource() {
        return new int[]{R.layout.my_affair_item_view};
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int menuType) {
        MyAffairModel bean = getItem(position);
        TextView title_view = (TextView) holder.getView(R.id.title_view);
        TextView created_date_view = (TextView) holder.getView(R.id.created_date_view);
        TextView brief_view = (TextView) holder.getView(R.id.brief_view);
        TextView status = (TextView) holder.getView(R.id.status);
        View handling = holder.getView(R.id.handling);


        title_view.setText(bean.getTitle());
        // The creation date is formatted with the shared formatter held in AppGlobal.
        created_date_view.setText(AppGlobal.sdf2.format(bean.getCreatedDate()));
        brief_view.setText(bean.getBrief());

        // Only the exact string "0" shows the marker; null or any other value hides it.
        if ("0".equals(bean.getIsRead()))
            handling.setVisibility(View.VISIBLE);
        else
            handling.setVisibility(View.GONE);

        // Codes "1", "0" and "2" map to done, in progress and rejected, and only done gets the
        // green background. Any other code sets neither text nor background, so the reused row
        // view keeps what it already held.
        if ("1".equals(bean.getStatus())) {
            status.setText("已完成");
            status.setBackgroundResource(R.drawable.green_bg);
        } else if ("0".equals(bean.getStatus())) {
            status.setText("办理中");
            status.setBackgroundResource(R.drawable.red_bg);
        } else if ("2".equals(bean.getStatus())) {
            status.setText("审核未通过");
            status.setBackgroundResource(R.drawable.red_bg);
        }


        return convertView;
    }
}

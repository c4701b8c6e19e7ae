/*
 * Shows favourite apps as rows with a name, a circular icon and a toggle that reflects whether the
 * app is collected. The listener passed in is shared by every row's toggle. getItemView stores the
 * row position in the toggle's tag so the listener can tell which item changed.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaviro.sdk.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.MyFavouriteModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 实现功能：我的收藏Adapter
 */
public class MyFavouriteAdapter extends SimpleBaseAdapter<MyFavouriteModel> {
    /**
     * Shared checked-change listener, attached to each toggle only after its state has been set.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public MyFavouriteAdapter(Context context, CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        this.listener = listener;
    }


    /**
     * 头像资源
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user)
            .showImageOnLoading(R.drawable.default_user)
            .showImageForEmptyUri(R.drawable.default_user)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();


    @Override
    public int[] getItemResource() {
        return new int[]{com.quaviro.ewtplat.R.layout.my_favourite_item_view};
    }

    @Override
    public View getItemView(int position, View convertView, SimpleBaseAdapter.ViewHolder holder, int menuType) {
        MyFavouriteModel model = getItem(position);
        TextView titleView = (TextView) holder.getView(com.quaviro.ewtplat.R.id.title_view);
        ImageView icon_view = (ImageView) holder.getView(com.quaviro.ewtplat.R.id.icon_view);
        ToggleButton toggle = (ToggleButton) holder.getView(com.quaviro.ewtplat.R.id.toggle);
        //验证绑定状态
        toggle.setOnCheckedChangeListener(null);
        // The listener was detached just above, so setting the state of a reused toggle here and
        // below does not report a change for the row that used it last.
        toggle.setChecked(false);
        titleView.setText(model.getAppName());

        // Loads the small icon from a URL built by HttpRequestClient. It is drawn as a circle,
        // with the default user image shown while loading, on failure or for an empty URI.
        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), icon_view, options);

        // Checked only when the collect flag is exactly "1"; null or any other value leaves it
        // unchecked.
        if (model.getIsCollect() != null && model.getIsCollect().equals("1")) {
            toggle.setChecked(true);
        } else {
            toggle.setChecked(false);
        }

        // The position is tagged before the listener is reattached, so any tap reported afterwards
        // already finds this row's index in the tag.
        toggle.setTag(position);
        toggle.setOnCheckedChangeListener(listener);
        return convertView;
    }
}

/*
 * Binds app entries to rows with a round icon, the app name and a toggle showing whether the app
 * is collected. The toggle passes check changes to the listener given at construction. Its tag
 * carries the row position so that listener can find which item changed.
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
import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AddFavouriteAdapter extends SimpleBaseAdapter<AppModel> {

    /**
     * Shared by every row's toggle; it is set by the caller at construction and not replaced
     * afterwards.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    public AddFavouriteAdapter(Context context, CompoundButton.OnCheckedChangeListener listener){
        super(context);

        this.listener = listener;
    }

    /**
     * Shows the default user drawable while loading, on failure and for an empty URI, caches in
     * memory and on disk, and crops icons to a circle.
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
        return new int[]{com.quaviro.ewtplat.R.layout.view_add_my_favourite_app};
    }

    @Override
    public View getItemView(final int position, View view, ViewHolder holder, int type) {
        final AppModel model = getItem(position);

        ImageView logo = (ImageView) holder.getView(bingo.touch.core.R.id.logo);
        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(model.getSmallIcon()), logo,options);

        TextView title = (TextView) holder.getView(R.id.text);

        title.setText(model.getAppName());

        ToggleButton toggle = (ToggleButton) holder.getView(com.quaviro.ewtplat.R.id.toggle);

        // Detached before setChecked so that restoring a recycled row's state does not reach the
        // caller's listener as if the user had toggled it.
        toggle.setOnCheckedChangeListener(null);

        toggle.setChecked(false);

        // Only the exact string "1" counts as collected; null or any other value leaves the toggle
        // off.
        if(model.getIsCollect() != null && model.getIsCollect().equals("1")){
            toggle.setChecked(true);
        }else{
            toggle.setChecked(false);
        }

        toggle.setTag(position);

        toggle.setOnCheckedChangeListener(listener);

        return view;
    }
}

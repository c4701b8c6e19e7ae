/*
 * Shows app entries as a title plus a circular icon, and draws a null item as a fixed "more" entry
 * that uses a local drawable. Titles longer than four characters are split onto two lines. Icon
 * URLs are built by HttpRequestClient.getFileUrl from the model's small-icon value and are loaded
 * asynchronously through the shared ImageLoader, which caches them in memory and on disk.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RegSuccessGuideAdapter extends SimpleBaseAdapter<AppModel> {
    public RegSuccessGuideAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int[] getItemResource() {
        return new int[]{R.layout.jmt_index_app_item};
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder, int viewType) {

        AppModel appModel = getItem(position);
        TextView titleItem = holder.getView(R.id.title_item);
        ImageView imageItem = holder.getView(R.id.image_item);

        // A null item stands for the trailing "more" cell, so both branches must set the text and
        // the image, because recycled views keep whatever the last row put there.
        if(appModel != null) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(com.quaviro.sdk.R.drawable.default_user)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer()).build();
            String text = appModel.getSimpleName();
            // Breaks the title after its fourth character, so "ABCDEF" becomes "ABCD\nEF"; titles
            // of four characters or fewer are left as they are.
            if (text.length() > 4) { text = insertStringInParticularPosition(text, "\n", 4); }
            titleItem.setText(text);
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(appModel.getSmallIcon()), imageItem, options);
       }
       else {
            titleItem.setText("更多业务");
            imageItem.setImageResource(com.quaviro.sdk.R.drawable.index_more);
       }

        return convertView;
    }

    /**
     * Returns src with des inserted before index position. StringBuffer.insert throws
     * StringIndexOutOfBoundsException when position is outside 0..src.length().
     */
    public String insertStringInParticularPosition(String src,String des,int position){
        StringBuffer stringBuffer = new StringBuffer(src);
        return stringBuffer.insert(position,des).toString();
    }
}

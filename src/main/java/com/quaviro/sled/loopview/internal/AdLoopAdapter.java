/*
 * Supplies the page view for an image carousel built on a ViewPager: given an image URL, it
 * returns a full-size, center-cropped ImageView whose picture Universal Image Loader fetches.
 */
package com.quaviro.sled.loopview.internal;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AdLoopAdapter extends BaseLoopAdapter {

    public AdLoopAdapter(Context context, LoopData data, ViewPager viewPager) {
        super(context, data, viewPager);
    }

    @Override
    public View instantiateItemView(String imageUrl, int position) {
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The image loader works asynchronously, so the view is returned before the picture
        // arrives. The position argument is not used.
        ImageLoader.getInstance().displayImage(imageUrl, mImageView);
        return mImageView;
    }
}

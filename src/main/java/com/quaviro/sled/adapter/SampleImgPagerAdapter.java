/*
 * Pages through full-screen zoomable images, one PhotoView per entry in a path list. An entry
 * containing the marker "base64," is decoded inline into a bitmap. Any other entry is treated as a
 * URI and loaded through ImageLoader, whose loading callbacks go to an optional
 * PhotoViewItemLister. Tapping a page finishes the hosting Activity. instantiateItem adds each
 * view to the container and returns the view itself as the page key, and destroyItem and
 * isViewFromObject depend on that.
 */
package com.quaviro.sled.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class SampleImgPagerAdapter extends PagerAdapter {

    /**
     * The list is static, so every instance of this adapter shares it, and constructing a new
     * adapter replaces the list seen by all of them.
     */
    private static ArrayList<String > imagePathList = null;
    private Context mContext;
    private PhotoViewItemLister lister;

    /**
     * itemImageShow is called when a URI load starts, and itemImageHide when that load completes,
     * fails or is cancelled. Inline base64 images never trigger either call.
     */
    public interface PhotoViewItemLister {

        void itemImageShow();

        void itemImageHide();
    }

    public SampleImgPagerAdapter(Context context, ArrayList<String> imgPathArray) {
        this.mContext = context;
        SampleImgPagerAdapter.imagePathList = imgPathArray;

    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the ViewPager never calls instantiateItem.
        return imagePathList == null ? 0 : imagePathList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        String url = imagePathList.get(position).trim();
        // flag is the index where the base64 marker begins, or -1 for a plain URI.
        int flag =url.indexOf("base64,");
        if (-1 != flag) {
            // The 7 skips the marker itself, "base64,", so "data:image/png;base64,AAAA" leaves
            // just "AAAA" to decode.
            url = url.substring(flag+7);
            byte[] bitmapArray = Base64.decode(url,Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            photoView.setImageBitmap(bitmap);
        }
        else {
            ImageLoader.getInstance().displayImage(url, photoView, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (lister != null) {
                        lister.itemImageShow();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (lister != null) {
                        lister.itemImageHide();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (lister != null) {
                        lister.itemImageHide();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (lister != null) {
                        lister.itemImageHide();
                    }
                }
            });
        }
        // The cast requires the constructor's context to be an Activity; any other Context throws
        // ClassCastException on tap.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((Activity)mContext).finish();
            }
        });
        // Now just add PhotoView to ViewPager and return it
        photoView.setScaleType(ImageView.ScaleType.CENTER);
        // The view added here is the same object that is returned as the key, which is what lets
        // destroyItem remove it by casting.
        container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    /**
     * Optional; every callback checks for null, so leaving it unset just skips the notifications.
     */
    public void setOnPhotoViewItemLister(PhotoViewItemLister lister) {
        this.lister = lister;
    }
}

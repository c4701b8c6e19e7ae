/*
 * Shows one app shortcut tile with a round icon and a short title, or a fixed "more" tile when the
 * app model is null. getView reuses a recycled tile when one is passed. setValue fills the views
 * and then attaches the click action that matches the model: a home-tab broadcast for the "more"
 * tile, or the app-start check for a real app.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint({"InflateParams","ViewConstructor"})
public class IndexHotAppItemView extends FrameLayout {
    protected View item;
    protected TextView titleItem;
    protected ImageView imageItem;
    protected AppModel appModel;
    protected View typeLayout;
    protected Context context;
    public IndexHotAppItemView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    // The cast needs an Activity context; the layout is attached straight to this frame.
    private void initialize(){
        ((Activity)getContext()).getLayoutInflater().inflate(R.layout.jmt_index_app_item, this);
        item = findViewById(R.id.item_id);
        typeLayout = findViewById(R.id.type_layout);
        titleItem = (TextView) findViewById(R.id.title_item);
        imageItem = (ImageView) findViewById(R.id.image_item);

    }
    // May be called again on a recycled tile; initListeners replaces the click listener each time,
    // so it always matches the latest model.
    @SuppressWarnings("deprecation")
    public void setValue(AppModel appModel){
        this.appModel = appModel;
        if(appModel !=null){
            // Failed loads fall back to the default user drawable; images are cached in memory and
            // on disk and drawn as circles.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(com.quaviro.sdk.R.drawable.default_user)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer()).build();


            // Titles longer than six characters get a line break after the sixth, e.g. "ABCDEFGHI"
            // shows as "ABCDEF" over "GHI"; the simple name must not be null.
            String text = appModel.getSimpleName();
            if(text.length()>6){
                titleItem.setText(insertStringInParticularPosition(text, "\n", 6));
            }else{
                titleItem.setText(text);
            }
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(appModel.getSmallIcon()), imageItem, options);
        }else{
            // A null model marks the "more" tile, shown with a fixed label and the more icon.
            titleItem.setText("更多业务");
            imageItem.setImageResource(com.quaviro.sdk.R.drawable.index_more);

        }
        initListeners();
    }

    private void initListeners() {
        if (appModel == null) {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the go-home-tab broadcast with key "business"; whatever receives it
                    // decides what to show.
                    Intent intent = new Intent(CommonStatic.ACTION_GO_HOME_TAB);
                    intent.putExtra("key", "business");
                    getContext().sendBroadcast(intent);
                }
            });
        }else {
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Action sheet type 1 is stored on the shared model before the model is handed
                    // to the app-start check.
                    appModel.setActionSheetType(1);
                    AppUtil.startAppAuchCheck(context,null, appModel);
                }
            });
        }
    }

    // A non-null convertView must be an IndexHotAppItemView, since it is cast without a check.
    public static View getView(Context context, View convertView,AppModel appModel) {
        if (convertView == null) {
            convertView = new IndexHotAppItemView(context);
        }
        IndexHotAppItemView hotAppItemView = (IndexHotAppItemView) convertView;
        hotAppItemView.setValue(appModel);
        return convertView;
    }

    // Position must lie between 0 and the length of src, or StringBuffer.insert throws
    // StringIndexOutOfBoundsException.
    public String insertStringInParticularPosition(String src, String dec,int position){
        StringBuffer stringBuffer = new StringBuffer(src);
        return stringBuffer.insert(position, dec).toString();
    }
}

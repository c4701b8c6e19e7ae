/*
 * Builds a topic banner from template JSON kept in shared preferences. loadData parses the topic
 * name and id plus the template info and item list, and initialize then draws a full-size picture
 * with a row of item pictures pinned to its bottom; loadData must run first, and both constructors
 * keep that order. Every picture with a non-empty contentUrl, when tapped, writes a platform log
 * entry with code "010" (topic id, user id, topic name) and runs that URL through BTExecuter.
 * Parse failures are printed and leave the affected parts empty.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaviro.BingoApplication;
import com.quaviro.sdk.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplatePictureBtnLayout extends FrameLayout {

    /**
     * Both stay null when loadData fails before reaching them; a null templateInfo leaves
     * pageCount 0, so no item pictures are drawn.
     */
    private JSONObject templateInfo = null;
    private JSONArray templateList = null;
    private String name = "";
    private String topicId = "";
    private String contentUrl = "";
    
    private Context context;

    public TemplatePictureBtnLayout(Context context) {
        super(context);
        this.context = context;
        loadData();
        initialize();
    }

    public TemplatePictureBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadData();
        initialize();
    }

    /**
     * Keys are read in the order contentUrl, pageCount, picUrl and a missing key stops the rest,
     * so e.g. a template without pageCount keeps its contentUrl but gets no items and no picture.
     */
    private void initialize() {
        String picUrl = "";
        int pageCount = 0;
        try {
            if(templateInfo != null)
            {
                contentUrl = templateInfo.getString("contentUrl");
                pageCount = templateInfo.getInt("pageCount");
                picUrl = templateInfo.getString("picUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if(picUrl != null && !TextUtils.isEmpty(picUrl))
        Glide.with(context)
        .load(HttpRequestClient.getFileUrl(picUrl))
        .centerCrop()
        .placeholder(R.drawable.ic_loading)
        .crossFade()
        .into(imageView);
        // Layout params are read after addView, which gives the child default FrameLayout params
        // to adjust.
        this.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        // Without contentUrl the main picture is not clickable.
        if(!TextUtils.isEmpty(contentUrl))
        {
            imageView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    saveTopicLog();
                    AppModel appModel = new AppModel();
                    appModel.setAppUrl(TemplatePictureBtnLayout.this.contentUrl);
                    appModel.setAppName(TemplatePictureBtnLayout.this.name);

                    BTExecuter btExecuter = new BTExecuter(appModel);
                    btExecuter.execute();
                }
            });
        }
        
        // Added after the picture, so the FrameLayout draws the row on top of it along the bottom
        // edge.
        LinearLayout linearLayout = initBtn(pageCount);
        this.addView(linearLayout);
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        param.width = LayoutParams.MATCH_PARENT;
        param.height = LayoutParams.WRAP_CONTENT;
        param.gravity = Gravity.BOTTOM;
        linearLayout.setLayoutParams(param);
    }

    /**
     * Reached only from the main picture's tap, which exists only when templateInfo supplied
     * contentUrl; the app code comes from templateInfo "code" and stays empty if that key is
     * missing. A user who is not logged in is logged with an empty UserId.
     */
    private void saveTopicLog()
    {
        JSONObject object = new JSONObject();
        String appCode = "";
        try
        {
            object.put("TopicId", topicId);
            if(AuthManager.isLogin())
            {
                object.put("UserId", AuthManager.getLoginInfo().getUserId());
            } else
            {
                object.put("UserId","");
            }
            
            object.put("TopicName", name);
            appCode = templateInfo.getString("code");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        LogManager.savePlatLog("010", object.toString(), appCode, topicId);
    }
    
    /**
     * Reads item i of templateList for each i below pageCount; every key is read before the
     * picture is added, so an item with a missing key or an index past the list end is skipped
     * with a printed JSONException.
     */
    private LinearLayout initBtn(int pageCount)
    {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < pageCount; i++)
        {
            try
            {
                int iWidth,iHeight = 0;
                String url,pic,appName,appCode;
                JSONObject object = (JSONObject) templateList.get(i);
                iWidth = object.getInt("width");
                iHeight = object.getInt("height");
                url = object.getString("contentUrl");
                pic = object.getString("picUrl");
                appName = object.getString("title");
                appCode = object.getString("code");
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                if(pic != null && !TextUtils.isEmpty(pic))
                Glide.with(context)
                .load(HttpRequestClient.getFileUrl(pic))
                .centerCrop()
                .placeholder(R.drawable.ic_loading)
                .crossFade()
                .into(image);
                linearLayout.addView(image);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) image.getLayoutParams();
                // Item width and height are given in dp and converted to pixels; weight 1 shares
                // any extra row width equally.
                params.width = JMTApplication.dip2px(context,iWidth);
                params.height = JMTApplication.dip2px(context,iHeight);
                params.weight = 1;
                image.setLayoutParams(params);
                
                if(!TextUtils.isEmpty(url))
                {
                    // The tap uses this item's url, title and code instead of the template's.
                    image.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            saveTopicLog(appCode);
                            AppModel appModel = new AppModel();
                            appModel.setAppUrl(url);
                            appModel.setAppName(appName);
                            
                            BTExecuter btExecuter = new BTExecuter(appModel);
                            btExecuter.execute();
                        }
                    });
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        return linearLayout;
    }
    
    /**
     * Same entry as the template-level log, but with the app code of the tapped item.
     */
    private void saveTopicLog(String appCode)
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("TopicId", topicId);
            if(AuthManager.isLogin())
            {
                object.put("UserId", AuthManager.getLoginInfo().getUserId());
            } else
            {
                object.put("UserId", "");
            }
            object.put("TopicName", name);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        LogManager.savePlatLog("010", object.toString(), appCode, topicId);
    }
    
    /**
     * Fields are filled in order, so a parse failure part way keeps what was set before it; e.g. a
     * missing template key leaves name and topicId set but templateInfo null.
     */
    private void loadData()
    {
        String jResult = SharedPrefManager.getInstance(BingoApplication.getInstance()).getTopicTemplate();
        try
        {
            JSONObject jsonObject =  new JSONObject(jResult);
            JSONObject topic = (JSONObject) jsonObject.get("topic");
            name = topic.getString("name");
            topicId = topic.getString("id");
            JSONObject template = jsonObject.getJSONObject("template");
            templateInfo = template.getJSONObject("templateInfo");
            templateList = template.getJSONArray("templateList");
            
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Builds a topic banner view from a template stored as JSON in shared preferences: a full-size
 * picture with a horizontal strip of shortcut buttons laid over its bottom edge. The constructors
 * call loadData first, which fills the topic name, topic id, templateInfo and templateList fields,
 * and then initialize, which reads those fields to create the child views. Each tap on the picture
 * or on a button writes a log entry through LogManager.savePlatLog with the topic and user ids. It
 * then launches the target URL by passing an AppModel to a new BTExecuter.
 */
package com.quaviro.sled.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.JMTApplication;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.util.SharedPrefManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开关量地址模版
 * @goal 所有的地址开关量相关信息都包含在此组件中
 * 设计如图所示
 * |---------------------------|
 * |                           |
 * |                           |
 * |      地址组件（随间距伸缩） |
 * |                           |
 * |                           |
 * |---------------------------|
 * | 开关量1   开关量2   开关量3 |
 * |---------------------------|
 */
public class TemplateSpecialBtnLayout extends FrameLayout{

    /**
     * Kept so that initialize can create child views after the super constructor has run, and so
     * that loadData can reach the shared preferences.
     */
    private Context context;

    /**
     * Empty defaults let initialize run without a null check when loadData fails; in that case the
     * view shows a blank picture and no buttons.
     */
    private JSONObject templateInfo=new JSONObject();
    private JSONArray templateList=new JSONArray();

    /**
     * Filled from the "topic" object by loadData, and copied into every click log; name is also
     * the app name used when the picture is tapped.
     */
    private String name="";
    private String contentUrl="";
    private String topicId="";//专题ID


    /**
     * loadData must run before initialize, because initialize only reads the fields that loadData
     * sets.
     */
    public TemplateSpecialBtnLayout(Context context) {
        super(context);
        this.context = context;
        loadData();
        initialize();
    }

    public TemplateSpecialBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        loadData();
        initialize();
    }

    /**
     * Builds both layers from templateInfo and templateList and attaches the click handlers; the
     * JSON values are read only once, so later changes to preferences do not update this view.
     */
    private void initialize(){
        int pageCount=0;
        String picUrl="";
        // The keys are read in order inside one try, so a missing "contentUrl" also leaves
        // pageCount at 0 and picUrl empty, which means no picture and no buttons.
        try {
            contentUrl=templateInfo.getString("contentUrl");
            pageCount=templateInfo.getInt("pageCount");
            picUrl=templateInfo.getString("picUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //============================================================
        //地址组件
        //============================================================
        ImageView cyzt=new ImageView(context);
        // With an empty picUrl no image is requested, but the ImageView is still added and still
        // fills the frame.
        if(picUrl!=null && !TextUtils.isEmpty(picUrl)){
            ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(picUrl),cyzt);
        }
        cyzt.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(cyzt);
        // addView gives the child FrameLayout default params, so they exist and can be cast only
        // after it is attached.
        FrameLayout.LayoutParams lp_cyzt=(FrameLayout.LayoutParams)cyzt.getLayoutParams();
        lp_cyzt.width=FrameLayout.LayoutParams.MATCH_PARENT;
        lp_cyzt.height=FrameLayout.LayoutParams.MATCH_PARENT;
        cyzt.setLayoutParams(lp_cyzt);

        // Without a contentUrl the picture gets no click listener at all.
        if(!TextUtils.isEmpty(contentUrl)){
            cyzt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //记录地址信息
                    JSONObject businessObj=new JSONObject();
                    // Stays empty if templateInfo has no "code". The put calls above it have
                    // already run, so the log still carries the topic and user fields.
                    String code = "";
                    try {
                        //专题信息
                        businessObj.put("TopicId",topicId);
                        //用户信息
                        if(AuthManager.isLogin())   businessObj.put("UserId",AuthManager.getLoginInfo().getUserId());
                        else                        businessObj.put("UserId","");
                        businessObj.put("TopicName",name);
                        code = templateInfo.getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logging happens before the launch, so a tap is recorded even if the launch
                    // fails.
                    LogManager.savePlatLog("010", businessObj.toString(), code, topicId);

                    AppModel appModel=new AppModel();
                    appModel.setAppUrl(contentUrl);
                    appModel.setAppName(name);
                    appModel.setFrameworkType(1);
                    BTExecuter executer=new BTExecuter(appModel);
                    executer.execute();
                }
            });
        }

        //============================================================
        //开关量地址组件
        //============================================================
        LinearLayout kgl=new LinearLayout(context);
        kgl.setOrientation(LinearLayout.HORIZONTAL);
        // The count comes from pageCount, not templateList.length(). With pageCount 3 and only 2
        // list entries, get(2) throws, the catch below skips that slot, and two buttons are shown.
        for(int i=0;i<pageCount;i++){
            try {
                JSONObject item=(JSONObject)templateList.get(i);
                final String url=item.getString("contentUrl");
                String pic=item.getString("picUrl");
                final String appName=item.getString("title");
                final String appCode=item.getString("code");
                // Each channel is an int passed straight to Color.argb, whose components are
                // expected in 0–255.
                int bgRed=item.getInt("bgRed");
                int bgGreen=item.getInt("bgGreen");
                int bgBlue=item.getInt("bgBlue");
                int bgOpacity=item.getInt("bgOpacity");
                LinearLayout itemView=new LinearLayout(context);
                // bgOpacity is the alpha channel; for example, 128 with red 255, green 0 and blue
                // 0 gives a half-transparent red.
                itemView.setBackgroundColor(Color.argb(bgOpacity,bgRed,bgGreen,bgBlue));
                itemView.setOrientation(LinearLayout.HORIZONTAL);
                    ImageView icon=new ImageView(context);
                    if(pic!=null && !TextUtils.isEmpty(pic)){
                        ImageLoader.getInstance().displayImage(HttpRequestClient.getFileUrl(pic),icon);
                    }
                    itemView.addView(icon);
                    LinearLayout.LayoutParams lp_icon=(LinearLayout.LayoutParams)icon.getLayoutParams();
                    // These are raw pixels, not dp, so the icon's physical size changes with
                    // screen density.
                    lp_icon.width=50;
                    lp_icon.height=50;
                    icon.setLayoutParams(lp_icon);
                    TextView title=new TextView(context);
                    title.setText(appName);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(16);
                    title.setSingleLine(true);
                    title.setGravity(Gravity.CENTER);
                    itemView.addView(title);
                    LinearLayout.LayoutParams lp_title=(LinearLayout.LayoutParams)title.getLayoutParams();
                    lp_title.width=LinearLayout.LayoutParams.MATCH_PARENT;
                    lp_title.height=LinearLayout.LayoutParams.MATCH_PARENT;
                    lp_title.gravity=Gravity.CENTER;
                    // Weight 1 lets the title take the width left after the 50-pixel icon, and its
                    // gravity centres the text there.
                    lp_title.weight=1;
                    title.setLayoutParams(lp_title);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //记录地址信息
                            JSONObject businessObj=new JSONObject();
                            try {
                                //专题信息
                                businessObj.put("TopicId",topicId);
                                //用户信息
                                if(AuthManager.isLogin())   businessObj.put("UserId",AuthManager.getLoginInfo().getUserId());
                                else                        businessObj.put("UserId","");
                                businessObj.put("TopicName",name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Logs the button's own code rather than the template's code, but with
                            // the same topic and user fields as the picture tap.
                            LogManager.savePlatLog("010", businessObj.toString(), appCode, topicId);

                            AppModel appModel=new AppModel();
                            appModel.setAppUrl(url);
                            appModel.setAppName(appName);
                            appModel.setFrameworkType(1);
                            BTExecuter executer=new BTExecuter(appModel);
                            executer.execute();
                        }
                    });
                kgl.addView(itemView);
                // All JSON reads happen before the button is built, so a bad entry is skipped
                // whole and never half-added. Equal weight 1 on every button splits the strip's
                // width evenly among the buttons that were added.
                LinearLayout.LayoutParams lp2=(LinearLayout.LayoutParams)itemView.getLayoutParams();
                lp2.height=LinearLayout.LayoutParams.MATCH_PARENT;
                lp2.width=LinearLayout.LayoutParams.MATCH_PARENT;
                lp2.weight=1;
                itemView.setLayoutParams(lp2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        addView(kgl);
        FrameLayout.LayoutParams lp_ksl=(FrameLayout.LayoutParams)kgl.getLayoutParams();
        lp_ksl.width=LinearLayout.LayoutParams.MATCH_PARENT;
        // The strip's fixed height is 30 passed through JMTApplication.dip2px.
        lp_ksl.height=JMTApplication.dip2px(context,30);
        // FrameLayout stacks its children, and kgl is added after the picture, so the strip is
        // drawn on top of the picture's bottom edge.
        lp_ksl.gravity=Gravity.BOTTOM;
        kgl.setLayoutParams(lp_ksl);
    }

    /**
     * Parses the stored topic template; fields are assigned one by one, so a failure keeps the
     * values already set and the defaults for the rest.
     */
    private void loadData(){
        String templateData=SharedPrefManager.getInstance(context).getTopicTemplate();
        try {
            // A null preference becomes "{}", which then throws at get("topic"); the catch leaves
            // every field at its default.
            JSONObject jo=new JSONObject(templateData==null?"{}":templateData);
            JSONObject topOJ=(JSONObject)jo.get("topic");
            this.name=topOJ.getString("name");
            this.topicId=topOJ.getString("id");
            JSONObject templateOJ=jo.getJSONObject("template");
            this.templateInfo=templateOJ.getJSONObject("templateInfo");
            this.templateList=templateOJ.getJSONArray("templateList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

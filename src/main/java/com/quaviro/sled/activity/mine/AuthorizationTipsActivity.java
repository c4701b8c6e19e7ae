/*
 * Shows the confirmation screen after a third-party login. initViews reads the login type from the
 * LOGIN_TYPE_KEY intent extra and maps "WX" to the label 微信. It then fills the avatar and the tip
 * text from the logged-in user's UserModel. initListeners sends both the back arrow and the
 * go-to-system button to onBackPressed, and the complete-info button opens JmtRegActivity and
 * closes this screen.
 */
package com.quaviro.sled.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.activity.JmtRegActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.UserModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AuthorizationTipsActivity extends JMTBaseActivity {
    private View backView;
    private View consummateInfo; //补充信息
    private View goSystem;
    /**
     * Public and static so other screens can use the same extra key when starting this one.
     */
    public static String LOGIN_TYPE_KEY = "login.type.key";
    /**
     * Images are cached in memory and on disk and cropped to a circle, with the default photo for
     * loading, failure and an empty URI; this drawable comes from com.quaviro.sdk.R while the
     * layout and ids use com.quaviro.ewtplat.R.
     */
    public DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.default_user_photo)
            .showImageOnLoading(R.drawable.default_user_photo)
            .showImageForEmptyUri(R.drawable.default_user_photo)
            .displayer(new CircleBitmapDisplayer())
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quaviro.ewtplat.R.layout.activity_authorization_tips);
    }

    @Override
    protected void initViews() {
        super.initViews();
        View titleBarLayout = findViewById(com.quaviro.ewtplat.R.id.layout_parent);
        titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
        consummateInfo = findViewById(com.quaviro.ewtplat.R.id.consummate_info);
        goSystem= findViewById(com.quaviro.ewtplat.R.id.go_system);

        TextView title_center_text = (TextView) findViewById(com.quaviro.ewtplat.R.id.title_center_text);
        title_center_text.setText("授权成功");

        TextView tipsContent = (TextView) findViewById(com.quaviro.ewtplat.R.id.tip_content);
        ImageView userIcon = (ImageView) findViewById(com.quaviro.ewtplat.R.id.user_icon);

        backView = findViewById(com.quaviro.ewtplat.R.id.title_left_image);

        Intent intent = getIntent();
        String loginType = intent.getStringExtra(LOGIN_TYPE_KEY);
        String typeName = "";
        // Only "WX" gets a label; a missing or other type leaves typeName empty, and calling
        // equals on the literal avoids a NullPointerException when the extra is absent.
        if ("WX".equals(loginType)) {
            typeName = "微信";
        }
        UserModel user = AuthManager.getLoginInfo().getUserModel();
        // With no user model, the avatar and tip text keep their layout defaults.
        if (user != null) {
            String image = HttpRequestClient.getFileUrl(user.getPicture());
            // An empty URL sets the local default photo directly instead of passing an empty
            // address to ImageLoader.
            if (!TextUtils.isEmpty(image))
                ImageLoader.getInstance().displayImage(image, userIcon, options);
            else
                userIcon.setImageResource(R.drawable.default_user_photo);

            // third_login_tips is filled with three arguments in this order: full name, type
            // label, full name again, which must match the resource's placeholders.
            String tipsTextContent = getResources().getString(com.quaviro.ewtplat.R.string.third_login_tips,user.getFullName(),typeName,user.getFullName());
            tipsContent.setText(tipsTextContent);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        consummateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The consummate.info extra is set on the JmtRegActivity intent, and finish closes
                // this screen so Back from that screen skips it.
                Intent intent = new Intent(getActivity(), JmtRegActivity.class);
                intent.putExtra("consummate.info","补充信息");
                startActivity(intent);
                finish();
            }
        });

        goSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the system behaves exactly like pressing Back.
                onBackPressed();
            }
        });
    }
}

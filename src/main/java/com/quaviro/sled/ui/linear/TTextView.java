/*
 * Renders one styled line of text from a flat JSON object: background and font colours, an
 * optional bold face and border, and the content string as the text. The constructor stores the
 * message and runs render, and a tap runs the message's action through BaseLinearItemView. render
 * is public and overridable, so subclasses can adjust rootData before calling it.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaviro.sled.model.PushContentModel;
import com.quaviro.util.ColorUtil;
import com.quaviro.util.JsonUtil;
import com.quaviro.util.UnitConverter;

import org.json.JSONObject;

public class TTextView extends TextView implements View.OnClickListener {
    protected JSONObject rootData;
    protected PushContentModel msgModel;

    public TTextView(Context context, PushContentModel msgModel, JSONObject data) {
        super(context);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        this.msgModel = msgModel;
        this.rootData = data;
        render();
    }

    @Override
    public void onClick(View v) {
        BaseLinearItemView.invokeAction(getContext(), msgModel, rootData);
    }

    public void render(){
        try {
            // 2dp of horizontal padding, converted to pixels for this screen.
            int paddingLR = UnitConverter.dip2px(getContext(), 2f);
            String bgcolorString = JsonUtil.getString(rootData, "bgcolor");
            String fontColorString = JsonUtil.getString(rootData, "font_color");
            String borderColorString = JsonUtil.getString(rootData, "border_color", null);
            Boolean fontBold = JsonUtil.getBoolean(rootData, "font_bold", Boolean.valueOf(false));

            // The second arguments are defaults for parseColor: alpha 0x00 keeps the background
            // transparent, and alpha 0xFF makes the text opaque.
            int bgcolor = ColorUtil.parseColor(bgcolorString, 0x00FFFFFF);
            int fontColor = ColorUtil.parseColor(fontColorString, 0xFF000000);

            setBackgroundColor(bgcolor);
            setTextColor(fontColor);
            if(fontBold)
                getPaint().setFakeBoldText(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // content is required; if it is missing, the exception skips the padding and border,
            // but the colours and bold face are already applied.
            setText(rootData.getString("content"));
            setPadding(paddingLR, 0, paddingLR, 0);

            // The border is drawn only when border_color is present and non-empty.
            if(!TextUtils.isEmpty(borderColorString)) {
                int borderColor = ColorUtil.parseColor(borderColorString);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setStroke(2, borderColor);
                // The drawable replaces the plain background, so it is filled with bgcolor again.
                drawable.setColor(bgcolor);
                // setBackground is missing on older platforms
                try {
                    setBackground(drawable);
                } catch (NoSuchMethodError e) {
                    setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

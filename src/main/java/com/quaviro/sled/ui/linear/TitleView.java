/*
 * A TTextView that shows bold text in a fixed colour by writing those keys into rootData before
 * the parent render reads them.
 */
package com.quaviro.sled.ui.linear;

import android.content.Context;
import android.util.TypedValue;

import com.quaviro.sled.model.PushContentModel;

import org.json.JSONObject;

public class TitleView extends TTextView{

    public TitleView(Context context, PushContentModel msgModel, JSONObject data){
        super(context, msgModel, data);
    }

    @Override
    public void render() {
        try {
            // This changes the caller's JSON object and overrides any font_bold or font_color it
            // carried.
            rootData.put("font_bold", true);
            rootData.put("font_color", "#ff333333");
            super.render();
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

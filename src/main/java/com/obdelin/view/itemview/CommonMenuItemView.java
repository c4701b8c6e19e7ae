/*
 * Base for tab menu buttons. Subclasses set json and key, call initIcon to get a normal and a
 * pressed drawable, build their own icon views, and implement clickHandle and setColorAlpha.
 * Drawables come either from cached image files named in the JSON or from resource ids; in the
 * resource case the pressed one is tinted with the theme color. setChecked maps checked to alpha 1
 * and unchecked to 0, and setMenuNotify adds a badge text and a dot on first use and picks which
 * one to show.
 */
package com.obdelin.view.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.Theme.BGTheme;
import com.quaviro.reflect.Reflector;
import com.quaviro.sdk.R;
import com.quaviro.util.GraphicsHelper;
import com.quaviro.util.UnitConverter;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import org.json.JSONObject;

public abstract class CommonMenuItemView extends RelativeLayout {

    protected ImageView pIconView, nIconView;
    protected TextView pTextView, nTextView;
    protected Drawable pDrawable, nDrawable;
    public String key;
    protected JSONObject json;

    public CommonMenuItemView(Context context) {
        super(context);
    }

    protected void initIcon(int iconResIdN, int iconResIdP) {
        try {
            // File images are used only when both "backPicture" and "clickBackPicture" are
            // non-empty. getString throws when either key is absent, and the catch below swallows
            // that, so such a JSON ends with neither drawable set.
            if (json != null && !TextUtils.isEmpty(json.getString("backPicture"))
                    && !TextUtils.isEmpty(json.getString("clickBackPicture"))) {
                // createFromPath returns null when the file is missing or cannot be decoded.
                nDrawable = Drawable.createFromPath(getPicPath(json.getString("backPicture")));
                pDrawable = Drawable.createFromPath(getPicPath(json.getString("clickBackPicture")));
            } else {
                nDrawable = getResources().getDrawable(iconResIdN);
                pDrawable = getResources().getDrawable(iconResIdP);
                // Replaces pDrawable with a tinted copy, so it must come after pDrawable is
                // loaded.
                drawableColor();
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, nDrawable);
                stateListDrawable.addState(new int[] { android.R.attr.state_checked }, pDrawable);
            }
            loadPic(nDrawable, pDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawableColor() {// 背景图片着色的方法
        Bitmap bm = BGTheme.drawColorForBitmap(GraphicsHelper.drawableToBitmap(this.pDrawable), BGTheme.COMMON_BG);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bm);
        DisplayMetrics dm = UnitConverter.getDisplayMetrics(getContext());
        int densityDpi = dm.densityDpi;
        try {
            // Prefers the hidden noncompatDensityDpi read by reflection. If that read fails, the
            // trace is printed and the public densityDpi is kept. The target density sets the
            // scaled size the recolored bitmap draws at.
            densityDpi = (Integer) Reflector.get(dm, "noncompatDensityDpi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        bitmapDrawable.setTargetDensity(densityDpi);
        this.pDrawable = bitmapDrawable;
    }

    /**
     * Last value given to setChecked; the visible state comes only from the setColorAlpha call it
     * makes.
     */
    public boolean isChecked;

    public void setChecked(boolean b) {
        isChecked = b;
        if (b) {
            setColorAlpha(1);
        } else {
            setColorAlpha(0);
        }
    }

    public abstract void clickHandle();

    public abstract void setColorAlpha(float alpha);

    protected String getPicPath(String imageUri) {
        // The URI is hashed by Md5FileNameGenerator and appended to AppGlobal.imagesDir, so the
        // same URI always maps to the same file path.
        String fileName = new Md5FileNameGenerator().generate(imageUri);
        return AppGlobal.imagesDir + fileName;
    }

    protected void loadPic(Drawable nDrawable, Drawable pDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { -android.R.attr.state_checked }, nDrawable);
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, pDrawable);
    }

    // ************************************MenuNotify******************************
    protected TextView notifyTextView;
    protected ImageView dotView;
    protected String notifyText;

    /**
     * Badge rules by text: empty or null hides both badge views, "." shows only the dot, and
     * anything else is shown as text, so "3" gives a badge reading 3.
     */
    public void setMenuNotify(String text) {
        notifyText = text;
        // Views are created and added only on the first call; later calls just hide the existing
        // ones here and reuse them.
        if (notifyTextView != null) {
            notifyTextView.setVisibility(View.INVISIBLE);
        } else if (notifyTextView == null) {
            // Zero-size anchor at the top centre. The text badge sits to its right with a 3 dp top
            // margin and a 6 dp left margin, just right of the horizontal middle.
            View view = new View(getContext());
            view.setId(R.id.dot_view_id);
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(0, 0);
            vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            vlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(view, vlp);

            notifyTextView = new TextView(getContext());
            notifyTextView.setGravity(Gravity.CENTER);
            notifyTextView.setTextColor(Color.WHITE);
            notifyTextView.setBackgroundResource(R.drawable.tab_notify_bg);
            notifyTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.RIGHT_OF, view.getId());
            rlp.topMargin = (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 3);
            rlp.leftMargin = (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 6);
            addView(notifyTextView, rlp);
        }

        if (dotView != null) {
            dotView.setVisibility(View.INVISIBLE);
        } else if (dotView == null) {
            View view = new View(getContext());
            view.setId(R.id.dot_view_id);
            RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(0, 0);
            vlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            vlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            addView(view, vlp);

            // Uses the same kind of anchor, 5 dp down and 4 dp right, with a fixed 20 by 20 size
            // in raw pixels rather than dp.
            dotView = new ImageView(getContext());
            dotView.setImageResource(R.drawable.tab_notify_bg2);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.RIGHT_OF, view.getId());
            rlp.topMargin = (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 5);
            rlp.leftMargin = (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 4);
            rlp.height = 20;
            rlp.width = 20;
            addView(dotView, rlp);
        }

        // Both views exist by this point, so empty or null text is caught here before text.equals
        // runs.
        if (notifyTextView != null && dotView != null && TextUtils.isEmpty(text)) {// 不显示
            notifyTextView.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
        } else if (text.equals(".")) {// 显示小点.
            notifyTextView.setVisibility(View.GONE);
            dotView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(text)) {// 隐藏所有
            notifyTextView.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);

        } else {// 显示数字
            notifyTextView.setText(text);
            notifyTextView.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.GONE);
        }
    }
}

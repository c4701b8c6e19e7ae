/*
 * Draws a large tab button as an 80 by BigMenuItemViewHeight dp box holding two full-size icons
 * stacked in a FrameLayout, the normal one under the pressed one. Checked state is shown by
 * cross-fading their alpha, and a click sends an app-wide broadcast carrying the item's key.
 */
package com.obdelin.view.itemview;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quaviro.BingoApplication;
import com.quaviro.util.UnitConverter;
import com.obdelin.CommonTabStatic;

import org.json.JSONObject;

public class BigMenuItemView extends CommonMenuItemView {
    /**
     * Height in dp, read when the constructor sizes the layout, so changing it affects only views
     * built afterwards.
     */
    public static int BigMenuItemViewHeight = 80;

    public BigMenuItemView(int iconResIdN, int iconResIdP, String textP, String key, JSONObject json) {
        super(BingoApplication.getInstance());
        this.json = json;
        this.key = key;

        // Must run before the image views are created because it fills nDrawable and pDrawable,
        // which the views below take.
        initIcon(iconResIdN, iconResIdP);

        LinearLayout linearLayout = new LinearLayout(BingoApplication.getInstance());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( // 预估宽度
                (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 80), (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, BigMenuItemViewHeight));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(linearLayout, lp);

        FrameLayout iconLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.addView(iconLayout, llp);

        nIconView = new ImageView(getContext());
        nIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        iconLayout.addView(nIconView, llp1);
        nIconView.setImageDrawable(nDrawable);

        pIconView = new ImageView(getContext());
        pIconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Added after the normal icon, so it draws on top; FIT_XY stretches both icons to the box.
        iconLayout.addView(pIconView, llp2);
        pIconView.setImageDrawable(pDrawable);

        // Starts unchecked, with the pressed icon transparent and the normal icon opaque.
        setColorAlpha(0);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHandle();
            }
        });

    }

    @Override
    public final void clickHandle() {
        Intent intent = new Intent(CommonTabStatic.TAB_ITEM_CLICK);
        // The key travels in the "TAB_KEY" extra of the TAB_ITEM_CLICK broadcast, sent from the
        // application instance.
        intent.putExtra("TAB_KEY", key);
        BingoApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void setColorAlpha(float alpha) {
        // Values outside 0 to 1 are ignored. For 0.25 the pressed icon gets 0.25 and the normal
        // one 0.75, so the two always sum to 1.
        if (alpha < 0 || alpha > 1) {
            return;
        }
        pIconView.setAlpha(alpha);
        nIconView.setAlpha(1 - alpha);
    }
}

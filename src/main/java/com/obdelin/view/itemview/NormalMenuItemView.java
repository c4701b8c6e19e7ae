/*
 * Builds one tab menu button: a 60 dip square column with an icon area above a label, each area
 * stacking an n view under a p view that is tinted with the application color. setColorAlpha
 * cross-fades each pair, and the constructor starts at 0 so only the n views show. A click
 * broadcasts the TAB_ITEM_CLICK action with this item's key, which CommonTabMenu receives and
 * turns into a tabClick call that updates the checked state of every item.
 */
package com.obdelin.view.itemview;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.BingoApplication;
import com.quaviro.util.UnitConverter;
import com.obdelin.CommonTabStatic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正常的菜单按钮view
 * 
 */
public class NormalMenuItemView extends CommonMenuItemView {

	/**
	 * 菜单项高度
	 */
	public static final int NormalMenuItemViewHeight = 60;

	/**
	 * Opaque grey (ARGB) for the n label; the p label uses the application color instead.
	 */
	protected static final int TEXT_COLOR = 0xff999999;
	protected static final int TEXT_SIZE = 11;

	/**
	 * A non-null jsonObj overrides title with its "name" value; if that key is missing, getString
	 * throws, the trace is printed and the passed title is kept.
	 */
	public NormalMenuItemView(int nIconResId, int pIconResId, String title, String key, JSONObject jsonObj) {
		super(BingoApplication.getInstance());
		this.json = jsonObj;
		this.key = key;
		if (jsonObj != null) {
			try {
				title = jsonObj.getString("name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		initIcon(nIconResId, pIconResId);

		LinearLayout main = new LinearLayout(BingoApplication.getInstance());
		main.setOrientation(LinearLayout.VERTICAL);
		main.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

		// The column is a square of 60 dip on each side, converted to pixels, centered in this
		// view by the relative layout rule, with a 5 dip bottom margin.
		LayoutParams mainLp = new LayoutParams((int) UnitConverter.applyDimension(BingoApplication.getInstance(),
		        TypedValue.COMPLEX_UNIT_DIP, NormalMenuItemViewHeight), (int) UnitConverter.applyDimension(
		        BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, NormalMenuItemViewHeight));
		mainLp.bottomMargin = UnitConverter.dip2px(getContext(), 5);
		mainLp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(main, mainLp);

		// A FrameLayout makes the two icons overlap exactly; weight 1 gives it the height left in
		// the column after the label.
		FrameLayout iconLayout = new FrameLayout(getContext());
		LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
		        android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		iconLp.weight = 1;
		iconLp.gravity = Gravity.CENTER;
		main.addView(iconLayout, iconLp);

		nIconView = new ImageView(getContext());
		LinearLayout.LayoutParams nIconLp = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iconLayout.addView(nIconView, nIconLp);
		nIconView.setScaleType(ScaleType.CENTER_INSIDE);
		nIconView.setImageDrawable(nDrawable);

		// Added after the n icon so it draws on top; Color.parseColor throws
		// IllegalArgumentException if colorValue cannot be parsed.
		pIconView = new ImageView(getContext());
		LinearLayout.LayoutParams pIconLp = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		iconLayout.addView(pIconView, pIconLp);
		iconLayout.postInvalidate();
		pIconView.setScaleType(ScaleType.CENTER_INSIDE);
		pIconView.setImageDrawable(pDrawable);
		pIconView.setColorFilter(Color.parseColor(BingoApplication.colorValue));

		// Same overlap scheme as the icons, so the two labels occupy one spot.
		FrameLayout textLayout = new FrameLayout(getContext());
		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		main.addView(textLayout, textLp);

		nTextView = new TextView(getContext());
		nTextView.setText(title);
		nTextView.setTextColor(TEXT_COLOR);
		nTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
		LinearLayout.LayoutParams nTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		textLayout.addView(nTextView, nTextLp);

		pTextView = new TextView(getContext());
		pTextView.setText(title);
		pTextView.setTextColor(Color.parseColor(BingoApplication.colorValue));
		pTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
		LinearLayout.LayoutParams pTextLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);
		textLayout.addView(pTextView, pTextLp);

		// Starts unchecked: p views fully transparent, n views fully opaque.
		setColorAlpha(0.0f);

		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickHandle();
			}
		});

	}

	/**
	 * Final so every subclass reports clicks the same way; the key travels in the "TAB_KEY" extra
	 * that CommonTabMenu reads back.
	 */
	@Override
	final public void clickHandle() {
		/**
		 * 发广播，通知点击了哪个menu
		 */
		Intent intent = new Intent(CommonTabStatic.TAB_ITEM_CLICK);
		intent.putExtra("TAB_KEY", key);
		BingoApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * Values outside 0..1 are ignored. Otherwise the pairs always sum to 1, e.g. 0.25 gives the p
	 * views 0.25 and the n views 0.75.
	 */
	@Override
	public void setColorAlpha(float alpha) {
		if (alpha < 0 || alpha > 1) {
			return;
		}
		pIconView.setAlpha(alpha);
		pTextView.setAlpha(alpha);
		nIconView.setAlpha(1 - alpha);
		nTextView.setAlpha(1 - alpha);
	}

}

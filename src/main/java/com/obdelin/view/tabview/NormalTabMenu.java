/*
 * Horizontal tab strip that chooses each item's view type and width from the template and the
 * item's position. Template -1, set by the one-argument constructor, makes normal items except key
 * "common"; template 0 makes only normal items; template 1 gives a wider middle item in the center
 * slot of an odd count. A broadcast click checks the matching item and unchecks the rest.
 */
package com.obdelin.view.tabview;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obdelin.view.itemview.CommonMenuItemView;
import com.obdelin.view.itemview.ENormalMenuItemView;
import com.obdelin.view.itemview.MiddleMenuItemView;
import com.obdelin.view.itemview.NormalMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalTabMenu extends CommonTabMenu {

	public NormalTabMenu(Context context) {
		this(context, -1, -1);
	}

	public NormalTabMenu(Context context, int template, int btnNum) {
		super(context, template, btnNum);
		initialize();
	}

	/**
	 * A null or unknown key leaves every item unchecked.
	 */
	@Override
	protected void tabClick(String key) {
		for (CommonMenuItemView item : items) {
			item.setChecked(false);
			if (item.key.equals(key)) {
				item.setChecked(true);
			}
		}
		onFragmentChecked(key);
	}

	private void initialize() {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xfffcfcfc);
		if (template == 1) {
			setPadding(0, -6, 0, -6);
		}
	}

	@Override
	public CommonMenuItemView addMenuItem(String key, int nIconid, int pIconid, String title, JSONObject jsonObj) {
		CommonMenuItemView item = null;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		// The screen width is split into 11 units: with 5 buttons under template 1, four side
		// items take 2 units each and the middle item 3, filling 11.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		screenWidth = screenWidth / 11;
		if (template != -1) {
			// A missing "orderNum" leaves 0, which never matches the middle slot because btnNum /
			// 2 + 1 is at least 1.
			int orderNum = 0;
			try {
				orderNum = jsonObj.getInt("orderNum");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			switch (template) {
				case 0: {
					item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
					break;
				}

				case 1: {
					// Integer division picks the center slot of an odd count, e.g. btnNum 5 gives
					// orderNum 3; an even count has no middle item.
					if (btnNum % 2 != 0 && btnNum / 2 + 1 == orderNum) {
						item = new MiddleMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.width = screenWidth * 3;
					} else {
						item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.width = screenWidth * 2;
					}
					break;
				}

				default:
					break;
			}
		} else {
			// Without a template, key "common" gets an ENormalMenuItemView with 30 px side
			// margins.
			if (key.equals("common")) {
				item = new ENormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
				lp.setMargins(30, 0, 30, 0);
			} else {
				item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
			}
		}
		this.addView(item, lp);
		items.add(item);
		return item;
	}

	/**
	 * Left empty, so clicks change only the checked state here.
	 */
	@Override
	public void onFragmentChecked(String key) {
		
	}
}

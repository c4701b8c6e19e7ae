/*
 * Horizontal tab strip for templates 2 to 4 that chooses each item's view type, width and top
 * margin from the template and the item's position. An odd button count puts a MiddleMenuItemView
 * (template 3) or BigMenuItemView (template 4) in the center slot, three of eleven screen units
 * wide, with two units for each other item. Template -1 makes only normal items with default
 * layout. A broadcast click checks the item whose key matches and unchecks the rest.
 */
package com.obdelin.view.tabview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quaviro.BingoApplication;
import com.quaviro.util.UnitConverter;
import com.obdelin.view.itemview.BigMenuItemView;
import com.obdelin.view.itemview.CommonMenuItemView;
import com.obdelin.view.itemview.MiddleMenuItemView;
import com.obdelin.view.itemview.NormalMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class TableTabMenu extends CommonTabMenu {

	public TableTabMenu(Context context, int template, int btnNum) {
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
		// Templates 3 and 4, the ones with a center item, get -6 px vertical padding.
		if (template == 3 || template == 4) {
			setPadding(0, -6, 0, -6);
		}
	}

	@Override
	public CommonMenuItemView addMenuItem(String key, int nIconid, int pIconid, String title, JSONObject jsonObj) {
		CommonMenuItemView item = null;
		// Width starts as MATCH_PARENT with weight 1; templates 3 and 4 replace it with screen
		// units.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// One unit is a screen width divided by 11; e.g. 5 buttons need 4 × 2 + 3 = 11 units.
		screenWidth = screenWidth / 11;
		if (template != -1) {
			// A missing "orderNum" leaves 0, so that item is never the middle one.
			int orderNum = 0;
			try {
				orderNum = jsonObj.getInt("orderNum");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (template) {
				// Every item is normal, pushed down 3 dip.
				case 2: {
					item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
					lp.setMargins(0, (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 3), 0, 0);
					break;
				}

				// The middle item is pushed down 16 dip; side items keep no top margin.
				case 3: {
					if (btnNum % 2 != 0 && btnNum / 2 + 1 == orderNum) {
						item = new MiddleMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.setMargins(0, (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 16), 0, 0);
						lp.width = screenWidth * 3;
					} else {
						item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.width = screenWidth * 2;
					}
					break;
				}
				// Here the big middle item keeps no top margin while side items are pushed down 12
				// dip.
				case 4: {
					if (btnNum % 2 != 0 && btnNum / 2 + 1 == orderNum) {
						item = new BigMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.width = screenWidth * 3;
					} else {
						item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
						lp.width = screenWidth * 2;
						lp.setMargins(0, (int) UnitConverter.applyDimension(BingoApplication.getInstance(), TypedValue.COMPLEX_UNIT_DIP, 12), 0, 0);
					}
					break;
				}

				default:
					break;
			}
		} else {
			// Without a template every item is normal with the default weighted layout.
			item = new NormalMenuItemView(nIconid, pIconid, title, key, jsonObj);
		}
		this.addView(item, lp);
		items.add(item);
		return item;
	}
}

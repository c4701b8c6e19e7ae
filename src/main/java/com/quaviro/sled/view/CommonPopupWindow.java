/*
 * Wraps one reusable PopupWindow that fills the screen and is shown centred over an anchor's
 * window. Each show method builds a fresh content view, sets it as the window content and shows
 * it. Tapping the backdrop dismisses the window, while menu items and buttons report to a
 * PopupWindowItemClickListener and then dismiss. Since every show call replaces the content, only
 * the latest layout is visible, and dismiss and isShowing act on that same window.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.sled.common.R;
import com.melvirex.util.InputMethodManager;

/**
 * 
 * 描述：弹出框(上方为居中的标题，下面为一个列表按钮。列表按钮下面为一个灰色按钮)
 *
 */
public class CommonPopupWindow {

	private PopupWindow mPopupWindow;
	private Context context;
	
	public CommonPopupWindow(Context context) {
		this.context = context;
		// The full-screen size lets the content's root act as a backdrop that catches taps outside
		// the menu; the true flag makes the window focusable.
		mPopupWindow = new PopupWindow(new View(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);  
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setAnimationStyle(R.anim.msgctr_popup_window_animation);
		mPopupWindow.update();
	}
	
	public void dismiss() {
		mPopupWindow.dismiss();
	}
	/**
	 * Shows imageV itself as the content; a tap on it dismisses the window and hides that view.
	 */
	public void showPasteImgWindow(View view, View imageV) {
		mPopupWindow.setContentView(imageV);
		imageV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				v.setVisibility(View.INVISIBLE);
			}
		});
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}
	@SuppressLint("ResourceAsColor")
	public void showPopupWindow(View view,String title,String[] menuStr,final PopupWindowItemClickListener itemClickListener) {
		View v = LayoutInflater.from(context).inflate(R.layout.ui_msgctr_popup_window, null);
		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.msg_center_popup_window_item_layout);
		TextView viewTitle = (TextView)v.findViewById(R.id.msg_center_popup_window_title);
		// A null title removes the title row entirely; a long title stays on one line, cut off
		// with an ellipsis.
		if(title == null) {
			viewTitle.setVisibility(View.GONE);
		} else {
			viewTitle.setText(title);
			viewTitle.setSingleLine();
			viewTitle.setEllipsize(TruncateAt.END);
		}
		mPopupWindow.setContentView(v);
		// Taps landing on the root, that is outside the item list, dismiss the window.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss(); 
				v.setVisibility(View.INVISIBLE); 
			}
		});
		// The empty listener makes the list clickable, so taps on its own padding are consumed
		// here instead of reaching the root and dismissing the window.
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			} 
		});
		for(int i = 0; i < menuStr.length; i ++) {
			TextView textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.list_item_bg_selector);
			textView.setText(menuStr[i]);
			// The tag holds the item's index, which the click handler unboxes and passes to
			// itemClick; for example, the third string reports 2.
			textView.setTag(i);
			textView.setTextSize(20);
			textView.setTextColor(context.getResources().getColor(R.color.black));
			textView.setPadding(35, 25, 0, 25);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a null listener the tap does nothing and the window stays open.
					if(itemClickListener != null) {
						itemClickListener.itemClick((Integer)v.getTag()); 
						mPopupWindow.dismiss(); 
					}
				}
			});
			itemLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Dividers go only between items, so three items get two lines.
			if(i != menuStr.length - 1) {
				View dividingLine = new View(context);
				dividingLine.setBackgroundColor(R.color.black); 
				itemLayout.addView(dividingLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
		}
		
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		InputMethodManager.hideSoftInputFromWindow();
	}


	/**
	 * Variant with an optional title, tip text and two buttons. Each part is shown or removed by
	 * its flag or null check, and the menu list is removed when menuStr is null or empty.
	 */
	@SuppressLint("ResourceAsColor")
	public void showPopupWindow(View view,String title,boolean tip,String tip_text,String[] menuStr,boolean left_Btn,boolean right_Btn,String left_text,String right_text,final PopupWindowItemClickListener itemClickListener) {
		View v = LayoutInflater.from(context).inflate(R.layout.ui_popupwindow_layout, null);
		LinearLayout itemLayout = (LinearLayout)v.findViewById(R.id.content);
		TextView  viewTitle = (TextView)v.findViewById(R.id.title_tv);
		TextView  tipTv = (TextView)v.findViewById(R.id.tip_tv);
		TextView  leftBtn = (TextView)v.findViewById(R.id.left_btn);
		TextView  rightBtn = (TextView)v.findViewById(R.id.right_btn);
		// The buttons report their view id rather than an index, so callers tell them apart from
		// menu positions by comparing against the layout's button ids. Unlike the item handler,
		// this listener must be non-null here.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.itemClick((Integer)v.getId());
				mPopupWindow.dismiss();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.itemClick((Integer)v.getId());
				mPopupWindow.dismiss();
			}
		});
		if(title == null) {
			viewTitle.setVisibility(View.GONE);
		} else {
			viewTitle.setText(title);
			viewTitle.setSingleLine();
			viewTitle.setEllipsize(TruncateAt.END);
		}

		if(!left_Btn) {
			leftBtn.setVisibility(View.GONE);
		}
		if(!right_Btn) {
			rightBtn.setVisibility(View.GONE);
		}
		if(!tip) {
			tipTv.setVisibility(View.GONE);
		}

		leftBtn.setText(left_text);
		rightBtn.setText(right_text);
		tipTv.setText(tip_text);

		mPopupWindow.setContentView(v);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				v.setVisibility(View.INVISIBLE);
			}
		});
		itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Here a divider precedes every item, including the first, separating the list from the
		// title and tip above; the tag again carries the 0-based index.
		if(menuStr!= null && menuStr.length>0) {
			for (int i = 0; i < menuStr.length; i++) {

				View dividingLine = new View(context);
				dividingLine.setBackgroundColor(0xffd2d2d2);
				itemLayout.addView(dividingLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				textView.setBackgroundResource(R.drawable.list_item_bg_selector);
				textView.setText(menuStr[i]);
				textView.setTag(i);
				textView.setTextSize(18);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(context.getResources().getColor(R.color.black));
				textView.setPadding(0, 20, 0, 20);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.itemClick((Integer) v.getTag());
							mPopupWindow.dismiss();
						}
					}
				});
				itemLayout.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			}
		}else{
			// With no items the whole list area is removed, leaving only the title, tip and
			// buttons.
			itemLayout.setVisibility(View.GONE);
		}

		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}


	/**
	 * Reports on the shared window, so it reflects whichever show method ran last.
	 */
	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}
	
	/**
	 * Receives a 0-based item index from menu taps or, in the button variant, a button's view id.
	 */
	public interface PopupWindowItemClickListener {
		public void itemClick(int position);
	}
}

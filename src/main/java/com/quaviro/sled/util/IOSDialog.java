/*
 * Builds two kinds of dialog from settings gathered through chained setters, each returning this.
 * createItemDialog lists items as clickable rows in a full-width sheet anchored to the bottom.
 * createAlertDialog shows an optional icon, title, message and a row or column of buttons. Each
 * create method reads the fields as they are when it is called, so setters must run first, and one
 * builder can create several dialogs.
 */
package com.quaviro.sled.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.sled.common.R;

public class IOSDialog {
	private Context context;
	private String[] items;  
	private String[] buttons;  
	private DialogInterface.OnClickListener itemListener;
	private IOSButtonListener buttonListener;
	private String title;
	/**
	 * A value of 0 hides the icon view in the alert dialog.
	 */
	private int iconRes;
	private String message;
	/**
	 * Only has an effect when a non-empty title is set; it shows or hides the line under the alert
	 * title.
	 */
	private boolean titleLine;
	public IOSDialog(Context context) {
		this.context = context;
	}
 
	public IOSDialog setItems(String[] items) {
		this.items = items;
		return this;
	}
	
	public IOSDialog setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public IOSDialog setIconRes(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}
	
	public IOSDialog setTitleLine(boolean titleLine){
		this.titleLine = titleLine;
		return this;
	}
	
	public IOSDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public IOSDialog setOnItemClickListener(final DialogInterface.OnClickListener listener) {
		this.itemListener = listener;
		return this;
	}
	
	public IOSDialog setButtons(String[] buttons, final IOSButtonListener listener) {
		this.buttons = buttons;
		this.buttonListener = listener;
		return this;
	}
	
	/**
	 * setItems must have been called with a non-null array, because items.length is read directly.
	 */
	public Dialog createItemDialog(){
		final Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
		dialog.setContentView(root);
		TextView titleView = (TextView) root.findViewById(R.id.title);
		View dividerView = root.findViewById(R.id.title_divider);
		if(TextUtils.isEmpty(title)){
			titleView.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		}else {
			titleView.setText(title);
		}
		LinearLayout parent = (LinearLayout)root.findViewById(R.id.dialogLayout);
		// Clears any children the inflated layout holds so that only the generated rows appear.
		parent.removeAllViews();
		for(int i = 0; i < items.length; i++){
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.rightMargin = 1;
			TextView tv = new TextView(context);
			tv.setLayoutParams(params1);
			tv.setTextSize(18);
			tv.setText(items[i]);
			tv.setTextColor(context.getResources().getColor(R.color.app_main_color));
			int pad = context.getResources().getDimensionPixelSize(R.dimen.padding10);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			// Chooses a background by position. With no title and three items, the rows get top2,
			// center and bottom2. With a title, the first row is center. A single item gets bottom
			// whether or not there is a title, because it is also the last row.
			if(i != items.length -1){
				if(TextUtils.isEmpty(title) && i == 0){
					tv.setBackgroundResource(R.drawable.menudialog_top2_selector);
				}else {
					tv.setBackgroundResource(R.drawable.menudialog_center_selector);
				}
			}else{
				if (items.length == 1) {
					tv.setBackgroundResource(R.drawable.menudialog_bottom_selector);
				}else{
					tv.setBackgroundResource(R.drawable.menudialog_bottom2_selector);
				}
			}
			// Copies the loop index into a final local so each click listener reports its own row.
			final int which = i;
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The dialog is dismissed before the item listener runs, so the listener sees
					// it already closing.
					dialog.dismiss();
					if(null != itemListener)
						itemListener.onClick(dialog, which);
				}
			});
			parent.addView(tv);
			// Adds a 1 px gray divider between rows but not after the last one.
			if(i != items.length -1){
				TextView divider = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
				divider.setLayoutParams(params);
				divider.setBackgroundResource(android.R.color.darker_gray);
				parent.addView(divider);
			}
		}
		// The ok view only dismisses the dialog and does not notify the item listener.
		root.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Stretches the dialog window to the screen width, and the gravity places it at the bottom
		// edge.
		lp.width = DisplayUtil.getScreenWidth(context);
		mWindow.setGravity(Gravity.BOTTOM);
		
		return dialog;
	}

	/**
	 * Empty or null title and message hide their views. Buttons are optional, and with none the
	 * dialog has only text and icon.
	 */
	@SuppressWarnings("deprecation")
	public Dialog createAlertDialog(){
		final Dialog dialog = new Dialog(context, R.style.alertView);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.alertview, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
		View titleLineView = view.findViewById(R.id.title_line);
		TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
		ImageView icon = (ImageView) view.findViewById(R.id.titileicon);
		if(iconRes != 0 ){
			icon.setBackgroundResource(iconRes);
		}else{
			icon.setVisibility(View.GONE);
		}
		if (title == null || title.equalsIgnoreCase("")) {
			titleTextView.setVisibility(View.GONE);
			titleLineView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
			if(titleLine){
				titleLineView.setVisibility(View.VISIBLE);
			}else {
				titleLineView.setVisibility(View.GONE);
			}

		}
		if (message == null || message.equalsIgnoreCase(""))
			messageTextView.setVisibility(View.GONE);
		else
			messageTextView.setText(message);
		
		Button pButton = new Button(context);
		pButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 44),
				1));
		pButton.setTextColor(context.getResources().getColor(R.color.app_main_color));
		
		LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
		// One button or more than two stack vertically, and exactly two sit side by side. For null
		// or empty buttons, the orientation from the layout file is kept.
		if (buttons != null && buttons.length == 1) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
		} else if (buttons != null && buttons.length == 2) {
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		}else if (buttons != null && buttons.length > 2) {
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
		}
		if (buttons != null && buttons.length > 0) {
			for (int i = 0; i < buttons.length; i++) {
				final int index = i;
				Button otherButton = new Button(context);
				otherButton.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DisplayUtil.dip2px(context,44),
						1));
				otherButton.setText(buttons[i]);
				otherButton.setTextColor(context.getResources().getColor(R.color.app_main_color));
				// In the horizontal case with two buttons, the first gets the left background and
				// the second the right one.
				if(buttonLayout.getOrientation() == LinearLayout.HORIZONTAL){
					if(1 == buttons.length){
						otherButton.setBackgroundResource(R.drawable.alert_bottom_button);
					}else if(i == 0){
						otherButton.setBackgroundResource(R.drawable.alert_left_button);
					}else if(i < buttons.length - 1){
						otherButton.setBackgroundResource(R.drawable.alert_middle_button);
					}else{
						otherButton.setBackgroundResource(R.drawable.alert_right_button);
					}
				}else{
					// Vertically, every button but the last uses the middle background and the
					// last uses the bottom one.
					if(i < buttons.length - 1){
						otherButton.setBackgroundResource(R.drawable.alert_middle_button);
					}else{
						otherButton.setBackgroundResource(R.drawable.alert_bottom_button);
					}
				}
				// A button click only notifies the listener and does not dismiss the dialog; the
				// listener must close it if needed.
				otherButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(buttonListener != null)
							buttonListener.onClick(index);
					}
				});
				buttonLayout.addView(otherButton);
			}
		}

		// 250 dp is converted to pixels for the current screen density before being used as the
		// minimum width.
		int viewWidth = DisplayUtil.dip2px(context, 250);
		view.setMinimumWidth(viewWidth);
		dialog.setContentView(view);
		
		return dialog;
	}
	
	/**
	 * Receives the index of the pressed button within the array passed to setButtons.
	 */
	public interface IOSButtonListener {
		public void onClick(int which);
	}
}

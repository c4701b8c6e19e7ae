/*
 * Shows a themed network-error dialog with a title text and a close view, both looked up by IDs
 * from the bingo.touch.core R class. setCloseButton forwards taps on the close view to a
 * DialogInterface listener.
 */
package com.quaviro.sled.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;

/**
 * 网络错误提示框
 */
public class NetErrorTipDialog extends Dialog{
	// 提示内容
	private TextView title;
	// 退出按钮
	private View close;

	public NetErrorTipDialog(Context context) {
		super(context, R.style.DialogTheme);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_net_error);
		// These IDs must exist in dialog_net_error; setTitle and setCloseButton use these fields
		// without null checks.
		title = (TextView) findViewById(bingo.touch.core.R.id.title);
		close = findViewById(bingo.touch.core.R.id.close);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// A null title hides the text view, and neither setTitle overload makes it visible again.
		if (title == null){
			this.title.setVisibility(View.GONE);
		}
		else{
			this.title.setText(title);
		}
	}
	
	@Override
	public void setTitle(int titleId) {
		title.setText(titleId);
	}

	public void setCloseButton(final DialogInterface.OnClickListener onYesClickListener){
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the close view's ID as its "which" argument, not one of the
				// DialogInterface BUTTON constants.
				if (onYesClickListener != null)
					onYesClickListener.onClick(NetErrorTipDialog.this, close.getId());
			}
		});
	}
}

/*
 * Shows a full-screen popup that offers share channels for one content model. The constructor
 * creates the PopupWindow. initLayoutView then inflates the layout, wires the cancel button and
 * the backdrop to dismiss, fills the channel row through buildChannelView and shows the popup at
 * the bottom of the activity's decor view. Each channel becomes a SharedItem. Tapping one copies
 * the model into a ShareParam, calls Share.share with that channel and the stored callback, and
 * then dismisses. onActivityResult is passed on to the window's Share instance.
 */
package com.quaviro.sled.view.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.sled.common.R;
import com.share.IShareActivity;
import com.share.model.ShareChannelModel;
import com.share.model.ShareContentModel;
import com.share.model.ShareParam;

public class ShareWindow implements IShareActivity, View.OnClickListener {

	private static final String TAG = "ShareWindow";
	private Activity currentActivity;
	private Share mShare;
	private PopupWindow mPopupWindow;
	private View view;
	private LinearLayout channelLayout;
	private ShareContentModel mShareModel;
	/**
	 * Set only by share() and null until then, in which case Share.share attaches no callback to
	 * the implementation.
	 */
	private Share.Callback callback;

	public ShareWindow(Activity activity, ShareContentModel model, View relateView) {
		currentActivity = activity;
		mShareModel = model;
		mShare = new Share(currentActivity);
		
		// The empty View is a placeholder that initLayoutView replaces before showing. The final
		// true argument makes the popup focusable.
		mPopupWindow = new PopupWindow(new View(currentActivity), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
		// 0x55 alpha is 85 of 255, about one third opaque black, drawn behind the sheet.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		mPopupWindow.setAnimationStyle(R.anim.msgctr_popup_window_animation);
		mPopupWindow.update();
		
		// Must run last, because it reads mPopupWindow and mShareModel and shows the popup, so
		// construction alone puts the window on screen.
		initLayoutView(relateView);
	}
	
	private void initLayoutView(View relateView){

		view = LayoutInflater.from(currentActivity).inflate(R.layout.share_popup_window, null);
		
		channelLayout = (LinearLayout)view.findViewById(R.id.channel_list);
		view.findViewById(R.id.cancel_share).setOnClickListener(this);
		view.findViewById(R.id.share_window_layout).setOnClickListener(this);

		buildChannelView();

		mPopupWindow.setContentView(view);
		mPopupWindow.showAtLocation(currentActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void buildChannelView(){

		if(mShareModel == null) return;
		Log.i(TAG, "#buildChannelView type = " + mShareModel.getType());
		// Zero width with weight 1 splits the row evenly between items, so four channels each get
		// a quarter of the width.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.weight = 1;
		String[] channelList = mShare.availableChannel(mShareModel.getType());
		// No channels are offered when the content type is missing
		if(channelList == null) return;
		for(String channel : channelList) {
			ShareChannelModel sharedModel = new ShareChannelModel();
			sharedModel.setChannel(channel);
			// Names must match the strings in Share.availableChannel and Share.initShare. An
			// unmatched name still gets an item, but with no title or icon set.
			if("QQ".equals(channel)){

				sharedModel.setTitle(currentActivity.getString(R.string.share_channel_QQ));
				sharedModel.setResID(R.drawable.qq);
			}else if("QZone".equals(channel)){
				sharedModel.setTitle(currentActivity.getString(R.string.share_channel_QZONE));
				sharedModel.setResID(R.drawable.qq_zone);
			}else if("WXSceneSession".equals(channel)){
				sharedModel.setTitle(currentActivity.getString(R.string.share_channel_WXSession));
				sharedModel.setResID(R.drawable.wechat_icon);
			}else if("WXSceneTimeline".equals(channel)){
				sharedModel.setTitle(currentActivity.getString(R.string.share_channel_WXTimeline));
				sharedModel.setResID(R.drawable.time_line);
			}
			SharedItem sharedItem = new SharedItem(currentActivity, sharedModel);
			sharedItem.setOnClickListener(this);
			channelLayout.addView(sharedItem, llp);
		}

	}

	@Override
	public void onClick(View v) {

		// A channel tap starts the share before dismissing. The cancel button and a tap on the
		// backdrop layout only dismiss.
		if(v instanceof SharedItem){
			((SharedItem)v).onClick();
			mPopupWindow.dismiss();
		}else if(v.getId() == R.id.cancel_share){
			mPopupWindow.dismiss();
		}else if(v.getId() == R.id.share_window_layout){
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(mShare != null){
			mShare.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Checks input like Share.share, returning -1 for null content and -2 for a null type, but
	 * stores the callback before either check. On success it replaces the model that channel taps
	 * read later. The type argument is only null-checked; items send the model's own type.
	 */
	public int share(String type, ShareContentModel shareContent, Share.Callback callback){
		this.callback = callback;

		if(shareContent == null) {
			Log.i(TAG, "#share 分享内容为空");
			return -1;
		}
		if(type == null) {
			Log.i(TAG, "#share 分享内容类型不支持");
			return -2;
		}
		mShareModel = shareContent;

		return 0;
	}


	/**
	 * One channel button: an icon above a small label in a vertical, centered layout padded by dp5
	 * on every side, holding its channel in model.
	 */
	class SharedItem extends LinearLayout {

		ShareChannelModel model;
		int dp5;

		public SharedItem(Context context, ShareChannelModel sharedModel) {
			super(context);
			model = sharedModel;
			// Example: at density 2.0, dip2px(5) = 5 × 2 + 0.5 = 10.5, and the cast truncates it
			// to 10 px.
			dp5 = (int)dip2px(5);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			initViews(context);
			setPadding(dp5, dp5, dp5, dp5);

		}

		private void initViews(Context context){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(model.getResID());
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setText(model.getTitle());
			textView.setTextColor(Color.BLACK);
			// The label is 9sp black text, centered under the icon.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
			textView.setPadding(0, dp5, 0, dp5);
			// The icon is square with sides ten times dp5, so at density 2.0 it is 10 × 10 = 100
			// px.
			addView(imageView, 10*dp5, 10*dp5);
			addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Reads the outer window's mShareModel at tap time, so a model set later through share()
		 * is the one sent. The window's callback, possibly null, goes along.
		 */
		public void onClick(){
			ShareParam param = new ShareParam();
			param.setType(mShareModel.getType());
			param.setTitle(mShareModel.getTitle());
			param.setDesc(mShareModel.getDesc());
			param.setThumbUrl(mShareModel.getThumbUrl());
			param.setTargetUrl(mShareModel.getTargetUrl());
			param.setJumpUrl(mShareModel.getJumpUrl());
			int result = mShare.share(model.getChannel(), mShareModel.getType() , param, callback);
			Log.i(TAG, "$ShareListItemClickImpl#onItemClick result = " + result);
		}

		/**
		 * Uses the system display density, not the context's. The added 0.5 makes the caller's int
		 * cast round to the nearest pixel instead of truncating.
		 */
		public float dip2px(float dipValue){
			final float scale = Resources.getSystem().getDisplayMetrics().density;
			return dipValue * scale + 0.5f;
		}
	}
}

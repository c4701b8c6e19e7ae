/*
 * Shows the account header: a login prompt when signed out, or the user's round photo, name,
 * masked phone number and rank when signed in. initViews binds the views and tints the header with
 * colorValue; initListeners sends login taps to JmtLoginActivity and header taps to
 * UserCenterActivity. onUserManagerFragmentResume and userChange both check AuthManager.isLogin,
 * switch between the login and user layouts, and fill the user fields through initUserInfo when
 * logged in.
 */
package com.quaviro.sled.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.sdk.R;
import com.quaviro.sled.JMTFragment;
import com.quaviro.sled.activity.login.JmtLoginActivity;
import com.quaviro.sled.activity.mine.UserCenterActivity;
import com.quaviro.sled.authentication.AuthManager;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.UserModel;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quaviro.sled.util.DataUtil;
import com.quaviro.util.LogPrint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class EUserManagerFragment extends JMTFragment{
	/**
	 * Photos are cached in memory and on disk, drawn as circles, and replaced by the default photo
	 * while loading, on failure and for an empty URI.
	 */
	public DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.default_user_photo)
			.showImageOnLoading(R.drawable.default_user_photo).showImageForEmptyUri(R.drawable.default_user_photo).displayer(new CircleBitmapDisplayer()).build();
	private View userManagerLayout;
	private View login_button;
	private View login;
	private View phoneContainer;
	private TextView phoneNumber;
	private ImageView photo;
	private View nameContainer;
	private TextView name_tv;
	private TextView userLevel;
	private TextView login_tv;
	
	@Override
	protected View onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(com.quaviro.ewtplat.R.layout.fragment_usermanager_e, container, false);
		return rootView;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// This is the same view as the login field bound below. Color.parseColor throws
		// IllegalArgumentException if colorValue cannot be parsed.
		View titleBarLayout = findViewById(com.quaviro.ewtplat.R.id.login);
		int color = Color.parseColor(colorValue);
		titleBarLayout.setBackgroundColor(color);
		
		phoneContainer = findViewById(com.quaviro.ewtplat.R.id.phone_container);
		phoneNumber = (TextView) findViewById(com.quaviro.ewtplat.R.id.phone);
		photo = (ImageView) rootView.findViewById(com.quaviro.ewtplat.R.id.photo);
		name_tv = (TextView) rootView.findViewById(com.quaviro.ewtplat.R.id.name_tv);

		userLevel = (TextView) rootView.findViewById(com.quaviro.ewtplat.R.id.user_certification);
		
		userManagerLayout = rootView.findViewById(com.quaviro.ewtplat.R.id.userManagerLayout);
		userManagerLayout.setBackgroundColor(Color.parseColor(colorValue));
		login = rootView.findViewById(com.quaviro.ewtplat.R.id.login);
		login_button = rootView.findViewById(com.quaviro.ewtplat.R.id.login_button);
		login_tv = (TextView) rootView.findViewById(com.quaviro.ewtplat.R.id.login_tv);
		nameContainer = rootView.findViewById(com.quaviro.ewtplat.R.id.nameContainer);
		
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		// The text link and the button both open the login screen.
		login_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), JmtLoginActivity.class);
				getActivity().startActivity(intent);
			}
		});
		// Tapping the signed-in header opens the user center.
		userManagerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), UserCenterActivity.class);
				startActivity(intent);
			}
		});
		login_button.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),JmtLoginActivity.class);
                getActivity().startActivity(intent);
            }
        });
	}

	/**
	 * Runs when the fragment is shown again. An empty file URL sets the default photo directly
	 * instead of going through ImageLoader.
	 */
	public void onUserManagerFragmentResume(){
		LogPrint.debug("UserManagerFragment", "UserManagerFragment onUserManagerFragmentResume() run");
		if(AuthManager.isLogin()){
			initUserInfo();
			//加载个人照片
			String picPath = HttpRequestClient.getFileUrl(AuthManager.getLoginInfo().getUserModel().getPicture());
			if(!TextUtils.isEmpty(picPath)) {
				ImageLoader.getInstance().displayImage(picPath, photo, options);
			} else {
				photo.setImageResource(R.drawable.default_user_photo);
			}
			login.setVisibility(View.GONE);
			userManagerLayout.setVisibility(View.VISIBLE);
		}else{
			login.setVisibility(View.VISIBLE);
			userManagerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called on a login change. Unlike the resume path, the URL is passed to ImageLoader without
	 * an empty check, so an empty one falls back to the option's empty-URI image.
	 */
	@Override
	public void userChange(Intent intent) {
		LogPrint.debug("UserManagerFragment", "UserManagerFragment userChange() run");
		if(AuthManager.isLogin()){
			login.setVisibility(View.GONE);
			userManagerLayout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					HttpRequestClient.getFileUrl(AuthManager.getLoginInfo().getUserModel().getPicture()), photo, options);
			initUserInfo();
		}else{
			login.setVisibility(View.VISIBLE);
			userManagerLayout.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Needs a logged-in user, since it reads AuthManager.getLoginInfo. An empty full name hides
	 * the name row, and an empty mobile hides the phone row; a present number is masked by
	 * DataUtil.getHidePhoneNum. The rank is always set, even when null.
	 */
	private void initUserInfo() {
		UserModel user=AuthManager.getLoginInfo().getUserModel();
		String name;
		if(TextUtils.isEmpty(user.getFullName()))
			name="";
		else
			name=user.getFullName();
		String phonenum = user.getMobile();
		
		if(TextUtils.isEmpty(name)){
			nameContainer.setVisibility(View.GONE);
		}else{
			nameContainer.setVisibility(View.VISIBLE);
			name_tv.setText(name);
		}
		
		if(!TextUtils.isEmpty(phonenum)){
			phoneContainer.setVisibility(View.VISIBLE);
			phoneNumber.setText(DataUtil.getHidePhoneNum(phonenum));
		}else
			phoneContainer.setVisibility(View.GONE);
		
		userLevel.setText(user.getRankName());

	}
	/**
	 * 统计用户卡片的数量
	 */
	private void countUserCard(){
		CardItemModel.getBindCardCount();
	}

}

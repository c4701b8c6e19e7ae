/*
 * Shows a swipeable gallery of images whose paths, start index and title come from the launching
 * Intent. loadData fills these fields and must run before the views are bound, since initViews
 * reads them right afterwards. A null path list finishes the activity. SampleImgPagerAdapter
 * renders the pages and toggles the loading spinner through its show and hide callbacks. With more
 * than one image, a position counter tracks the selected page.
 */
package com.quaviro.sled.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.adapter.SampleImgPagerAdapter;

import java.util.ArrayList;

public class PhotoViewActivity extends JMTBaseActivity {
	private SampleImgPagerAdapter sampleImgPagerAdapter;
	public Context mContext;
	private ViewPager mViewPager;
	private int currentViewPosition = 0;
	private TextView mTextViewCurrentViewPosition;
	private ProgressBar spinner = null;
	private ArrayList<String> imagePathList = new ArrayList<String>();
	private TextView imgTitle;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Must run first because title, imagePathList and currentViewPosition are read below.
		loadData();
		imgTitle = (TextView) findViewById(R.id.image_title);
		mViewPager = (ViewPager) findViewById(R.id.image_view_vp);
		mTextViewCurrentViewPosition = (TextView) findViewById(R.id.image_which);
		spinner = (ProgressBar) findViewById(R.id.loading);
		imgTitle.setText(title);
		// no image list was passed; the activity is already finishing
		if (imagePathList == null) {
			return;
		}
		if (imagePathList.size() > 0) {
			sampleImgPagerAdapter = new SampleImgPagerAdapter(this, imagePathList);
			sampleImgPagerAdapter.setOnPhotoViewItemLister(new SampleImgPagerAdapter.PhotoViewItemLister() {

				@Override
				public void itemImageShow() {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void itemImageHide() {
					spinner.setVisibility(View.GONE);
				}
			});

			mViewPager.setAdapter(sampleImgPagerAdapter);
		}

		// A single image gets no counter update or page listener, so the counter view keeps its
		// layout text.
		if (imagePathList.size() > 1) {
			// Keeps up to four pages on each side of the current one alive, so nearby images need
			// not reload when swiping back.
			mViewPager.setOffscreenPageLimit(4);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageSelected(int position) {
					currentViewPosition = position;
					// The counter is one-based: position 2 of five images shows "3/5".
					mTextViewCurrentViewPosition.setText((currentViewPosition + 1) + "/" + imagePathList.size());
				}

			});
			mViewPager.setCurrentItem(currentViewPosition);
			mTextViewCurrentViewPosition.setText((currentViewPosition + 1) + "/" + imagePathList.size());
		}
	}

	private void loadData() {
		Bundle bundle = getIntent().getExtras();
		imagePathList = bundle.getStringArrayList(CommonStatic.TAG_VIEW_IMAGE_LIST);
		title = bundle.getString("IMG_INFO_NAME");
		if (imagePathList == null) {
			finish();
		}
		// A missing index yields 0, which is the first image.
		currentViewPosition = bundle.getInt(CommonStatic.TAG_VIEW_IMAGE_INDEX);
	}
}

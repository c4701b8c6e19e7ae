/*
 * Builds a list footer holding a progress bar and a "no more" text view, inflated from
 * loading_more and sized to the list's width. Callers pick what shows: setHasMore(true) shows only
 * the spinner, setHasMoreSec(true) shows only the text, and either method called with false hides
 * both.
 */
package com.quaviro.sled.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.ewtplat.R;

public class LoadingMoreLayout extends RelativeLayout{
	private Context context;
	private ProgressBar progressBar;
	private TextView noMore;

	public LoadingMoreLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_more, this);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		noMore = (TextView) view.findViewById(R.id.noMore);
		// AbsListView.LayoutParams lets the view be added directly as a row of a list view.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * 设置是否有更多数据
	 * @param hasMore
	 */
	public void setHasMore(boolean hasMore){
		if (hasMore) {
			progressBar.setVisibility(View.VISIBLE);
			noMore.setVisibility(View.GONE);
		} else{
			progressBar.setVisibility(View.GONE);
			noMore.setVisibility(View.GONE);
		}
	}
	
	public void setHasMoreSec(boolean hasMore){
		if (hasMore) {
			progressBar.setVisibility(View.GONE);
			noMore.setVisibility(View.VISIBLE);
		} else{
			progressBar.setVisibility(View.GONE);
			noMore.setVisibility(View.GONE);
		}
	}
}

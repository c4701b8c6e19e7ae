/*
 * Abstract base for activities that show a server-fed list with pull-to-refresh and load-more at
 * the bottom. Subclasses give the HTTP type, URL and parameters and handle the raw response in
 * Success or Failure. listDataService sends the request for both a pull and a load-more, and
 * isRefresh and isLoadMore tell which one it was. onRefreshComplete is the shared ending: it
 * clears the load-more guard, fixes the footers through checkData and shows or hides noDataTip.
 * listView and noDataTip must be set before initPagingList and onRefreshComplete use them.
 */
package com.quaviro.sled.activity.home;

import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.activity.JMTBaseActivity;
import com.quaviro.sled.adapter.SimpleBaseAdapter;
import com.quaviro.sled.util.HttpUtil;
import com.quaviro.util.NetworkUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class PagingListActivity extends JMTBaseActivity{
	protected SimpleBaseAdapter adapter;
	
	private View footerView;
	private View footerNoMoreView;
	
	protected PtrClassicFrameLayout ptrFrameLayout;
	protected ListView listView;
	protected View noDataTip;
	protected boolean isRefresh = false;
	
	/**
	 * The shown code only resets this to 1 on a pull; moving to later pages is left to subclasses.
	 */
	protected int currentPage = 1;
	protected boolean isLoadMore = false;
	protected boolean hasMore = false;
	/**
	 * Blocks a second load-more request until onRefreshComplete clears it.
	 */
	private boolean loadingMore = false;
	/**
	 * -1 means no threshold for showing the "no more" footer.
	 */
	protected int screenMaxItemSize = -1;
	
	
	protected void initPagingList(SimpleBaseAdapter adapter) {
		View parent = (View) listView.getParent();
		// If the list is not directly inside a PtrFrameLayout, the method returns without setting
		// the adapter or any handler.
		if(!(parent instanceof PtrFrameLayout))
			return ;
		this.adapter = adapter;
		listView.setAdapter(adapter);
		ptrFrameLayout = (PtrClassicFrameLayout) parent;
		// Footers are inflated once and reused on later calls.
		if(footerView == null)
			this.footerView = getLayoutInflater().inflate(R.layout.list_foot, listView, false);
		if(footerNoMoreView == null)
			this.footerNoMoreView = getActivity().getLayoutInflater().inflate(R.layout.list_foot_empty, null);
		ptrFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!NetworkUtil.networkIsAvailable(getActivity())) {
					ptrFrameLayout.refreshComplete();
					toast.setText("当前网络不可用，请检查你的网络设置。");
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				} else {
					isRefresh = true;
					isLoadMore = false;
					// A pull always restarts from page 1 as a refresh, not a load-more.
					currentPage = 1;
					listDataService();
				}
			}
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		listView.setOnScrollListener(scrollListener);
	}
	protected void listDataService(){
		HttpUtil.syncRequest(getHttpType(), getBaseUrl(), getParams_2(), new HttpUtil.HttpCallback() {
			@Override
			public void onSuccess(String response) {
				Success(response);
			}
			
			@Override
			public void onFailure(String responseTip) {
				Failure(responseTip);
			}
		});
	}
	
	protected abstract void Success(String response);
	
	protected abstract void Failure(String responseTip);
	
	protected abstract List<StringFormItem> getParams_2();
	protected abstract HttpRequest.HttpType getHttpType();
	protected abstract String getBaseUrl();
	
	/**
	 * Past page 1 with more to load, the loading footer is removed and added again so it appears
	 * only once, and the scroll listener that noMoreToLoad detached is attached again.
	 */
	protected void checkData(){
		if (currentPage > 1 && hasMore) {
			if (listView.getFooterViewsCount() == 0) {
				listView.removeFooterView(footerNoMoreView);//删除没有更多
				listView.addFooterView(footerView, null, false);
			}else {
				listView.removeFooterView(footerNoMoreView);//删除没有更多
				listView.removeFooterView(footerView);//清楚后添加 避免重复内容
				listView.addFooterView(footerView, null, false);
			}
			listView.setOnScrollListener(scrollListener);
		}
		if(currentPage >= 1){
			if(!hasMore){
				noMoreToLoad();
			}
		}
	}
	
	protected void noMoreToLoad(){
		listView.removeFooterView(footerView);
		listView.removeFooterView(footerNoMoreView);
		// Counts data rows by removing headers after both footers are gone. For example, with
		// screenMaxItemSize 8, ten rows get the "no more" footer and five do not; with -1 any
		// non-empty list gets it.
		int count = listView.getAdapter().getCount() - listView.getHeaderViewsCount();
		if(screenMaxItemSize != -1 && count > screenMaxItemSize || screenMaxItemSize == -1 && count > 0)
			listView.addFooterView(footerNoMoreView, null, false);
		// Detaching the listener stops load-more until checkData attaches it again.
		listView.setOnScrollListener(null);
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://静止状态
				// Load-more fires only when scrolling stops with the last adapter position on
				// screen; getChildAt needs an index relative to the first visible position.
				int position = view.getLastVisiblePosition();
				if(position == view.getCount() - 1){
					Rect rect = new Rect();
					View last_child = view.getChildAt(position - view.getFirstVisiblePosition());
					boolean visible = last_child.getGlobalVisibleRect(rect);
					if(visible && hasMore && !loadingMore){
						loadingMore = true;
						isLoadMore = true;
						isRefresh = false;
						
						listDataService();
					}
				}
				break;
			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * The delayed autoRefresh goes through onRefreshBegin, so it also resets to page 1.
	 */
	protected void refreshData(){
		 ptrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrameLayout.autoRefresh();
			}
		}, 100);
	}
	
	protected void onRefreshComplete(){
		loadingMore = false;
		checkData();
		ptrFrameLayout.refreshComplete();
		// getDataSource size decides whether the empty-list tip shows.
		if(adapter.getDataSource().size() == 0){
			noDataTip.setVisibility(View.VISIBLE);
		}else{
			noDataTip.setVisibility(View.GONE);
		}
	}

}

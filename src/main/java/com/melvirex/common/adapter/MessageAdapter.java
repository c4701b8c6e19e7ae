/*
 * Base list adapter that wraps the subclass's getView2 and manages SplitLineView dividers. The
 * first time it sees a row view, it hides every SplitLineView except the last one and caches that
 * one in the view tag under R.id.bgadapter_cache. Later calls reuse the cached divider and only
 * reset its left padding.
 */
package com.melvirex.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvirex.common.util.DataUtil;
import com.melvirex.common.view.SplitLineView;
import com.quaviro.view.ViewUtil;
import com.melvirex.sdk.message.R;
import com.quaviro.util.UnitConverter;

import java.util.ArrayList;

public abstract class MessageAdapter extends BaseAdapter{

	/**
	 * Sentinel stored in the tag when a row has no SplitLineView, so recycled views are not
	 * scanned again.
	 */
	private final Object NULL = new Object();
	private Integer splitLinePaddingLeft = null;
	
	/**
	 * Converts getPaddingLeftDip() to pixels once, with unit 1 meaning dip, and caches the result.
	 * With the current 0 dip the padding is 0.
	 */
	private int getPaddingLeftCore(){
		if(splitLinePaddingLeft == null){
			// unit 1 = dip
			splitLinePaddingLeft = (int)UnitConverter.applyDimension(DataUtil.instance.getApplicationContext(), 1, getPaddingLeftDip());
		}
		return splitLinePaddingLeft;
	}
	
	private int getPaddingLeftDip(){
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View ret = getView2(position, convertView, parent);
		
		// A null tag means this row view has not been scanned yet.
		Object obj = ret.getTag(R.id.bgadapter_cache);
		if(obj == null){
			final ArrayList<SplitLineView> finded = ViewUtil.findViewsByType(ret, SplitLineView.class);
			if(finded.size() > 0){
				for(int i = 0, len = finded.size(); i < len; i++){
					SplitLineView tmp = finded.get(i);
					if(i == finded.size() - 1){
						ret.setTag(R.id.bgadapter_cache, finded.get(finded.size() - 1));
					}else{
						tmp.setVisibility(View.GONE);
					}
				}
			}else{
				ret.setTag(R.id.bgadapter_cache, NULL);
			}
		}
		obj = ret.getTag(R.id.bgadapter_cache);
		if(obj instanceof SplitLineView){
			SplitLineView splitLineView = (SplitLineView)obj;
			// The last row always gets padding 0. For example, with getCount() 5, position 4 gets
			// 0 and positions 0 to 3 get getPaddingLeftCore().
			if(position == getCount() - 1){
				splitLineView.setPaddingLeft(0);
			}else{
				splitLineView.setPaddingLeft(getPaddingLeftCore());
			}
		}
		
		return ret;
	}
	
	public abstract View getView2(int position, View convertView, ViewGroup parent);
}

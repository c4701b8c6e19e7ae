/*
 * Shows one news item as a row with title, date, source and an optional picture; a tap writes a
 * platform log entry with code "005" holding the title and opens JmtWebActivity with the item as
 * the "model" extra. getView builds a fresh row on every call and ignores convertView.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.activity.JmtWebActivity;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemView extends FrameLayout {
	
	protected JmtNewsModel model;
	protected TextView titleView;
	protected TextView newsDateView;
	protected ImageView iconView;
	protected TextView InfoFrom;
	
	public NewsItemView(Context context) {
		super(context);
		initialize();
	}
	
	/**
	 * Needs an Activity context, since the layout is inflated through the Activity's inflater.
	 */
	protected void initialize() {
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.jmt_index_news_item_view, this);
		titleView = (TextView) findViewById(R.id.title_view);
		newsDateView = (TextView) findViewById(R.id.news_date_view);
		iconView = (ImageView) findViewById(R.id.icon_view);
		InfoFrom = (TextView) findViewById(R.id.info_from);
	
	}
	
	public void setModel(JmtNewsModel model) {
		this.model = model;
		titleView.setText(model.getTitle());			
		newsDateView.setText(DataUtil.getDateFormat("yyyy-MM-dd",model.getPubdate()));
		// A source that is null, the text "null" or empty falls back to "未知" in the same news_from
		// format.
		if(model.getSource()!=null&&!model.getSource().equals("null") && !TextUtils.isEmpty(model.getSource()))
		InfoFrom.setText(getContext().getResources().getString(R.string.news_from,model.getSource()));
		else InfoFrom.setText(getContext().getResources().getString(R.string.news_from,"未知"));
		// Without a picture URL the icon is hidden; otherwise it is shown again and filled
		// asynchronously by ImageLoader.
		if(model.getPic()==null||TextUtils.isEmpty(model.getPic()))
		{
			iconView.setVisibility(View.GONE);
		}else 
		{
			iconView.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(model.getPic(), iconView);
		}
		// The listener reads the model field when tapped, so it always opens the item bound last.
		initListeners();
	}
	
	private void initListeners() {
		setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				//转到新闻网页
				Intent i = new Intent(getContext(), JmtWebActivity.class);
				i.putExtra("model", model);
				JSONObject data=new JSONObject();
				// A failure to add the title is only printed; the log entry and navigation still
				// happen.
				try{
					data.put("标题", model.getTitle());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				LogManager.savePlatLog("005", data.toString(), "");
				getContext().startActivity(i);
			}
		});
	}

	public static View getView(Context context, View convertView, JmtNewsModel model) {
		View res = new NewsItemView(context);
		((NewsItemView) res).setModel(model);
		return res;
	}
	
}

/*
 * Binds news items to rows with a title, a formatted date, a source line and an optional picture.
 * Tapping a row writes a platform log entry keyed by the article title. It then opens the article
 * in a web activity with the model attached.
 */
package com.quaviro.sled.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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

public class JmtNewsListAdapter extends SimpleBaseAdapter<JmtNewsModel>{

	public JmtNewsListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int[] getItemResource() {
		return new int[]{R.layout.jmt_index_news_item_view};
	}

	@Override
	public View getItemView(final int position, View view, ViewHolder holder,
			int type) {
		final JmtNewsModel model = getItem(position);

		TextView title = (TextView) holder.getView(R.id.title_view);
		TextView newsDate = (TextView) holder.getView(R.id.news_date_view);
		ImageView icon = (ImageView) holder.getView(R.id.icon_view);
		TextView InfoFrom = (TextView) holder.getView(R.id.info_from);


		title.setText(model.getTitle());
		newsDate.setText(DataUtil.getDateFormat("yyyy-MM-dd", model.getPubdate()));

		// A null, empty or literal "null" source is replaced by a fixed placeholder, and both
		// cases are formatted through the news_from string resource.
		if(model.getSource() == null || model.getSource().equals("null") || TextUtils.isEmpty(model.getSource())){
			InfoFrom.setText(context.getResources().getString(R.string.news_from, "未知"));
		}else{
			InfoFrom.setText(context.getResources().getString(R.string.news_from, model.getSource()));
		}

		// The picture is loaded from its raw value, not through HttpRequestClient.getFileUrl as
		// other adapters do, so it must already be a full URL.
		if(model.getPic() != null && !TextUtils.isEmpty(model.getPic())){
			icon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getPic(), icon);
		}else{
			icon.setVisibility(View.GONE);
		}


		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, JmtWebActivity.class);

				intent.putExtra("model",model);
				
				JSONObject jsonObj = new JSONObject();
				
				// If putting the title fails, the log still goes out with an empty JSON object.
				try {
					jsonObj.put("标题", model.getTitle());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The log is written before the activity starts, on every tap.
				LogManager.savePlatLog("005", jsonObj.toString(), "");

				
				
				context.startActivity(intent);
			}
		});

		return view;
	}
}

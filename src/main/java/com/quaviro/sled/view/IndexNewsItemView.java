/*
 * Shows one news row with a title, a publish date, an optional source line, an optional picture
 * and a divider, and opens the news in the web screen when tapped. getView builds a new row on
 * every call, so each row takes its position and divider state from its own constructor, and
 * setModel fills it and attaches the click.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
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
import com.quaviro.sled.fragment.HotSpotNewsFragment;
import com.quaviro.sled.log.LogManager;
import com.quaviro.sled.model.JmtNewsModel;
import com.quaviro.sled.util.DataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InflateParams","ViewConstructor"})
public class IndexNewsItemView extends FrameLayout {
	protected View item;
	protected TextView titleView;
	protected TextView DateView;
	protected TextView infoFrom;
	protected ImageView iconView;
	private Context context;
	protected View lineView;
	protected JmtNewsModel model;
	protected int position;
	// The position is used only to hide the divider on the row at
	// HotSpotNewsFragment.defaultShowCount minus 1.
	public IndexNewsItemView(Context context,int position) {
		super(context);
		this.context = context;
		this.position = position;
		initialize();
	}
	// Needs an Activity context for the cast; the layout is attached to this frame.
	protected void initialize(){
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.jmt_index_news_item_view, this);
		item = findViewById(R.id.item_id);
		titleView = (TextView) findViewById(R.id.title_view);
		DateView = (TextView) findViewById(R.id.news_date_view);
		infoFrom = (TextView) findViewById(R.id.info_from);
		iconView = (ImageView) findViewById(R.id.icon_view);
		lineView = findViewById(R.id.line_view);
	}

	public void setModel(JmtNewsModel model){
		this.model = model;
		titleView.setText(model.getTitle());
		// Shows the publish date as year-month-day only.
		DateView.setText(DataUtil.getDateFormat("yyyy-MM-dd", model.getPubdate()));
		// The literal text "null" also counts as no source; INVISIBLE hides the line but keeps its
		// space, so the row keeps its height.
		if (!TextUtils.isEmpty(model.getSource())&&!model.getSource().equals("null")) {
            infoFrom.setVisibility(View.VISIBLE);
	        infoFrom.setText(getContext().getResources().
	        	getString(R.string.news_from,model.getSource()));
		}else {
            infoFrom.setVisibility(INVISIBLE);
		}
		// Without a picture the icon is GONE and takes no space.
		if (model.getPic() != null && !TextUtils.isEmpty(model.getPic())) {
			iconView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getPic(), iconView);
		}else {
            iconView.setVisibility(View.GONE);
		}
		// Hides the divider on the last row shown by default, e.g. with a default count of 3, the
		// row at position 2.
		if (position == HotSpotNewsFragment.defaultShowCount-1) {
			lineView.setVisibility(View.GONE);
		}
		initListeners();
	}
    private void initListeners() {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the whole model to the web screen and logs code "005" with a JSON object
                // whose single key holds the title.
                Intent webIntent = new Intent(getContext(), JmtWebActivity.class);
                webIntent.putExtra("model", model);
                JSONObject json = new JSONObject();
                try {
                    json.put("标题", model.getTitle());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LogManager.savePlatLog("005", json.toString(), "");
                getContext().startActivity(webIntent);
            }
        });
    }

	public static View getView(Context context, View convertView,JmtNewsModel model,int position) {
		// The passed convertView is ignored and a new row is built on every call, so rows are
		// never recycled.
		convertView = new IndexNewsItemView(context,position);
		IndexNewsItemView indexNewsItemView = (IndexNewsItemView) convertView;
		indexNewsItemView.setModel(model);
		return convertView;
	}
}

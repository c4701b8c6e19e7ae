/*
 * Renders one affair record as a list row and handles its tap. getView reuses or creates a row,
 * keeps the presenter it is given in a static field shared by every row, and binds the record
 * through setModel. A tap on a record whose status is "1" and isRead is "0" first marks it read
 * through that presenter, saves it and broadcasts ACTION_REFRESH_AFFAIR, then launches by
 * actionType. Any exception during the tap, including a tap before setModel, ends in a failure
 * toast.
 */
package com.quaviro.sled.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.AppGlobal;
import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.app.AppUtil;
import com.quaviro.sled.model.AppModel;
import com.quaviro.sled.model.MyAffairModel;
import com.quaviro.sled.presenter.impl.MyAffairPresenter;
import com.quaviro.util.IniReader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MyAffiarItemView extends FrameLayout {
	
	protected MyAffairModel model;
	protected TextView titleView;
	protected TextView createdDateView;
	protected TextView briefView;
	private View handling;
	private TextView statusTv;
	
	public MyAffiarItemView(Context context) {
		super(context);
		initialize();
	}
	
	public MyAffiarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public MyAffiarItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}
	
	/**
	 * Static, so every row reads through the last non-null presenter passed to getView; passing
	 * null later keeps the earlier one.
	 */
	private static MyAffairPresenter myAffairPresenter ;
	
	private static void readAffair(MyAffairModel model){
		myAffairPresenter.read(model.getId());
	}

	/**
	 * Inflates through the context's Activity, so rows must be built with an Activity context or
	 * the cast throws.
	 */
	protected void initialize() {
		((Activity)getContext()).getLayoutInflater().inflate(R.layout.my_affair_item_view, this);
		titleView = (TextView) findViewById(R.id.title_view);
		createdDateView = (TextView) findViewById(R.id.created_date_view);
		briefView = (TextView) findViewById(R.id.brief_view);
		handling = findViewById(R.id.handling);
		statusTv=(TextView)findViewById(R.id.status);
		
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Same unread condition that shows the handling marker in setModel; the marker
					// is hidden and isRead set to "1" before save, so both the saved record and
					// the refreshed list see it as read.
					if(model.getStatus().equals("1") && model.getIsRead().equals("0")){
						readAffair(model);
						handling.setVisibility(View.GONE);
						model.setIsRead("1");
						model.save();
						getContext().sendBroadcast(new Intent(CommonStatic.ACTION_REFRESH_AFFAIR));
					}
					// Action types other than 1 and 2 do nothing beyond the read step above.
					switch (model.getActionType()) {
					case 1:
						AppModel appModel = new AppModel();
						appModel.setAppUrl(model.getActionParam());
						BTExecuter ex = new BTExecuter(appModel);
						ex.setIsDebug(true);
						ex.execute();
						break;
					case 2:
						// only the first section of the ini parameter is used
						IniReader iniReader = new IniReader(model.getActionParam());
						// The section name becomes the app code and every key of that section,
						// appUrl included, is copied into the launch parameters; e.g. a section
						// app1 with appUrl=u and k=v gives code app1 and params {appUrl=u, k=v}.
						for(Map.Entry<String, Properties> sectionEntry : iniReader.getSections().entrySet()){
							String appCode = sectionEntry.getKey();
							Properties prop = sectionEntry.getValue();
							String appUrl = prop.getProperty("appUrl");
							
							HashMap<String, String> params = new HashMap<String, String>();
							for(Map.Entry<Object, Object> entry : prop.entrySet()){
								params.put(entry.getKey().toString(), entry.getValue().toString());
							}
							AppUtil.startBingoTouchApp(getContext(), appCode, appUrl, params);
							break;
						}
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					BingoApplication.getInstance().postToast("打开失败！", Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * A null or empty status shows the status badge from the record: "1" with the green
	 * background, "0" with the red one; any non-empty status hides the badge.
	 */
	public void setModel(MyAffairModel model,String status) {
		this.model = model;
		titleView.setText(model.getTitle());
		createdDateView.setText(AppGlobal.sdf2.format(model.getCreatedDate()));
		briefView.setText(model.getBrief());
	
		if("1".equals(model.getStatus())&&"0".equals(model.getIsRead()))
			handling.setVisibility(View.VISIBLE);
		else
			handling.setVisibility(View.GONE);
		if(TextUtils.isEmpty(status))
		{if(model.getStatus().equals("1")){
			statusTv.setText("已完成");
			statusTv.setBackgroundResource(R.drawable.green_bg);
		}
		else if(model.getStatus().equals("0"))
		{
			statusTv.setText("办理中");
			statusTv.setBackgroundResource(R.drawable.red_bg);
		}
		}
		else statusTv.setVisibility(View.GONE);
	
	}
	

	/**
	 * A non-null convertView must be a MyAffiarItemView, since it is cast and rebound instead of
	 * inflating a new row.
	 */
	public static View getView(Context context, View convertView, MyAffairModel model,String status,
			MyAffairPresenter pPresenter) {
		if (pPresenter != null) {
			myAffairPresenter = pPresenter;
		}
		View res;
		if (convertView == null) {
			res = new MyAffiarItemView(context);
		} else {
			res = (MyAffiarItemView) convertView;
		}
		((MyAffiarItemView) res).setModel(model,status);
		return res;
	}
}

/*
 * Shows one consultation row with a title and a date, and opens its detail page in a web-based
 * activity when tapped. getConsultView reuses a recycled row when one is given. setValue reads the
 * row data from a map, keeps it in fields and replaces the click listener, so a tap always uses
 * the latest id.
 */
package com.quaviro.sled.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bingo.touch.link.BingoTouchActivity;

import com.quaviro.BingoApplication;
import com.quaviro.ewtplat.R;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.util.SharedPrefManager;

import java.util.Map;

@SuppressLint({ "InflateParams", "ViewConstructor" })
public class JmtConsultMoreView extends FrameLayout {
	protected TextView titleItem;
	protected TextView dateItem;
	private String title;
	private String date;
	private String id;

	public JmtConsultMoreView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.jmt_consult_more_list, this);
		titleItem = (TextView) findViewById(R.id.attrTitle);
		dateItem = (TextView) findViewById(R.id.attrDate);
	}

	// The map must hold attrTitle, attrDate and attrId; a missing key makes toString throw a
	// NullPointerException.
	public void setValue(Map<String, Object> consult,final View convertView) {
		title = consult.get("attrTitle").toString();
		titleItem.setText(title);
		// Keeps only the text before the first space, so a date-time value shows just its date
		// part.
		date = consult.get("attrDate").toString().split(" ")[0];
		dateItem.setText(date);
		id = consult.get("attrId").toString();

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// Starts the detail screen from the application's current activity, not this
				// view's context; the URL takes the row's id as its id query parameter.
				Intent intent = new Intent(BingoApplication.currentActivity,
						BingoTouchActivity.class);
				String startUrl = HttpRequestClient.WEB_CONSULT_URL
						+ "/intf/result_details.jsp?id=" + id;
				// The detail screen opens without a transition, and the stored access token goes
				// along as the "accessToken" extra.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("startUrl", startUrl);
				intent.putExtra("accessToken", SharedPrefManager.getInstance(BingoApplication.getInstance())
					.getAccessToken().token);
				BingoApplication.currentActivity
						.startActivity(intent);

			}
		});
	}

	// The listener goes on convertView, which is this same row here; a non-null convertView must
	// be a JmtConsultMoreView, since it is cast without a check.
	public static View getConsultView(Context context, View convertView,
			Map<String, Object> consult) {
		if (convertView == null) {
			convertView = new JmtConsultMoreView(context);
		}
		JmtConsultMoreView consultView = (JmtConsultMoreView) convertView;
		consultView.setValue(consult,convertView);
		return convertView;
	}
}

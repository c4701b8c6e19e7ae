/*
 * Lets the user type feedback and submit it to the server. On success it shows the server's reply
 * message and clears the input field.
 */
package com.quaviro.sled.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ewtplat.R;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpinionActivity extends JMTBaseActivity {

	protected View backView;
	protected EditText opinionEditText;
	protected TextView submitBut;
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion_activity);
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		View titleBarLayout = findViewById(bingo.touch.core.R.id.head_bar_layout);
		titleBarLayout.setBackgroundColor(Color.parseColor(colorValue));
		backView = findViewById(bingo.touch.core.R.id.back_view);
		submitBut = (TextView)findViewById(R.id.submitBut);
		opinionEditText = (EditText)findViewById(R.id.opinion_editText);
	}
	
	/**
	 * Reuses the inherited toast instance instead of creating a new one for each message.
	 */
	private void showToast(String msg){
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		submitBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if(!isLoading){
					final String _opinion = opinionEditText.getText().toString();
					// Input made only of whitespace counts as empty and is not sent.
					if(_opinion.trim().length() == 0){
						showToast(getResources().getString(R.string.toast_input_opinion));
					}else{
						// The request runs off the main thread because doWebRequest returns the
						// response synchronously; the UI update is posted back with runOnUiThread.
						new Thread(){
							
							@Override
							public void run() {
								
								List<FormItem> params = new ArrayList<FormItem>();
								params.add(new StringFormItem("opinion", _opinion));
								
								String url = "opinion/saveOpinion";
								try {
									// Sent as a form with a single opinion field; the reply's
									// message field is what the user sees.
									String d = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
									
									JSONObject dJSON = new JSONObject(d);
									final String message = dJSON.getString("message");
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											
											showToast(message);
											opinionEditText.setText("");
										}
									});
								} catch (Exception e) {
									
									// On any failure nothing is shown and the typed text stays in
									// place.
									e.printStackTrace();
								}
								
							}
						}.start();
					}
				}
			}
		});
	}

}

/*
 * Shows a small menu screen with two entries. The personal-centre entry just closes this screen,
 * and the bind-account entry opens HttpRequestClient.BINDACCOUNT through a BTExecuter built from
 * an AppModel.
 */
package com.quaviro.sled.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaviro.ewtplat.R;
import com.quaviro.sled.BTExecuter;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.AppModel;

public class JmtMiddleActivity extends JMTBaseActivity{
	//个人中心
	private TextView userCenter;
	//绑定证件信息
	private TextView bindAccount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set for anything the base
		// onCreate does.
		needGestureLock=false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jmt_activity_middle_layout);
	}
	protected void initViews(){
		super.initViews();
		userCenter=(TextView) findViewById(R.id.userCenter);
		bindAccount=(TextView) findViewById(R.id.bindAccount);
	}
	
	protected void initListeners(){
		super.initListeners();
		userCenter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//打开个人应用的时候，直接把此页面关闭
				finish();
			}
			
		});
		
		bindAccount.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The model carries the framework type and URL that BTExecuter needs. The executer
				// runs with debug enabled.
				AppModel am=new AppModel();
				am.setFrameworkType(3);
				am.setAppUrl(HttpRequestClient.BINDACCOUNT);
				BTExecuter btExecuter=new BTExecuter(am);
				btExecuter.setIsDebug(true);
				btExecuter.execute();
			}
			
		});
		
	}
}

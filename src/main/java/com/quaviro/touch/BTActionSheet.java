/*
 * Presents a two-choice action sheet and reports each choice to the Handler given at construction.
 * The sheet is hidden first. Choosing index 1 sends a message with what 1001 right away. Choosing
 * index 0 posts the stored appId to a favourites endpoint on a new thread, then answers with what
 * 1002 on success or 1003 on failure, each carrying a "msg" string in its data Bundle.
 */
package com.quaviro.touch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.MessageCodeModel;
import com.quaviro.util.Method;
import com.quaviro.view.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BTActionSheet extends ActionSheet {

	private String appId;
	private String userId;
	private Handler handler;
	/**
	 * Only this constructor sets appId and handler; the layout constructors leave them null, so a
	 * sheet built from XML has no handler to answer through.
	 */
	public BTActionSheet(Context context,
			String appId,
			String userId,
			Handler handler) {
		super(context);
		
		this.appId = appId;
		this.userId = userId;
		this.handler = handler;
	}

	public BTActionSheet(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BTActionSheet(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void show(){
		show(new String[]{"收藏","刷新"}, new Method.Action1<Integer>(){
			@Override
			public void invoke(Integer arg1) {
				BTActionSheet.this.hide();
				if(arg1==0){
					collect();
				}else if(arg1==1){
					Message message = new Message();
					message.what = 1001;
					handler.sendMessage(message);
				}
			}
		});
	}
	
	private void collect(){
		// The request blocks, so it runs on a fresh thread; results reach the caller only as
		// handler messages, which the Handler delivers on its own thread.
		new Thread(){
			@Override
			public void run() {
				String url = "myFavourite/saveMyFavouriteApp";
				List<FormItem> params = new ArrayList<FormItem>();
				params.add(new StringFormItem("remark", ""));
				params.add(new StringFormItem("appId", appId));
				try{
					String returnValue = HttpRequestClient.doWebRequest(url, HttpRequest.HttpType.FORM, params, null);
					MessageCodeModel messageCodeModel = new MessageCodeModel();
					messageCodeModel.loadFromJSONObject(new JSONObject(returnValue));
					Message message = new Message();
					message.what = 1002;
					Bundle b = new Bundle();
					b.putString("msg", messageCodeModel.getMessage());
					message.setData(b);
					handler.sendMessage(message);
				}catch(Exception ex){
					ex.printStackTrace();
					Message message = new Message();
					message.what = 1003;
					Bundle b = new Bundle();
					b.putString("msg", ex.getMessage());
					message.setData(b);
					handler.sendMessage(message);
				}
			}
		}.start();
	}

}

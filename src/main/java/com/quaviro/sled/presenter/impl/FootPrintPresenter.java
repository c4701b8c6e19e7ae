/*
 * Fills a caller-supplied list with a user's footprints for one list ID. It serves rows cached in
 * FootPrintCachModel unless a refresh is asked for or the cache is empty; in those cases
 * FootPrintThread fetches them. A remote fetch replaces the cached rows, saves each item with the
 * user and list IDs, reloads the list from the cache and sends what 1. A fetch error sends 0, and
 * a cache hit sends 3.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quaviro.sled.model.FootPrintCachModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.IFootPrintPresenter;
import com.quaviro.sled.thread.FootPrintThread;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FootPrintPresenter extends CommonPresenter implements
		IFootPrintPresenter{
	
	public FootPrintPresenter(Context context, Handler myHandler) {
		super(context, myHandler);
	}

	private void getRemoteFootPrintList(
			final List<FootPrintCachModel> footPrintList,
			final String userId,final String footPrintListID) {
		new FootPrintThread(footPrintListID){
			
			@Override
			public void success(JSONArray data) {
				super.success(data);
				// A null or empty reply leaves both the cache and the caller's list unchanged and
				// still sends 1.
				if (data!=null&&data.length() > 0) {
					footPrintList.clear();
					//删除缓存数据，然后执行插入操作。
					FootPrintCachModel.clearByPrintListId(userId,footPrintListID);
					
					for (int i = 0; i < data.length(); i++) {
						FootPrintCachModel model=new FootPrintCachModel();
						try {
							model.loadFromJSONObject(data.getJSONObject(i));
							model.setUserId(userId);
							model.setFootPrintListID(footPrintListID);
							model.save();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// The list is reloaded from the cache rather than built from the parsed
					// models. Items whose JSON failed to parse were never saved, so they are left
					// out.
					List<FootPrintCachModel> categoryList = FootPrintCachModel
							.getFootPrintList(userId,footPrintListID);
					footPrintList.addAll(categoryList);
				}
				sendMsg(1);
			}
			
			@Override
			public void error(Exception e) {
				super.error(e);
				sendMsg(0);
			}
		}.start();
		
	}
	
	private void sendMsg(int status){
		Message msg = new Message();
		msg.what = status;
		sendMessage(msg);
	}

	@Override
	public void getFootPrintList(List<FootPrintCachModel> footPrintList,
			final String userId, final String footPrintListID, final boolean isRefresh) {
		if(footPrintList==null){
			footPrintList=new ArrayList<FootPrintCachModel>();
		}
		footPrintList.clear();
		List<FootPrintCachModel> categoryList = FootPrintCachModel.getFootPrintList(userId,footPrintListID);
		footPrintList.addAll(categoryList);
		// The remote path fills footPrintList on the worker thread, so its contents are final only
		// once the status message is sent.
		if(isRefresh || footPrintList.size() == 0) {
			getRemoteFootPrintList(footPrintList,userId, footPrintListID);
		}else {
			sendMsg(3);
		}
		
	}
}

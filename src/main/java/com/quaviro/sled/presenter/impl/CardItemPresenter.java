/*
 * Loads, saves, deletes and uploads pictures for a card's property items. It reports to the
 * handler as what 1 for list filled, 2 for a failure with text under "info", 3 for a save
 * answered, 4 for a delete answered and 5 for a picture uploaded. Callers pass in a list that
 * these methods clear and then fill, either at once from local CardItemModel storage or later in a
 * worker callback, so the list is complete only once what 1 arrives. Every send overwrites the
 * shared message field.
 */
package com.quaviro.sled.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaviro.http.FileFormItem;
import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.sled.httpclient.HttpRequestClient;
import com.quaviro.sled.model.CardItemModel;
import com.quaviro.sled.model.CardTypeModel;
import com.quaviro.sled.model.MessageCodeModel;
import com.quaviro.sled.presenter.CommonPresenter;
import com.quaviro.sled.presenter.ICardItemPresenter;
import com.quaviro.sled.thread.CardItemThread;
import com.quaviro.sled.thread.CardThread;
import com.quaviro.sled.thread.DeleteCardThread;
import com.quaviro.sled.thread.SaveCardThread;
import com.quaviro.view.PictureActionSheet;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardItemPresenter extends CommonPresenter implements ICardItemPresenter {

	public CardItemPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void saveFile(final String code) {
		// Uploads the picture from the fixed path PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH
		// rather than from an argument. code travels with the reply so the receiver can match the
		// picture to its item.
		new Thread(){
			@Override
			public void run() {
				try {
					List<FormItem> params = new ArrayList<FormItem>();
					FileFormItem fileItem = new FileFormItem("file", PictureActionSheet.TEMP_CAMERA_CUT_SAVE_PATH);
					params.add(fileItem);
					String d = HttpRequestClient.doWebRequest(HttpRequestClient.WEB_FILEPATH_UPLOAD, HttpRequest.HttpType.FORM, params, null);
					JSONObject o = new JSONObject(d);
					// A reply without "filePath" throws and is reported as what 2 with the
					// exception text.
					String pic = o.getString("filePath");
					message = new Message();
					Bundle b = new Bundle();
					b.putString("pic", pic);
					b.putString("code", code);
					message.what = 5;
					message.setData(b);
					sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					sendMsgWithMsg(2, e.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void getCardItems(final List<CardItemModel> list, final String code, final int isunique, final String group) {
		list.clear();
		// Three cases. With isunique 0 and a null group, the data is always fetched remotely. With
		// isunique 0 and a non-empty group, it is read locally by group. Anything else, including
		// isunique 0 with group "", is read locally by code and falls back to remote when none are
		// stored.
		if (isunique == 0 && group == null) {
			loadRemoteCardData(list, code);
		} else if (isunique == 0 && !TextUtils.isEmpty(group)) {
			List<CardItemModel> listItem = CardItemModel.getCardItemByGroup(group);
			list.addAll(listItem);
			sendMsg(1);
		} else {
			List<CardItemModel> listItem = CardItemModel.getListByCode(code);
			if (listItem.size() > 0) {
				list.addAll(listItem);
				sendMsg(1);
			} else {
				loadRemoteCardData(list, code);
			}
		}
	}
	
	/**
	 * 加载远程数据
	 * @param list
	 * @param code
	 */
	private void loadRemoteCardData(final List<CardItemModel> list, final String code) {
		CardItemThread thread = new CardItemThread(code) {
			
			@Override
			public void success(List<CardItemModel> data) {
				list.addAll(data);
				sendMsg(1);
			}

			@Override
			public void error(Exception e) {
				sendMsgWithMsg(2, e.getMessage());
			}
		};
		thread.start();
	}
	
	@Override
	public void getCardShowItems(final List<CardItemModel> list, final String code) {
		list.clear();
		List<CardItemModel> listItem = CardItemModel.getShowListByCode(code);
		list.addAll(listItem);
		sendMsg(1);
	}

	@Override
	public void saveCardItem(final List<CardItemModel> cardItems, String code, String typeName, int isunique) {
		try {
			// One timestamp covers the whole batch, so every item gets the same createDate and
			// shares any group created in this call.
			String time = String.valueOf(new Date().getTime());
			JSONArray array = new JSONArray();
			for (CardItemModel card : cardItems) {
				JSONObject json = new JSONObject();
				json.put("cardCode", code);
				json.put("cardName", typeName);
				json.put("propertyId", card.getPropertyId());
				json.put("propertyName", card.getPropertyName());
				json.put("propertyCode", card.getPropertyCode());
				json.put("propertyLabelName", card.getPropertyLabelName());
				json.put("propertyValue", card.getPropertyValue());
				json.put("createDate", time);
				if (TextUtils.isEmpty(card.getPropertyGroup())) {
					// The group is built from the item's own cardCode, not the code argument: e.g.
					// cardCode "A1" and time 1000 give "A1_1000". It is set on the caller's
					// objects before the server replies, so it stays even if the save fails.
					card.setPropertyGroup(card.getCardCode() + "_" + time);
				}
				json.put("propertyGroup", card.getPropertyGroup());
				array.put(json);
			}
			
			SaveCardThread thread = new SaveCardThread(array.toString()) {
				
				@Override
				public void success(MessageCodeModel data) {
					super.success(data);
					// Items are saved locally only when the server code is "1". The server's
					// message is still sent as what 3 either way.
					if (data.getCode().equals("1")) {
						for (CardItemModel card : cardItems) {
							card.save();
						}
					}
					sendMsgWithMsg(3, data.getMessage());
				}
				
				@Override
				public void error(Exception e) {
					super.error(e);
					sendMsgWithMsg(2, e.getMessage());
				}
			};
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void delete(List<CardItemModel> list) {
		boolean flag = true;
		String groupId = null;
		// Every item is blanked locally before the check, whatever the outcome. flag drops to
		// false if any item lacks a group, and groupId ends as the last non-empty group. An empty
		// list leaves flag true and starts a delete with a null groupId.
		for (CardItemModel card : list) {
			if (TextUtils.isEmpty(card.getPropertyGroup())) {
				flag = false;
			} else {
				groupId = card.getPropertyGroup();
			}
			card.setPropertyGroup("");
			card.setPropertyValue("");
		}
		if (!flag) {
			sendMsgWithMsg(2, "您还未绑定证件！");
		} else {
			final String finalGroupId = groupId;
			DeleteCardThread deleteCardThread = new DeleteCardThread(finalGroupId){
				
				@Override
				public void success(MessageCodeModel data) {
					super.success(data);
					// The local unbind runs only after the what 4 message has been sent.
					sendMsgWithMsg(4, data.getMessage());
					CardItemModel.unbingCardByGroup(finalGroupId);
				}
				
				@Override
				public void error(Exception e) {
					super.error(e);
					sendMsgWithMsg(2, e.getMessage());
				}
			};
			deleteCardThread.start();
		}
	}
	
	private void getRemoteCard(final List<CardItemModel> list, final String code) {
		CardThread cardThread = new CardThread(code) {
			@Override
			public void success(List<CardTypeModel> data) {
				super.success(data);
				List<CardItemModel> items = CardItemModel.getListByCode(code);
				for (CardItemModel item : items) {
					list.add(item);
				}
				sendMsg(1);
			}
		};
		cardThread.start();
	}
	
	
	private Message message;
	
	
	private void sendMsg(int i) {
		message = new Message();
		message.what = i;
		sendMessage(message);
	}
	
	/**
	 * The text travels under "info", unlike the "pic"/"code" keys of the upload message.
	 */
	private void sendMsgWithMsg(int i, String info) {
		message = new Message();
		Bundle b = new Bundle();
		b.putString("info", info);
		message.what = i;
		message.setData(b);
		sendMessage(message);
	}
	
}

/*
 * Wraps the feedback endpoints: listing feedback types, submitting one item, paging through past
 * submissions and reading one submission's detail. Each method builds a URL or a form list and
 * returns the server's reply string unparsed, so callers do their own JSON handling, and
 * exceptions from HttpRequestClient propagate.
 */
package com.quaviro.sled.datasource;

import android.text.TextUtils;

import com.quaviro.http.FormItem;
import com.quaviro.http.HttpRequest;
import com.quaviro.http.StringFormItem;
import com.quaviro.sled.httpclient.HttpRequestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈服务接口
 */
public class FeedBackDS {
	
	/**获得反馈类型列表
	 * @return
	 * @throws Exception
	 */
	public static String getFeedBackTypes() throws Exception{
		String url = "opinion/getOpinionType?parentTypeId=root";
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	/**提交意见反馈
	 * @param typeId
	 * @param title
	 * @param content
	 * @param phone
	 * @param faultDate
	 * @param isOpen
	 * @return
	 * @throws Exception
	 */
	public static String submitFeedBack(String typeId,String appCode, String title,String content,String phone,String faultDate,boolean isOpen, String imgs)throws Exception{
		String url = "opinion/saveOpinion";
		List<FormItem> params = new ArrayList<FormItem>();
		params.add(new StringFormItem("typeId", typeId));
		// An empty or null appCode falls back to the fixed code JMT-SYS, so this field is never
		// sent blank.
		params.add(new StringFormItem("appCode",TextUtils.isEmpty(appCode)?"JMT-SYS":appCode));
		params.add(new StringFormItem("title", title));
		params.add(new StringFormItem("content", content));
		params.add(new StringFormItem("phone", phone));
		params.add(new StringFormItem("faultDate", faultDate));
		// The flag travels as the text 1 or 0, not as true or false.
		if(isOpen == true){
			params.add(new StringFormItem("isOpen", "1"));
		}else {
			params.add(new StringFormItem("isOpen", "0"));
		}
		params.add(new StringFormItem("imgs", imgs));
		String result = HttpRequestClient.doWebRequest(url,HttpRequest.HttpType.POST, params, null);
		return result;
	}
	
	/**
	 * Paging is by timestamp rather than page number: with lastTime null only pageSize is sent,
	 * e.g. pageSize 10 gives opinion/getOpinionList?pageSize=10, and otherwise &lastTime= and the
	 * value are appended.
	 */
	public static String getFeedBackHistory(Long lastTime,int pageSize) throws Exception{
		String url = "opinion/getOpinionList?pageSize="+pageSize;
		if(lastTime != null)
			url += "&lastTime="+lastTime;
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
	
	public static String getFeedBackDetail(String opinionId) throws Exception{
		String url = "opinion/getOpinionDetails?opinionId="+opinionId;
		String d = HttpRequestClient.doWebRequest(url);
		return d;
	}
}

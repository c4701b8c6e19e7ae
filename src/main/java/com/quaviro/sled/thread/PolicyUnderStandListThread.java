/*
 * Queries a policy list from a SOAP web service with ksoap2 and parses the returned JSON text into
 * a PolicyUnderStandListModel with Gson. The endpoint comes from the app configuration, and each
 * entry of the parameter map becomes a property of the SOAP request.
 */
package com.quaviro.sled.thread;

import android.util.Log;

import com.quaviro.sled.model.PolicyUnderStandListModel;
import com.quaviro.sled.util.ParseConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 列表接口查询
 */

public class PolicyUnderStandListThread extends CommonThread<PolicyUnderStandListModel> {
	// 命名空间
	private String nameSpace = "http://www.ahga.gov.cn";
	// 调用的方法名称
	private String methodName = "querySolicitList";
	// EndPoint: the policyService setting of app_config.xml
	private String endPoint = ParseConfig.getInstance().getCfgString("policyService");
	// SOAP Action
	private String soapAction = endPoint + "?wsdl/querySolicitList";

	/**
	 * Request parameters, added in map iteration order; may be null, in which case the request
	 * carries no properties.
	 */
	private Map<String,String> params;

	public PolicyUnderStandListThread(Map<String, String> params) {
		this.params = params;
	}


	@Override
	public PolicyUnderStandListModel loadData() throws Exception {
		String result = null;
		// 指定WebService的命名空间和调用的方法名
		SoapObject request = new SoapObject(nameSpace, methodName);
		//设置需调用WebService接口需要传入的参数
		if(params != null) {
			for(Map.Entry<String, String> entry : params.entrySet()) {
				if(entry.getValue() != null) {
					Log.i("ddddd", "params --> " + entry.getKey() + "=" + entry.getValue());
				}
				// Entries with null values are still added; only the log line skips them.
				request.addProperty(entry.getKey(), entry.getValue());
			}
		}


		// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);

		envelope.bodyOut = request;
		//设置是否调用的是.Net开发的WebService
		envelope.dotNet = true;
		//等价于envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		// 创建HttpTransportSE对象，传递SOAP服务地址
		HttpTransportSE httpTransportSE = new HttpTransportSE(endPoint);

		// Transport and XML parse exceptions are caught and printed here, leaving result null so
		// the method continues instead of throwing.
		try {
			//调用WebService
			httpTransportSE.call(soapAction, envelope);
			Object object = envelope.getResponse();
			result = String.valueOf(object);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// A null result, the ksoap text for an empty response, or an empty JSON array all become
		// an empty string; Gson returns null for empty input, so callers then receive null rather
		// than an exception.
		if(result == null || result.equals("anyType{}") || result.equals("[]")){
			result = "";
		}


		Gson gson = new Gson();
		PolicyUnderStandListModel newmodels = gson.fromJson(result,PolicyUnderStandListModel.class);


		return newmodels;
	}

	@Override
	public void success(PolicyUnderStandListModel data) {

	}

	@Override
	public void error(Exception e) {

	}
}

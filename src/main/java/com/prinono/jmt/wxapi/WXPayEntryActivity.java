/*
 * Receives WeChat payment responses: onCreate and onNewIntent hand the intent to IWXAPI, which
 * calls back onResp. onResp reads the order fields stored in the "payResult" preferences and
 * clears them. It maps errCode to a message and status, and for type-5 responses saves the result
 * on a SavePayResult thread, shows a toast, broadcasts ACTION_JMTPAY within this package and
 * finishes.
 */
package com.prinono.jmt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.quaviro.sled.CommonStatic;
import com.quaviro.sled.pay.SavePayResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private String payResultCode = "";
    private String orderNo = "";
    private String PARTNER = "";
    private String resultInfo = "";
    private String appcode = "";
    private String goodsPrize = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        api.handleIntent(getIntent(), this);
	}
	
	@Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  
          
        // Keeps getIntent() in step with the newest intent before it is handled.
        setIntent(intent);  
        api.handleIntent(intent, this);  
    }  

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		SharedPreferences shared = getSharedPreferences("payResult",Activity.MODE_PRIVATE);
		
		payResultCode = shared.getString("payResultCode", "");
		orderNo = shared.getString("orderNo", "");
		PARTNER = shared.getString("PARTNER", "");
		resultInfo = shared.getString("resultInfo", "");
		appcode = shared.getString("appcode", "");
		goodsPrize = shared.getString("goodsPrize", "");
		
		// The stored order fields are read once and then cleared, so any later response reads
		// empty strings for them.
		shared.edit().clear().commit();
		
		String result = "";
        // Stays "0" for every errCode except 0. A code other than 0, -1 or -2 also leaves `result`
        // empty, which then becomes the toast text and resultInfo.
        String retResultStatus = "0";
        
		if(resp.errCode == 0)
        {
            result = "支付成功";
            retResultStatus = "1";
        }else if(resp.errCode == -1)
        {
            result = "已取消支付";
        }else if(resp.errCode == -2)
        {
            result = "支付失败";
        }

		// 5: 微信支付回调
		if (resp.getType() == 5) {
			
			// The saved code is replaced by the SDK's errCode as text, for example "-2", so the
			// stored value only matters through the fields read above.
			payResultCode = String.valueOf(resp.errCode);
			resultInfo = result;
			
			new SavePayResult(payResultCode, String.valueOf(goodsPrize), orderNo,
					PARTNER, "平台交易订单号", "WXZF", resultInfo, appcode).start();
			
        	Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        	
        	Intent intent = new Intent(CommonStatic.ACTION_JMTPAY);
        	
        	JSONObject json = new JSONObject();
    		try {
    			json.put("resultStatus", retResultStatus);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        	
        	// The receiver gets only resultStatus ("1" or "0") as a JSON string, plus "WX_PAY" as
        	// the pay type.
        	intent.putExtra("PAYRESULT", json.toString());
        	
        	intent.putExtra("PAY_TYPE", "WX_PAY");
        	
        	intent.setPackage(getPackageName());
        	
        	sendBroadcast(intent);
        	
        	finish();
		}
	}
}

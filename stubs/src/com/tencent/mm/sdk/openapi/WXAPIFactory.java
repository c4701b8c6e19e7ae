// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), not served by any
// registry. There is no WeChat app on this host: sendReq (share, pay) is refused (false) and
// nothing comes back, so a payment stays unpaid. handleIntent reads an answer the way WeChat
// delivers one to the app's entry activity, from the intent's extras "_wxapi_command_type" and
// "_wxapi_baseresp_errcode" (only a test's own intent carries them); without them it does nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type"))
                    return false;
                handler.onResp(new BaseResp(intent.getIntExtra("_wxapi_command_type", 0),
                        intent.getIntExtra("_wxapi_baseresp_errcode", -1)));
                return true;
            }
        };
    }
}

// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.SendAuth), not served by any
// registry: the request for the user's authorisation of this app (scope, state); WeChat would
// answer it to the app's entry activity. Here sendReq refuses it like any request (WXAPIFactory).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }
}

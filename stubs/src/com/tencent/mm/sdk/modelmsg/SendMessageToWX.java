// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX), not served by any
// registry: the share request (scene 0 chat, 1 moments).
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }
}

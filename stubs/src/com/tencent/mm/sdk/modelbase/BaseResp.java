// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp), not served by any
// registry: WeChat's answer. errCode 0 = done, -1 / -2 as the SDK's callers read them; type 5 =
// a payment.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    /**
     * The SDK's BaseResp is abstract; here the type is given in.
     */
    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}

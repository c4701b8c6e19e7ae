// Stand-in for the Alipay mobile SDK (com.alipay.sdk.app.PayTask), not served by any registry.
// There is no Alipay app or account on this host, so nothing is ever paid: pay() answers in the
// SDK's result form, "resultStatus={4001}" (order data wrong) for an order without a signature,
// else "resultStatus={6001}" (the payment was not completed).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /**
     * Returns at once and never shows a payment screen, unlike the SDK, whose pay blocks its
     * thread while the user pays.
     */
    public String pay(String payInfo) {
        if (payInfo == null || !payInfo.contains("&sign=\""))
            return "resultStatus={4001};memo={订单参数错误};result={}";
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

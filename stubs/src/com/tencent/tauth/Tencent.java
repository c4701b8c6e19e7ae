// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), not served by any registry. There is
// no QQ app on this host: a share reports "QQ not installed" to its listener. An activity result
// handed back with onActivityResultData is read as QQ would send it: request codes 10103 (QQ) and
// 10104 (QZone); RESULT_OK with the extra "key_response" completes with that text, anything else
// is a cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    public static final int REQUEST_QQ_SHARE = 10103, REQUEST_QZONE_SHARE = 10104;
    private static final int NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NOT_INSTALLED, "QQ not installed"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(NOT_INSTALLED, "QQ not installed"));
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)
            return false;
        String response = data == null ? null : data.getStringExtra("key_response");
        if (resultCode == Activity.RESULT_OK && response != null)
            listener.onComplete(response);
        else
            listener.onCancel();
        return true;
    }
}

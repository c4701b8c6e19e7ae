// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener), not served by any registry. Told when an engine is ready.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

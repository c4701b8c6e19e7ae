package com.melvirex.sled.tcp.push.receive;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.util.DataUtil;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;

/**
 * Handles all four bind and unbind replies. Only a successful bind changes state: it clears the
 * saved need-bind flag.
 */
public class CIdBindHandler extends BaseHandler {

    public CIdBindHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);
    }

    public void handle() throws Exception {
        Log.d("收到新消息----");
        // A null package is only logged.
        if (pkg == null) {
            Log.d("pkg is empty");
        } else {
            Log.d("pkg.getCommandCode()==" + pkg.getCommandCode());
            Log.d("pkg.getState()==" + pkg.getState());
            if (pkg.getCommandCode() == MessageClient.CMD_RQ_BIND_WIN) {
                Log.d("收到==绑定成功");
                SharedPreferencesUtil.saveNeedBind(DataUtil.instance, false);
            } else if (pkg.getCommandCode() == MessageClient.CMD_RQ_BIND_LOSE) {
                Log.d("收到==绑定失败");
            } else if (pkg.getCommandCode() == MessageClient.CMD_RQ_UNBIND_WIN) {
                Log.d("收到==解绑成功");
            } else if (pkg.getCommandCode() == -90) {
                Log.d("收到==解绑失败");
            }
        }
    }
}

/*
 * Completes the queued bind or unbind request when the server answers it. The reply code picks
 * which request command to look up, and that request goes to the client's sendSuccess whether the
 * server accepted or refused it.
 */
package com.melvirex.sled.tcp.push.receive;

import com.quaviro.reslib.utils.Log;
import com.melvirex.common.util.DataUtil;
import com.melvirex.common.util.SharedPreferencesUtil;
import com.melvirex.sled.tcp.push.MessageClient;
import com.melvirex.sled.tcp.receive.ReceivePackage;
import com.melvirex.sled.tcp.send.SendPackage;

/**
 * Handles all four bind and unbind replies: each marks the bind or unbind package it answers done.
 * A successful bind also clears the saved need-bind flag.
 */
public class CIdBindHandler extends BaseHandler {

    public CIdBindHandler(MessageClient client, ReceivePackage pkg) {
        super(client, pkg);
    }

    public void handle() throws Exception {
        Log.d("收到新消息----");
        if (pkg == null) {
            Log.d("pkg is empty");
        } else {
            Log.d("pkg.getCommandCode()==" + pkg.getCommandCode());
            Log.d("pkg.getState()==" + pkg.getState());
            if (pkg.getCommandCode() == MessageClient.CMD_RQ_BIND_WIN) {
                Log.d("收到==绑定成功");
                // The need-bind flag is cleared only on an accepted bind; refusals and unbind
                // replies leave the stored flag as it was.
                SharedPreferencesUtil.saveNeedBind(DataUtil.instance, false);
                done(MessageClient.CMD_RQ_BIND);
            } else if (pkg.getCommandCode() == MessageClient.CMD_RQ_BIND_LOSE) {
                Log.d("收到==绑定失败");
                done(MessageClient.CMD_RQ_BIND);
            } else if (pkg.getCommandCode() == MessageClient.CMD_RQ_UNBIND_WIN) {
                Log.d("收到==解绑成功");
                done(MessageClient.CMD_RQ_UNBIND);
            } else if (pkg.getCommandCode() == MessageClient.CMD_RQ_UNBIND_LOSE) {
                Log.d("收到==解绑失败");
                done(MessageClient.CMD_RQ_UNBIND);
            }
        }
    }

    /**
     * Takes the first queued package with that request code. If none is queued, for example after
     * an earlier reply, the reply is ignored.
     */
    private void done(byte commandCode) {
        SendPackage sent = client.findPackageByCommand(commandCode);
        if (sent != null) client.sendSuccess(sent);
    }
}

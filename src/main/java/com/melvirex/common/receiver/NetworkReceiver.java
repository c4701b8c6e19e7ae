/*
 * On every connectivity broadcast, checks the network through the application-wide DataUtil
 * instance rather than the receiver's context. With no connection it shows a long toast; otherwise
 * it asks RegisterService to register again.
 */
package com.melvirex.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.melvirex.common.tcp.push.RegisterService;
import com.melvirex.common.util.DataUtil;
import com.quaviro.util.NetworkUtil;

/**
 * 检测网络连接广播
 */
public class NetworkReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean isConed = NetworkUtil.checkNetwork(DataUtil.instance);
		if(!isConed){
			// 网络没连接
			Toast.makeText(context, "您的网络连接已中断", Toast.LENGTH_LONG).show();
		}else{
			RegisterService.doRegister();
		}
	}
}

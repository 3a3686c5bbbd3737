/*
 * Toggles static banner views on other screens from each connectivity broadcast, so those views
 * must be assigned before any broadcast arrives.
 */
package com.calbedor.jike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.fragment.XinWenFragment;
import com.calbedor.jike.netstate.NetWorkUtil;

public class ConnectionReceiver extends BroadcastReceiver {
/**
 * Cleared after the first disconnect, so later losses leave the reload bar as it is.
 */
boolean flag=true;
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConn=NetWorkUtil.isNetworkAvailable(context);
		if(isConn){
				//隐藏没有网络提示条
			XinWenFragment.connected.setVisibility(View.GONE);

		}else{
			//显示没有网络提示条
			XinWenFragment.connected.setVisibility(View.VISIBLE);
			if(flag){
				//显示重新刷新网络提示条
				MainActivity.reload.setVisibility(View.VISIBLE);
				flag=false;
			}

		}
	}  
}

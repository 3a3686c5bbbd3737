/*
 * Turns a push broadcast into a launch of MainActivity. It reads the pushed item's id, type and
 * channel from the "ext" bundle, logs them, and forwards them as extras with a new-task flag.
 */
package com.calbedor.jike.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calbedor.jike.activity.MainActivity;
import com.calbedor.jike.bean.jike.Chnl;

public class Tanchu extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Tanchu", "Tanchu");
		Bundle bundle = intent.getBundleExtra("ext");
		String newid = (String) bundle.get("newid");
		String type = (String) bundle.get("type");
		String chnlid = (String) bundle.get("chnlid");
		String s = (String) bundle.get("111");
		Log.d("Tanchu", "newid" + newid);
		Log.d("Tanchu", "type" + type);
		Log.d("Tanchu", "chnlid" + chnlid);

		// MainActivity opens the pushed item's detail screen by its type.
		Intent i = new Intent(context, MainActivity.class);
		Chnl.New n = new Chnl.New();
		n.newid = newid;
		// type must be a numeric string, because a null or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		i.putExtra("tag", "tag").putExtra("type", Integer.parseInt(type)).putExtra("chnlid", chnlid).putExtra("new", n);
		// 从广播中启动Activity需要新任务
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}

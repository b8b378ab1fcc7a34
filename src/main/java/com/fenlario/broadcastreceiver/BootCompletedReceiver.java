/*
 * Android broadcast receiver whose onReceive body is empty, so any delivered intent triggers no
 * work.
 */
package com.fenlario.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 类说明：手机开机广播，收到后不做任何处理
 */
public class BootCompletedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}	
}

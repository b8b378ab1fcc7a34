/*
 * Application subclass holding a process-name lookup and the logout teardown. getProcessName scans
 * the running app processes for a pid, and checkMainProcess compares that name with the package
 * name. logout clears stored preferences and login state, switches off push and cancels
 * notifications, in that order.
 */
package com.valvanor.ccplus;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.igexin.sdk.PushManager;
import com.fenlario.activity.login.LoginHelper;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.Iterator;
import java.util.List;

public class BaseApplication extends Application {

	public static String pendingMessage = "";

	/**
	 * 获取指定 pid 对应的进程名
	 * @return 进程名,找不到时为 null
	 */
	public static String getProcessName(int pID, Context context) {
		String processName = null;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List l = am.getRunningAppProcesses();
		Iterator i = l.iterator();
		PackageManager pm = context.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
					.next());
			try {
				// Only the entry whose pid matches is used; its name is recorded before the
				// package lookup, so if that lookup throws, the loop goes on and the recorded name
				// is still returned at the end unless a later entry matches.
				if (info.pid == pID) {
					processName = info.processName;
					pm.getApplicationLabel(pm
							.getApplicationInfo(info.processName,
									PackageManager.GET_META_DATA));
					return processName;
				}
			} catch (Exception e) {
				// 查询失败时继续检查下一个进程
			}
		}
		return processName;
	}

	public void checkMainProcess() {
		int pid = android.os.Process.myPid();
		String processApplicationName = getProcessName(pid, this);
		if (processApplicationName != null) {
			if (!processApplicationName
					.equalsIgnoreCase(getPackageName())) {
				return;
			}
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 登出
	 * @param o
	 */
	public void logout(Object o) {

		PrefUtil.clearOnLogout();
		LoginHelper.logout(BaseApplication.this);
		PrefHelper.clearPrefs(BaseApplication.this);
		PushManager.getInstance().turnOffPush(BaseApplication.this);
		// The notification service is taken from the CCApp instance rather than this object;
		// cancelAll removes every notification this app has posted.
		NotificationManager notificationManager = (NotificationManager) CCApp
				.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// 取消所有的通知
	}

}

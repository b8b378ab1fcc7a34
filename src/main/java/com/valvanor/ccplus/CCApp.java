/*
 * Main Application that runs start-up work on creation: the map SDK, crash reporting, the push
 * SDK, and a rewrite of the stored API base URLs that depends on the installed version code. It
 * also restarts unfinished image publishes and sets analytics options. Static helpers read the
 * package's version name and code, and they inspect the most recent running task for foreground
 * checks. The URL rewrite touches CCPlusAPI, whose singleton is built from this application's
 * idleExecutor and okHttpClient. The publish restore reads its database on that same executor.
 */
package com.valvanor.ccplus;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.fenlario.TApplication;
import com.fenlario.model.pic.PublishImageModel;
import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.publish.PublishImageDB;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <br>类描述:主Application
 */
public class CCApp extends TApplication {

	public static Context getAppContext() {
		return getInstance();
	}

	/**
	 * Falls back to "1.0" when the package lookup fails; the exception is printed, not rethrown.
	 */
	public static String getVersionName(Context context) {
		String versionName = "1.0";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Looks only at the single most recent task and compares its top activity's class name
	 * exactly; a null or empty task list gives false.
	 */
	public static boolean isTopActivity(Context context, String activityClass) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		if (taskInfos != null && !taskInfos.isEmpty())
			return taskInfos.get(0).topActivity.getClassName().equals(
					activityClass);
		return false;
	}

	/**
	 * Returns 0 when the lookup fails; in initGlobalData that value skips both URL rewrites.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}
	
	/**
	 * Compares the package of the most recent task's base (root) activity with ours, ignoring
	 * case; isTopActivity checks the top activity instead.
	 */
	public static boolean isAppInForeground(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runnintTask = activityManager.getRunningTasks (1); 
        if (runnintTask != null && runnintTask.size() > 0){
        	String packagename = context.getPackageName();   
        	if (packagename.equalsIgnoreCase(runnintTask.get(0).baseActivity.getPackageName())){
        		return true;
        	}
        }        
        return false;
	}

	/**
	 * Goes on only when the process name resolves and equals the package name. A null name
	 * therefore also stops here, so the publish restore runs in the main process alone.
	 */
	private void initPicasso() {
		int pid = android.os.Process.myPid();
		String processApplicationName = getProcessName(pid, this);
		if (processApplicationName != null) {
			if (!processApplicationName
					.equalsIgnoreCase(getPackageName())) {
				return;
			}
		} else {
			return;
		}

		// 主进程中恢复未完成的图片发布任务
		new AsyncTask<Void, Void, ArrayList<PublishImageModel>>() {

			@Override
			protected ArrayList<PublishImageModel> doInBackground(Void... params) {
				return PublishImageDB.loadAll();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Timber.d("CCApp**尝试启动**PublishService ...");
			}

			@Override
			protected void onPostExecute(ArrayList<PublishImageModel> result) {
				super.onPostExecute(result);
				// PublishService starts only when at least one unfinished record was loaded and
				// the network is available; otherwise nothing is started on this launch.
				if (result != null && result.size() > 0) {
					if (CommonUtils.isNetworkAvailable(getApplicationContext())) {
						Timber.d("CCApp 开始启动 PublishService ,未完成数:" + result.size());
						PublishService.start(CCApp.getInstance(), result);
					}
				}
			}
		}.executeOnExecutor(idleExecutor);
	}

	/**
	 * Does nothing when baseUrl points at a dev or qa host. For version code 94 and up, each base
	 * URL that differs from its fixed default is written to preferences and then read back into
	 * its static field. A stored baseUrl from an older host is therefore replaced, and it stays
	 * replaced on later launches, because CCPlusAPI reads the same preference when its class
	 * loads.
	 */
	private void initGlobalData() {
		if (CCPlusAPI.baseUrl.contains("dev.appsvc.example/api")
				|| CCPlusAPI.baseUrl.contains("qa.appsvc.example/api")) {
			return;
		}
		int code = getVersionCode(this);
		Timber.d("getVersionCode: " + code);
		if (code >= 94) {
			// SMARTI API 默认修改
			if (!"http://api3.appsvc.example/api/mobile".equals(CCPlusAPI.baseUrl)) {
				PrefUtil.putString("base_smarti_api", "http://api3.appsvc.example/api/mobile");
				CCPlusAPI.baseUrl = PrefUtil.getString("base_smarti_api",
						"http://api3.appsvc.example/api/mobile");
				Timber.d(" CCPlusAPI.BASE_URL fix : "
						+ CCPlusAPI.baseUrl);
			}

			// DATA API 默认修改
			if (!"http://data3.appsvc.example/data/mobile".equals(DataApi.baseApiUrl)) {
				PrefUtil.putString("base_data_api", "http://data3.appsvc.example/data/mobile");
				DataApi.baseApiUrl = PrefUtil.getString("base_data_api",
						"http://data3.appsvc.example/data/mobile");
				// After the data URL changes, user info is fetched again and saved on success when
				// it is present; a failure is only logged.
				CCPlusAPI.getInstance().getUserInfo(
						new Callback<SmartiInfo>() {

							@Override
							public void onSuccess(SmartiInfo data, Response response) {
								if (data != null) {
									if (data.userInfo != null) {
										PrefUtil.saveUserInfo(data.userInfo);
									}
								}
							}

							@Override
							public void onFailure(HttpError error) {
								error.printStackTrace();
								Timber.e("reload UserInfo: "
										+ error.getMessage());
							}

						});

				Timber.d("DataApi.BASE_URL after fix : " + PrefUtil.getString("base_data_api", ""));
			}
		}

		// Runs for version code 62 and up, which includes 94 and up after the block above. It
		// moves one specific stored data URL to another host. Only the preference is rewritten
		// here, not DataApi.baseApiUrl. When the block above has just stored its own default, the
		// equality check below fails.
		if (code > 61) {
			Timber.d("into fixuk");
			Timber.d("DataApi.BASE_URL before fix : " + PrefUtil.getString("base_data_api", ""));
			if (PrefUtil.getString("base_data_api", "http://data3.appsvc.example/data/mobile")
					.equals("http://data.appsvc.example/data/mobile")) {
				PrefUtil.putString("base_data_api",
						"http://data2.appsvc.example/data" + "/mobile");
				CCPlusAPI.getInstance().getUserInfo(
						new Callback<SmartiInfo>() {

							@Override
							public void onSuccess(SmartiInfo data, Response response) {
								if (data != null) {
									Timber.d("reload UserInfo : " + data.toJson());
									if (data.userInfo != null) {
										PrefUtil.saveUserInfo(data.userInfo);
									}
								}
							}

							@Override
							public void onFailure(HttpError error) {
								error.printStackTrace();
								Timber.e("reload UserInfo: "
										+ error.getMessage());
							}

						});

				Timber.d("DataApi.BASE_URL after fix : " + PrefUtil.getString("base_data_api", ""));
			}
		}
	}

	/**
	 * Tags crash reports with the channel string and this build's version name before the SDK is
	 * initialised.
	 */
	private void initCrashReport() {
		// Bugly
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
		strategy.setAppChannel("offical");
		strategy.setAppVersion(getVersionName(this));
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
	}

	private void initReserved() {

	}

	/**
	 * The base check runs first, but its early return leaves only that method. Every step here
	 * therefore runs in any process that creates the application, and initPicasso applies its own
	 * process filter. initGlobalData runs before initPicasso, so any base URL rewrite is done
	 * before restored publishes start sending.
	 */
	@Override
	public void checkMainProcess() {
		super.checkMainProcess();
		SDKInitializer.initialize(getApplicationContext());

		initCrashReport();
		initReserved();

		Timber.i("GetuiSdkDemo", "initializing sdk...");
		PushManager.getInstance().initialize(getApplicationContext());

		initGlobalData();
		initPicasso();

		MobclickAgent.setDebugMode(false);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs after super.onCreate(), so whatever the base class sets up there is in place before
		// the start-up steps use it.
		checkMainProcess();

	}
}

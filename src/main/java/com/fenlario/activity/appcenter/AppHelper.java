/*
 * Keeps the app-center entries as AppInfo rows in an ORMLite table and turns a built-in entry into
 * a screen launch. Reads return rows sorted by their position field after refreshAppIcons rewrites
 * icon ids by name, and it may insert the attendance entry, so a read can write. saveApps, addApp,
 * deleteApps and adjustPosition are synchronized on the class. addApp and deleteApps each move one
 * marker row by one position through adjustPosition. saveApps and resetDefaultApps delete every
 * row before inserting, and most database errors are printed and swallowed, so callers get an
 * empty or partial result instead of an exception.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.knowledge.LibraryActivity;
import com.fenlario.activity.topic.notici.NoticiMainActivity;
import com.fenlario.activity.topic.question.QuestionMainActivity;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.kaoqin.KaoqinActivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

public class AppHelper {
	protected static final String TAG = AppHelper.class.getSimpleName();


	/**
	 * 数据库插入数据
	 * 
	 * @param info
	 */
	public static void insertApp(AppInfo info) {
		// The row is inserted with create; a failure is printed and dropped, so the caller cannot
		// tell that nothing was stored.
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			appInfoDao.create(info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询所有应用数据
	 * 
	 * @return List<AppInfo>
	 */
	public static List<AppInfo> getAllApps() {
		// A new list is returned; if the query throws it stays empty and the refresh and sort are
		// skipped.
		List<AppInfo> apps = new ArrayList<AppInfo>();
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			apps.addAll(appInfoDao.queryForAll());
			// This runs before the sort so that an appended attendance entry is ordered with the
			// rest.
			refreshAppIcons(apps);
			sortByPosition(apps);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return apps;
	}

	/**
	 * Keeps packages whose flags lack FLAG_SYSTEM; flags 0 asks for no extra package details.
	 * Updated system apps still carry FLAG_SYSTEM and are left out.
	 */
	public static List<PackageInfo> getNonSystemPackages(PackageManager packageManager) {
		List<PackageInfo> nonSystemPackages = new ArrayList<PackageInfo>();
		List<PackageInfo> allPackages = packageManager.getInstalledPackages(0);
		for (int i = 0; i < allPackages.size(); i++) {
			if ((allPackages.get(i).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				nonSystemPackages.add(allPackages.get(i));
		}
		return nonSystemPackages;
	}


	/**
	 * 根据字段组合查询应用数据
	 * 
	 * @param names
	 * @param values
	 * @return List<AppInfo>
	 */
	public static List<AppInfo> queryAppsByFields(String[] names, String[] values) {
		List<AppInfo> apps = new ArrayList<AppInfo>();

		// Arrays of different lengths only log and return an empty list.
		if (names.length != values.length) {
			Log.i(TAG, "params size is not equal");
		} else {
			// No conditions means every row, through getAllApps, which already refreshes and
			// sorts.
			if (names.length == 0) {
				apps = getAllApps();
			} else {
				try {

					Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);

					QueryBuilder<AppInfo, Integer> queryBuilder = appInfoDao.queryBuilder();
					Where<AppInfo, Integer> where = queryBuilder.where();
					// Conditions are joined with AND, so names {"appstate"} and values {"8"} match
					// the rows whose appstate column equals 8.
					for (int i = 0; i < names.length; i++) {
						if (i > 0) {
							where.and();
						}
						where.eq(names[i], values[i]);
					}
					apps.addAll(appInfoDao.query(queryBuilder.prepare()));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These also run after a failed query; on the empty list both return at once.
				refreshAppIcons(apps);
				sortByPosition(apps);
			}
		}
		return apps;
	}

	/**
	 * 重设应用数据为默认几个
	 * 
	 */
	public static void resetDefaultApps(Context context) {
		// The seven built-in entries get positions 0 to 6. If an insert throws after the delete,
		// the table keeps only the rows inserted before it.
		List<AppInfo> defaultApps = createDefaultApps(context);
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			appInfoDao.deleteBuilder().delete();
			for (AppInfo app : defaultApps) {
				appInfoDao.create(app);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开应用列表定义的应用
	 * 
	 * @param appInfo
	 * @param activity
	 */
	public static void openApp(final AppInfo appInfo, Activity activity) {

		// Only entries with isApp false are handled. The display name is compared with string
		// resources in order, and a name that matches none of them starts nothing.
		if (!appInfo.isApp()) {
			String appName = appInfo.getAppName();
			Intent intent = new Intent();
			Resources r = activity.getResources();
			if (appName.equals(r.getString(R.string.app_tip_task))) {
				intent.setClass(activity, TaskActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.app_tip_requisition))) {
				intent.setClass(activity, RequisitionActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.app_tip_share))) {
				intent.setClass(activity, ShareMainActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.app_tip_notice))) {
				intent.setClass(activity, NoticiMainActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.tip_question_list))) {
				intent.setClass(activity, QuestionMainActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.app_tip_huodong))) {
			} else if (appName.equals(r.getString(R.string.app_tip_library))) {
				intent.setClass(activity, LibraryActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals(r.getString(R.string.app_tip_schedule))) {
				intent.setClass(activity, Schedule4OtherActivity.class);
				activity.startActivity(intent);
			} else if (appName.equals("考勤")) {
				intent.setClass(activity, KaoqinActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 保存我的应用列表数据
	 * 
	 */
	public synchronized static void saveApps(List<AppInfo> apps) {
		// Null or empty input returns before the table is touched, so the existing rows stay.
		if (apps == null || apps.size() == 0) {
			return;
		}
		// The "add app" button built by ensureAddItem is always the last item and uses the uuid
		// "cc_add_app"; it is stripped here so it is never stored. If the list holds only that
		// button, nothing is saved but the old rows are still deleted.
		AppInfo last = apps.get(apps.size() - 1);
		if (last.getUuid().equals("cc_add_app")) {
			// This also removes the button from the caller's list.
			apps.remove(apps.size() - 1);
		}
		Dao<AppInfo, Integer> appInfoDao = null;
		try {
			appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			// Every row is deleted first, so the stored set becomes exactly the list passed in,
			// with positions as each AppInfo holds them.
			appInfoDao.deleteBuilder().delete();

			for (AppInfo app : apps) {
				appInfoDao.createOrUpdate(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在列表末尾添加“添加应用”项
	 * 
	 * @param apps
	 * @param context
	 */
	public static void ensureAddItem(List<AppInfo> apps, Context context) {
		// The button is appended every time, so two calls add two buttons. Its position equals the
		// prior size, for example 5 for five entries, so sortByPosition keeps it last when the
		// others sit at 0 to 4.
		AppInfo addApp = new AppInfo();
		addApp.setAppName(context.getResources().getString(R.string.app_tip_add));
		addApp.setUuid("cc_add_app");
		addApp.setIconResId(R.drawable.cc_add_app);
		addApp.setApp(false);
		addApp.setPosition(apps.size());
		addApp.setAppState(8);
		apps.add(addApp);
	}

	/**
	 * 调整应用列表的位置
	 * 
	 * @param positive
	 * @throws SQLException
	 */
	public synchronized static void adjustPosition(boolean positive) throws SQLException {
		// Finds the stored row whose uuid column equals this fixed value and moves it one place.
		// addApp passes true and deleteApps false, so a position of 7 becomes 8 after an add and 6
		// after a delete. If no row matches, nothing changes. Errors from getDao and update reach
		// the caller.
		List<AppInfo> addApps = AppHelper.queryAppsByFields(new String[] { "uuid" }, new String[] { "2130837614" });
		if (addApps != null && addApps.size() != 0) {
			AppInfo addApp = addApps.get(0);
			if (positive) {
				addApp.setPosition(addApp.getPosition() + 1);
			} else {
				addApp.setPosition(addApp.getPosition() - 1);
			}

			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			appInfoDao.update(addApp);
		}
	}

	/**
	 * 判断应用是否存在
	 * 
	 * @param apps
	 * @param app
	 * @return boolean
	 */
	public static boolean containsApp(List<AppInfo> apps, AppInfo app) {
		// Entries match by display name only, so two entries with different uuids but the same
		// name count as one. A null list or entry gives false.
		if (apps == null || app == null) {
			return false;
		}
		for (AppInfo appInfo : apps) {
			if (app.getAppName().equals(appInfo.getAppName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds seven entries at positions 0 through 6 in list order, all with isApp false and
	 * appState 8, which the adapter labels as removable. The question entry takes its name from a
	 * resource. The others use literal names, which refreshAppIcons switches on.
	 */
	private static List<AppInfo> createDefaultApps(Context context) {
		List<AppInfo> apps = new ArrayList<AppInfo>();

		AppInfo work = new AppInfo();
		work.setAppName("工作任务");
		work.setUuid("cc_task");
		work.setIconResId(R.drawable.cc_task);
		work.setApp(false);
		work.setPosition(0);
		work.setAppState(8);
		apps.add(work);

		AppInfo myReq = new AppInfo();
		myReq.setAppName("申请/审批");
		myReq.setUuid("cc_sq");
		myReq.setIconResId(R.drawable.cc_sq);
		myReq.setApp(false);
		myReq.setPosition(1);
		myReq.setAppState(8);
		apps.add(myReq);
		
		AppInfo myShare = new AppInfo();
		myShare.setAppName("分享");
		myShare.setUuid("cc_share");
		myShare.setIconResId(R.drawable.cc_share);
		myShare.setApp(false);
		myShare.setPosition(2);
		myShare.setAppState(8);
		apps.add(myShare);
		
		AppInfo notice = new AppInfo();
		notice.setAppName("公告");
		notice.setUuid("cc_notice");
		notice.setApp(false);
		notice.setPosition(3);
		notice.setIconResId(R.drawable.cc_notice);
		notice.setAppState(8);
		apps.add(notice);

		AppInfo library = new AppInfo();
		library.setAppName("文库");
		library.setUuid("cc_library");
		library.setIconResId(R.drawable.cc_library);
		library.setApp(false);
		library.setPosition(4);
		library.setAppState(8);
		apps.add(library);
        Timber.d("create default apps ------");
		AppInfo kaoqin = new AppInfo();
		kaoqin.setAppName("考勤");
		// This is the uuid that kaoqinStored looks up and refreshAppIcons assigns, so the
		// attendance entry counts as stored.
		kaoqin.setUuid("2130838003");
		kaoqin.setIconResId(R.drawable.cc_kapqin);
		kaoqin.setApp(false);
		kaoqin.setPosition(5);
		kaoqin.setAppState(8);
		apps.add(kaoqin);

		AppInfo question = new AppInfo();
		question.setAppName(context.getResources().getString(R.string.tip_question_list));
		question.setUuid("cc_question");
		question.setIconResId(R.drawable.cc_question);
		question.setApp(false);
		question.setPosition(6);
		question.setAppState(8);
		apps.add(question);

		return apps;
	}

	/**
	 * Deletes every row; only SQLException is caught, so runtime errors still propagate.
	 */
	public static void clearApps() {
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			appInfoDao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}



	/**
	 * 不考虑List中是否存在app，直接增加到数据库中
	 * 
	 * @param appInfo
	 */
	public synchronized static void addApp(AppInfo appInfo) {
		// Null is ignored. The row is created as given, with no duplicate check, and
		// adjustPosition(true) then moves the marker row. The class lock keeps both steps from
		// interleaving with saveApps or deleteApps.
		if (appInfo == null) {
			return;
		}
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			appInfoDao.create(appInfo);
			adjustPosition(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 按顺序排序
	 * 
	 * @param apps
	 */
	public static void sortByPosition(List<AppInfo> apps) {
		if (apps == null || apps.size() == 0) {
			return;
		}
		
		// Sorts ascending by position, so positions 3, 1, 2 become 1, 2, 3. Collections.sort is
		// stable, so equal positions keep the order the query returned.
		Collections.sort(apps, new Comparator() {

			public int compare(Object obj, Object another) {
				AppInfo app1, app2;
				app1 = (AppInfo) obj;
				app2 = (AppInfo) another;
				int result;
				if (app2.getPosition() == app1.getPosition()) {
					result = 0;
				} else if (app2.getPosition() < app1.getPosition()) {
					result = 1;
				} else {
					result = -1;
				}
				return result;
			}
		});
	}

	/**
	 * 从数据库中删除应用数据
	 * 
	 * @param names
	 * @param values
	 */
	public synchronized static void deleteApps(String[] names, String[] values) {
		// Uses the same AND of equality conditions as queryAppsByFields, deletes the matching
		// rows, then moves the marker row back one place even if no row matched.
		if (names.length != values.length) {
			Log.i(TAG, "params size is not equal");
		} else {

			try {
				Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);

				DeleteBuilder<AppInfo, Integer> deleteBuilder = appInfoDao.deleteBuilder();
				Where<AppInfo, Integer> where = deleteBuilder.where();
				for (int i = 0; i < names.length; i++) {
					if (i > 0) {
						where.and();
					}
					where.eq(names[i], values[i]);
				}
				appInfoDao.delete(deleteBuilder.prepare());
				adjustPosition(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 重设内置应用的图标资源，缺少考勤时补充添加
	 * 
	 * @param apps
	 */
	private static void refreshAppIcons(List<AppInfo> apps) {
		if (apps == null || apps.size() == 0) {
			return;
		}
		// Built-in names get the current drawable id on the in-memory objects only, and the table
		// is not updated. Other names keep their stored icon id.
		boolean kcExists = false;
		for (AppInfo app : apps) {
			switch (app.getAppName()) {
			case "工作任务":
				app.setIconResId(R.drawable.cc_task);
				Timber.d("重设应用Item Image Res: 工作任务");
				break;
			case "申请/审批":
				app.setIconResId(R.drawable.cc_sq);
				Timber.d("重设应用Item Image Res: 申请/审批");
				break;
			case "分享":
				app.setIconResId(R.drawable.cc_share);
				Timber.d("重设应用Item Image Res: 分享");
				break;
			case "公告":
				app.setIconResId(R.drawable.cc_notice);
				Timber.d("重设应用Item Image Res: 公告");
				break;
			case "文库":
				app.setIconResId(R.drawable.cc_library);
				Timber.d("重设应用Item Image Res: 文库");
				break;
			case "考勤":
				app.setIconResId(R.drawable.cc_kapqin);
				kcExists = true;
				Timber.d("重设应用Item Image Res: 考勤");
				break;
				
			}
		}
		Timber.d("考勤: " + kcExists);				
		// If the attendance app is missing and not yet stored, it is added at the end, both in
		// memory and in the database. Because getAllApps and queryAppsByFields call this method, a
		// read can insert a row.
		if(!kcExists && !kaoqinStored()) {

			Timber.d( "考勤: 添加++++++" );			
			AppInfo kaoqin = new AppInfo();
			kaoqin.setAppName("考勤");
			kaoqin.setUuid("2130838003");
			kaoqin.setIconResId(R.drawable.cc_kapqin);
			kaoqin.setApp(false);
			// The position equals the list size, for example 6 for six entries, which places the
			// entry after those at 0 to 5.
			kaoqin.setPosition(apps.size());
			kaoqin.setAppState(8);
			apps.add(kaoqin);
			insertApp(kaoqin);
		}
	}

	/**
	 * Looks for the attendance uuid in the uuid column. A database error returns false, which lets
	 * refreshAppIcons insert the entry.
	 */
	private static boolean kaoqinStored() {
		try {
			Dao<AppInfo, Integer> appInfoDao = DBHelper.getInstance().getDao(AppInfo.class);
			return !appInfoDao.queryForEq("uuid", "2130838003").isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}

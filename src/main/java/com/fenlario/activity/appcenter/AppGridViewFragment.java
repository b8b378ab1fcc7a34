/*
 * Shows the user's app grid inside the app center tab and keeps it in step with the local app
 * store, installed packages and the company's remote app list. onCreateView loads local rows on
 * the idle executor, keeps those with state 8 as gridApps, and posts message 1 to the handler. The
 * handler runs refreshGrid(true), which fills the adapter and, when a company is set, starts
 * GetAppListTask. Its result goes to publishAppLists, which splits the remote apps into manager
 * and market lists, posts them as JSON on EventBus and hands them to the app center screen when
 * the add item is tapped.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.activity.BaseFragment;
import com.fenlario.common.OnTabActivityResultListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.T;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.fenlario.model.appcenter.AppInfoResult;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.company.CompanyChangeActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * 应用中心-宫格 Fragment
 */
public class AppGridViewFragment extends BaseFragment implements OnTabActivityResultListener {
    private static final String LOG_TAG = "AppGridViewFragment";

    /**
     * Host activity, captured in onCreateView; the click handlers, the package receiver and
     * loadLocalApps all use it.
     */
    private Activity activity;
    /**
     * Static reference set to the most recently created view of this fragment.
     */
    public static AppGridViewFragment currentInstance;
    private View rootView;
    private DynamicGridView gridView;
    private AppGridViewAdapter gridAdapter;
    /**
     * Every locally stored app as last read by loadLocalApps; publishAppLists also drops entries
     * from it when they leave the grid.
     */
    private List<AppInfo> allApps = new ArrayList<AppInfo>();
    /**
     * The subset of allApps with state 8, in grid order; filterGridApps refills this same list
     * object rather than replacing it.
     */
    private List<AppInfo> gridApps = new ArrayList<AppInfo>();
    /**
     * Remote apps with state 4 or 8, rebuilt on each successful remote fetch.
     */
    private Group<AppInfo> managerApps = new Group<AppInfo>();
    /**
     * Remote apps with any other state, rebuilt together with managerApps.
     */
    private Group<AppInfo> marketApps = new Group<AppInfo>();

    /**
     * Set when a drag moves an item; onStop then saves the grid order.
     */
    public boolean orderChanged;
    /**
     * Set by the package receiver after an uninstall so that onStop saves the grid.
     */
    private boolean packageRemoved;

    private AppBootReceiver packageReceiver;

    protected RelativeLayout unregisteredLayout;
    protected Button startButton;
    protected TextView companyTitleView;
    /**
     * True after the last remote fetch returned nothing or an error message; passed to the app
     * center screen so it can tell a failed fetch from an empty list.
     */
    private boolean netError = false;


    /**
     * Runs on the thread that created the fragment; message 1 is sent by loadLocalApps once the
     * local list is ready and triggers a refresh that also fetches remote data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshGrid(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据已安装的应用标记远程应用的状态，并发布管理列表和市场列表
     *
     * @param useGridList 云端获取的应用列表
     */
    private void publishAppLists(List<AppInfo> useGridList) {
        // Two passes: the first sets each remote app's state from the installed non-system
        // packages; the second reconciles that state with the grid and sorts the app into a list.
        // Example: an html5 app already in the grid gets 4, then 8, and goes to managerApps. An
        // installed native app not in the grid keeps 4 and also goes to managerApps. A grid app
        // that is neither installed nor html5 is deleted from the store, gridApps and allApps.
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packages = AppHelper.getNonSystemPackages(pm);
        int size = useGridList.size();
        int len = packages.size();
        for (int i = 0; i < size; i++) {
            AppInfo appInfo = useGridList.get(i);
            // 获取未知类型应用默认当app
            appInfo.setApp(true);
            String appName = appInfo.getAppName();
            // A missing ext is stored as "app" so the html5 check and the click handler always
            // find a value.
            if (TextUtils.isEmpty(appInfo.getExt())) {
                appInfo.setExt("app");
            }
            // 原生应用按名称匹配已安装的包，html5应用直接标记
            if (!appInfo.getExt().equals("html5")) {
                for (int j = 0; j < len; j++) {
                    final PackageInfo packageInfo = packages.get(j);
                    // Matching is by visible label against the remote app name, and the first
                    // package with that label wins.
                    if (appName.equals(packageInfo.applicationInfo.loadLabel(pm).toString())) {
                        appInfo.setPackageInfo(packageInfo);
                        appInfo.setPackageName(packageInfo.packageName);
                        appInfo.setAppState(4);
                        break;
                    }
                }
            } else {
                appInfo.setAppState(4);
            }
        }
        managerApps.clear();
        marketApps.clear();
        for (AppInfo appInfo : useGridList) {
            boolean isGridApp = AppHelper.containsApp(gridApps, appInfo);
            // Only apps that are both usable (state 4) and already in the grid are promoted to 8,
            // the state filterGridApps keeps.
            if (isGridApp && appInfo.getAppState() == 4) {
                appInfo.setAppState(8);
            } else if (isGridApp) {
                // 宫格中的应用已不可用，从本地删除
                Iterator<AppInfo> iterator = gridApps.iterator();
                while (iterator.hasNext()) {
                    AppInfo appInfo1 = iterator.next();
                    // Matched by uuid; the row is removed from the store and from both in-memory
                    // lists so the grid stops showing it.
                    if (appInfo1.getUuid().equals(appInfo.getUuid())) {
                        String[] clause = {"uuid"};
                        String[] arg = new String[]{appInfo1.getUuid()};
                        AppHelper.deleteApps(clause, arg);
                        iterator.remove();
                        allApps.remove(appInfo1);
                        break;
                    }
                }
            }
            // Both usable states go to managerApps; everything else counts as not installed and
            // goes to marketApps.
            if (appInfo.getAppState() == 8) {
                managerApps.add(appInfo);
            } else if (appInfo.getAppState() == 4) {
                managerApps.add(appInfo);
            } else {
                marketApps.add(appInfo);
            }
        }
        AppInfoListData bean = new AppInfoListData();
        bean.setManagerAppInfos(managerApps);
        bean.setMarketAppInfos(marketApps);
        String json = JSonUtils.toJson(bean);
        // Listeners receive the two lists as one JSON string; if serialisation yields null nothing
        // is posted.
        if (json != null) {
            EventBus.getDefault().post(json);
        }
    }

    /**
     * 刷新grid显示,是否获取远程数据
     */
    private void refreshGrid(boolean getRemote) {
        // An empty grid is not touched, so the adapter is only updated when there is at least one
        // app.
        if (gridApps != null && gridApps.size() > 0) {
            int len = gridApps.size();
            List<AppInfo> list = gridApps;
            AppInfo appInfo = list.get(len - 1);
            // The last slot is checked for the "cc_add_app" uuid, and AppHelper.ensureAddItem is
            // called when it is something else.
            if (!appInfo.getUuid().equals("cc_add_app")) {
                AppHelper.ensureAddItem(gridApps, getActivity());
            }
            gridAdapter.setApps(gridApps);
        }
        // Passing false, as GetAppListTask does after a fetch, redraws without starting another
        // fetch, which would otherwise repeat without end.
        if (getRemote) {
            refreshRemoteApps();
        }
    }


    /**
     * 读取本地App列表
     */
    private void loadLocalApps() {
        if (activity != null) {
            // The store query runs off the main thread; results are handed back through
            // handler.post so that allApps and gridApps are only changed on the handler's thread.
            TApplication.getInstance().idleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // 获取全部local数据
                    List<AppInfo> apps = AppHelper.queryAppsByFields(new String[]{}, new String[]{});
                    // An empty or missing store is reset to the default apps and queried once
                    // more.
                    if (apps == null || apps.size() == 0) {
                        AppHelper.resetDefaultApps(getActivity());
                        apps = AppHelper.queryAppsByFields(new String[]{}, new String[]{});
                    }
                    final List<AppInfo> loaded = apps;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            allApps = loaded;
                            gridApps = filterGridApps();
                            // Message 1 makes the handler run refreshGrid(true), which redraws the
                            // grid and then requests the remote list.
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除或卸载重新加载数据
     */
    private void reloadApps() {
        loadLocalApps();
    }

    /**
     * 获取云端App列表
     */
    private void fetchRemoteApps() {
        new GetAppListTask().execute();
    }


    /**
     * Returns null without touching gridApps when nothing has been loaded. Otherwise it runs
     * ensureAddItem on allApps and then copies the state 8 entries into gridApps, so order follows
     * allApps.
     */
    private List<AppInfo> filterGridApps() {
        if (allApps == null) {
            return null;
        }
        AppHelper.ensureAddItem(allApps, activity);
        gridApps.clear();
        for (AppInfo one : allApps) {
            if (one.getAppState() == 8) {
                gridApps.add(one);
            }
        }
        return gridApps;
    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started through the host arrive here and are handled like the
        // fragment's own results.
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 开始按钮点击回调，由子类实现
     */
    protected void onStartButtonClicked(View v) {
    }
    protected void onWebAppClicked(String appName, String appUrl) {
    }

    /**
     * Fetching is skipped while no company is stored, so the unregistered state makes no network
     * call.
     */
    public void refreshRemoteApps() {
        if (PrefHelper.hasCompany(getActivity())) {
            fetchRemoteApps();
        }
    }

    protected void onHtml5AppClicked(String appName, String appUrl) {
    }

    protected void hideUnregisteredLayout() {
        if (PrefHelper.hasCompany(getActivity())) {
            if (unregisteredLayout != null && unregisteredLayout.getVisibility() == View.VISIBLE) {
                unregisteredLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 183 is the request code used when the add item opens AppCenterFragmentTab; the local
        // list is re-read only when that screen reports an operate_flag of true.
        if (resultCode == Activity.RESULT_OK && requestCode == 183) {
            if (data.hasExtra("operate_flag") && data.getBooleanExtra("operate_flag", false)) {
                reloadApps();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentInstance = this;
        // onCreateView can run more than once for one fragment instance; the old receiver is
        // unregistered first so two receivers are never registered at once.
        if (packageReceiver != null && activity != null) {
            activity.unregisterReceiver(packageReceiver);
        }
        activity = getActivity();
        packageReceiver = new AppBootReceiver();
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        rootView = inflater.inflate(R.layout.fragment_tab_appcenter_cc, container, false);
        ((OfficeActivity) getActivity()).addTabResultListener(this);

        companyTitleView = (TextView) rootView.findViewById(R.id.apps_company_title_tv);
        unregisteredLayout = (RelativeLayout) rootView.findViewById(R.id.frame_unreg_rl);
        startButton = (Button) rootView.findViewById(R.id.apps_start_now);

        companyTitleView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (PrefHelper.hasCompany(activity)) {
                    Intent it = new Intent(activity, CompanyChangeActivity.class);
                    startActivity(it);
                }
            }
        });
        // An empty listener keeps taps on the overlay from reaching the views beneath it.
        unregisteredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        if (!PrefHelper.hasCompany(getActivity())) {
            unregisteredLayout.setVisibility(View.VISIBLE);
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartButtonClicked(v);
            }
        });

        gridView = (DynamicGridView) rootView.findViewById(R.id.appcenter_dynamic_grid);
        // The adapter starts with the current gridApps list; loadLocalApps fills it in the
        // background afterwards.
        gridAdapter = new AppGridViewAdapter(activity, gridApps, getResources().getInteger(R.integer.column_count));
        gridView.setAdapter(gridAdapter);
        loadLocalApps();

        gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                gridView.stopEditMode();
            }
        });

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int currentIdx) {
            }

            @Override
            public void onDragPositionsChanged(int oldIndex, int newIndex) {
                orderChanged = true;
                Log.i(LOG_TAG, String.format("drag item position changed from %d to %d", oldIndex, newIndex));
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo app = (AppInfo) view.getTag(R.layout.fragment_tab_appcenter_grid_item);
                //加号不可拖动
                if (!app.getAppName().equals(activity.getResources().getString(R.string.app_tip_add))) {
                    gridView.startEditMode(position);
                }
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo app = (AppInfo) view.getTag(R.layout.fragment_tab_appcenter_grid_item);
                // 加号：打开应用中心
                if (app.getAppName().equals(activity.getResources().getString(R.string.app_tip_add))) {
                    Intent it = new Intent(activity, AppCenterFragmentTab.class);
                    AppInfoListData bean = new AppInfoListData();
                    bean.setManagerAppInfos(managerApps);
                    bean.setMarketAppInfos(marketApps);
                    bean.netError = netError;
                    String json = JSonUtils.toJson(bean);
                    if (json != null) {
                        it.putExtra("data", json);
                    }
                    getActivity().startActivityForResult(it, 183);
                } else { // 启动app
                    AppHelper.openApp(app, activity);
                    // After AppHelper.openApp, entries flagged as apps are routed by ext. A blank
                    // ext shows a data error, html5 needs an address, and anything else is
                    // launched by package name.
                    if (app.isApp()) {
                        if (TextUtils.isEmpty(app.getExt())) {
                            T.showLong(activity, R.string.app_data_error);
                        } else if (app.getExt().equals("html5")) {
                            if (TextUtils.isEmpty(app.getAzUrl())) {
                                T.showLong(activity, R.string.html_link_error);
                            } else {
                                String appName = app.getAppName();
                                String appUrl = app.getAzUrl();
                                // The html5 app whose name equals the app_wc_tip string is sent to
                                // onWebAppClicked; every other html5 app goes to
                                // onHtml5AppClicked. Both do nothing unless a subclass overrides
                                // them.
                                if (appName.equals(activity.getResources().getString(R.string.app_wc_tip))) {
                                    onWebAppClicked(appName, appUrl);
                                } else {
                                    onHtml5AppClicked(appName, appUrl);
                                }
                            }
                        } else {
                            PackageManager pm = activity.getPackageManager();
                            try {
                                // A null intent, or any exception from the lookup, is treated as
                                // the app no longer being installed.
                                Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
                                if (intent != null) {
                                    activity.startActivity(intent);
                                } else {
                                    T.showLong(activity, R.string.app_not_exist_error);
                                }
                            } catch (Exception e) {
                                T.showLong(activity, R.string.app_not_exist_error);
                            }
                        }
                    }
                }
            }
        });
        if (activity != null) {
            // The receiver is registered last, after the view and adapter exist, so reloadApps
            // triggered by an uninstall finds them in place.
            activity.registerReceiver(packageReceiver, filter);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (packageReceiver != null && activity != null) {
            activity.unregisterReceiver(packageReceiver);
        }
    }

    @Override
    public void onStop() {
        Log.i(LOG_TAG, "onStop");
        // The grid is only written back when the user reordered it or an uninstall changed it.
        if (orderChanged || packageRemoved) {
            AppHelper.saveApps(gridApps);
        }
        super.onStop();
    }

    /**
     * 系统app安装卸载监听器
     */
    public class AppBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only real uninstalls are handled; a removal flagged EXTRA_REPLACING is part of an
            // update and is ignored, as are the added-package broadcasts the filter also receives.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                Uri uri = intent.getData();
                // For a "package:" data URI, the scheme-specific part is the package name, which
                // is used to delete the matching store rows.
                String str = uri.getSchemeSpecificPart();
                String[] clause = {"packagename"};
                String[] arg = new String[]{str};
                AppHelper.deleteApps(clause, arg);
                reloadApps();
                packageRemoved = true;
            }
        }
    }

    /**
     * 异步获取云端,应用中心列表
     */
    private class GetAppListTask extends AsyncTask<Void, Void, AppInfoResult> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected AppInfoResult doInBackground(Void... params) {
            String url = HttpParameters.getCompanyAppListUrl();
            String result = TApplication.getInstance().getHttpApi().doGetRequest(url, String.class,
                    false, false);
            Timber.e("getAppCenterUrl: " + result);
            final AppInfoResult rc;
            // An empty body or "{}" yields null, which onPostExecute reports as a network error.
            if (TextUtils.isEmpty(result) || "{}".equals(result)) {
                Timber.e("sssswwwwwww eeeeee");
                rc = null;
            } else {
                String str = result;
                // A body containing "errormsg" is parsed as is; any other body is taken as the
                // bare data array and wrapped. For example, [ ... ] becomes {"data": [ ... ]} so
                // it fits AppInfoResult.
                if (str.contains("errormsg")) {
                    rc = JSonUtils.fromJson(str, AppInfoResult.class);
                } else {
                    str = String.format("{\"data\": %s}", str);
                    rc = JSonUtils.fromJson(str, AppInfoResult.class);
                }
            }
            return rc;
        }

        @Override
        protected void onPostExecute(AppInfoResult result) {
            super.onPostExecute(result);
            if (result == null) {
                // Posting an empty string tells EventBus listeners that no lists are available.
                EventBus.getDefault().post("");
                netError = true;
                Timber.e("result 为 null");
            } else {
                if (!TextUtils.isEmpty(result.getErrormsg())) {
                    netError = true;
                    Timber.e(result.getErrormsg());
                } else {
                    netError = false;
                    // Lists are published before the redraw because publishAppLists may remove
                    // entries from gridApps.
                    publishAppLists(result.getData());
                    refreshGrid(false);
                }
            }
        }
    }
}

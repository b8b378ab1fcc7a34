/*
 * Hosts a two-page tabbed screen of apps, split into a managed group and a market group that the
 * activity owns and exposes through the two getters. Startup data arrives as JSON in the launching
 * intent's "data" extra. Later JSON strings delivered through EventBus replace the groups, and a
 * package-install broadcast moves a matching market app into the managed group; after either
 * change both page fragments are told to refresh. The empty view shows load errors and, when
 * tapped, asks the grid fragment to reload. If operateFlag is set when the screen closes, it is
 * reported back to the caller as a result.
 */
package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.appcenter.AppInfo;
import com.fenlario.model.appcenter.AppInfoListData;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class AppCenterFragmentTab extends BaseActivity {
    PagerSlidingTabStrip tabStrip;
    CustomViewpager viewPager;
    AdapterEmptyView emptyView;

    ProgressDialog progressDialog;

    MyPagerAdapter pagerAdapter;
    private AppManagerFragment managerFragment;
    private AppMarketFragment marketFragment;
    /**
     * Not assigned in this class; when true at finish it is returned to the caller under
     * "operate_flag".
     */
    public boolean operateFlag;

    private AppInfoListData listData;
    /**
     * Both groups are created once and only cleared, refilled or edited in place, so references
     * handed out by the getters stay current.
     */
    private Group<AppInfo> managerApps = new Group<>();
    private Group<AppInfo> marketApps = new Group<>();

    TitleBar titleBar;

    public Group<AppInfo> getManagerApps() {
        return managerApps;
    }

    public Group<AppInfo> getMarketApps() {
        return marketApps;
    }

    @Override
    public void finish() {
        // setResult has to happen before super.finish for the caller to receive it; without the
        // flag no result is set and the caller gets the default canceled result.
        if (operateFlag) {
            returnResult();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_center_fragment_tabs);
        ButterKnife.inject(this);
        // Registration makes onEventMainThread receive every String posted on the default bus; it
        // is undone in onDestroy.
        EventBus.getDefault().register(this);

        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The loading, unclickable state lasts until an error path in onEventMainThread
                // calls setClickable(true) again or its success path hides the view.
                emptyView.showLoading();
                emptyView.setClickable(false);
                AppGridViewFragment.currentInstance.refreshRemoteApps();
            }
        });

        String json = getIntent().getStringExtra("data");
        Timber.d(json);

        // A null result is treated as a load failure in the else branch below.
        listData = JSonUtils.fromJson(json, AppInfoListData.class);

        if (listData != null) {
            // An empty or missing list leaves the group as it was; only a non-empty list replaces
            // the contents.
            if (listData.getManagerAppInfos() != null && listData.getManagerAppInfos().size() > 0) {
                managerApps.clear();
                managerApps.addAll(listData.getManagerAppInfos());
            }
            if (listData.getMarketAppInfos() != null && listData.getMarketAppInfos().size() > 0) {
                marketApps.clear();
                marketApps.addAll(listData.getMarketAppInfos());
            }
            // A network error still keeps whatever lists arrived, but also shows the clickable
            // error view.
            if (listData.netError) {
                emptyView.setClickable(true);
                emptyView.showError();
                emptyView.show();
            }
        } else {
            emptyView.setClickable(true);
            emptyView.showError();
            emptyView.show();
        }
        bootReceiver = new AppBootReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(bootReceiver, filter);

        setupViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (bootReceiver != null) unregisterReceiver(bootReceiver);
    }

    private void setupViews() {
        titleBar = (TitleBar) findViewById(R.id.bar);

        // Fragments are created anew on each onCreate; their adding order sets tab order and must
        // match the titles array in MyPagerAdapter.
        managerFragment = new AppManagerFragment();
        marketFragment = new AppMarketFragment();

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(managerFragment);
        pagerAdapter.addFragment(marketFragment);

        viewPager.setAdapter(pagerAdapter);
        // The strip is bound after the adapter is attached so its tabs come from the adapter's
        // page titles.
        tabStrip.setViewPager(viewPager);

    }

    private void returnResult() {
        Intent i = new Intent();
        i.putExtra("operate_flag", operateFlag);
        setResult(Activity.RESULT_OK, i);
    }

    /**
     * Called on the main thread for each String event. A null or empty string counts as a failure
     * and shows the clickable error view; otherwise lists replace the groups under the same
     * non-empty rule as onCreate, both fragments refresh, and the empty view is hidden even if
     * parsing gave null.
     */
    public void onEventMainThread(String json) {
        // The dialog may be null here, so it is dismissed only if one has been assigned.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!TextUtils.isEmpty(json)) {
            listData = JSonUtils.fromJson(json, AppInfoListData.class);
            if (listData != null) {
                if (listData.getManagerAppInfos() != null && listData.getManagerAppInfos().size() > 0) {
                    managerApps.clear();
                    managerApps.addAll(listData.getManagerAppInfos());
                }
                if (listData.getMarketAppInfos() != null && listData.getMarketAppInfos().size() > 0) {
                    marketApps.clear();
                    marketApps.addAll(listData.getMarketAppInfos());
                }
            }
            //通知两边刷新数据
            if (managerFragment != null && marketFragment != null) {
                managerFragment.refreshData();
                marketFragment.refreshData();
            }
            emptyView.hide();
        } else {
            emptyView.setClickable(true);
            emptyView.showError();
            emptyView.show();
        }
    }

    /**
     * Linear scan for the first market app whose name equals the given label exactly; a match also
     * has its state set to 4 as a side effect. Returns null for an empty name or no match.
     */
    private AppInfo findMarketAppByName(String name) {
        if (TextUtils.isEmpty(name) || marketApps == null) return null;
        Iterator<AppInfo> it = marketApps.iterator();
        while (it.hasNext()) {
            AppInfo info = it.next();
            if (!TextUtils.isEmpty(info.getAppName())) {
                if (name.equals(info.getAppName())) {
                    info.setAppState(4);
                    return info;
                }
            }
        }
        return null;
    }

    private AppBootReceiver bootReceiver;

    public class AppBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only install broadcasts are acted on; removal broadcasts, also registered, pass
            // through with no change.
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // For data "package:com.example.app" this yields "com.example.app".
                String packageName = intent.getData().getSchemeSpecificPart();
                AppInfo info = null;
                // The installed package is looked up among non-system packages to read its label,
                // because market entries are matched by display name rather than package name.
                List<PackageInfo> pkgs = AppHelper.getNonSystemPackages(getPackageManager());
                for (PackageInfo pi : pkgs) {
                    if (packageName.equals(pi.packageName)) {
                        String name = pi.applicationInfo.loadLabel(getPackageManager()).toString();
                        info = findMarketAppByName(name);
                        if (info != null) {
                            info.setPackageInfo(pi);
                            info.setPackageName(packageName);
                        }
                        // Stops at the first package-name match whether or not a market entry was
                        // found.
                        break;
                    }
                }
                // A package missing from the list, or with no market entry of the same name,
                // leaves both groups unchanged.
                if (info == null) {
                    return;
                }
                info.setAppState(4);
                // Moves the entry: the same object is added to the managed group and removed from
                // the market group.
                managerApps.add(info);
                marketApps.remove(info);

                //通知两边刷新数据
                if (managerFragment != null && marketFragment != null) {
                    managerFragment.refreshData();
                    marketFragment.refreshData();
                }
            }
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<>();
        /**
         * Titles are indexed by page position, so they must stay in the order fragments are added:
         * app management first, to-download second; a third fragment without a third title would
         * throw in getPageTitle.
         */
        String[] titles = {"应用管理", "待下载"};
        private Fragment currentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the position rather than creating one.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            currentFragment = (Fragment) object;
        }
    }
}

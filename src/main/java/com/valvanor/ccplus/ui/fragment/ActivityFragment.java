/*
 * Hosts the activity list as tabs: an "all" page followed by one page per label fetched for the
 * current park, each a SubActivitiesFragmemt in a view pager. onCreateView injects views,
 * registers for events and reads the current park; initData builds the adapter and calls loadTabs,
 * whose result sets the init status. A park change to a different id clears the pages and reloads
 * the tabs. Analytics page timing starts and ends on resume, pause and visibility changes.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.utils.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

public class ActivityFragment extends BaseDelayFragment {
    TabLayout tabLayout;

    ViewPager viewPager;

    MyAdapter pagerAdapter;

    public ActivityFragment() {
    }

    public static ActivityFragment newInstance() {

        return new ActivityFragment();
    }

    /**
     * Starts from the stored current park and is replaced by park-change events; loadTabs builds
     * its query from it.
     */
    private String parkId;

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getParkId() {
        return parkId;
    }

    /**
     * Failure or a false result sets the status to failed; success sets it to success, but pages
     * are added only when at least one label returns, so an empty label list leaves the pager
     * empty.
     */
    void loadTabs() {
        CCPlusAPI.getInstance().getByPath(new Callback<ActivityList>() {


                                              @Override
                                              public void onFailure(HttpError error) {
                                                  setInitStatus(InitStatus.failed);
                                              }

                                              @Override
                                              public void onSuccess(ActivityList activityList, Response response) {
                                                  if (activityList == null || !activityList.result) {
                                                      setInitStatus(InitStatus.failed);
                                                  }
                                                  if (activityList != null) {
                                                      if (activityList.result) {
                                                          setInitStatus(InitStatus.success);
                                                          if (null != activityList.activityLabelList && 0 < activityList.activityLabelList.size()) {

                                                              // The unfiltered page goes first, so two labels give
                                                              // three pages: all, then each label in server order.
                                                              pagerAdapter.addFragment(SubActivitiesFragmemt.newEmptyInstance(), "全部");

                                                              for (ActivityList.ActivityTab tab : activityList.activityLabelList) {
                                                                  pagerAdapter.addFragment(SubActivitiesFragmemt.newInstanceForTab(tab.name), tab.name);
                                                              }

                                                              // Linking the tab strip again after the data change
                                                              // makes it rebuild its tabs from the new page
                                                              // titles.
                                                              pagerAdapter.notifyDataSetChanged();
                                                              tabLayout.setupWithViewPager(viewPager);
                                                          }

                                                      }
                                                  }
                                              }
                                          }
                , DataApi.buildParkQuery(parkId, null, null, 1).buildUrl(DataApi.baseApiUrl + DataApi.activityListPath)
                , ActivityList.class);
    }

    @Override
    public void initData() {
        // The adapter is attached and the tabs linked before loadTabs, so the callback can fill
        // pagerAdapter and refresh the strip.
        setInitStatus(InitStatus.loading);
        pagerAdapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        loadTabs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        ButterKnife.inject(this, view);
        // The isRegistered check keeps a recreated view from registering twice; onDestroyView
        // unregisters so events stop once the view is gone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        parkId = PrefUtil.getCurrentPark().id;
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void onEventMainThread(ParkRefreshEvent parkRefreshEvent) {
        // Only change events with data count, and a null id falls back to "1". With parkId "3" and
        // a null event id, "1" differs, so the pages are cleared and tabs fetched for park 1; a
        // null adapter means only parkId changes.
        if (null != parkRefreshEvent && ParkRefreshEvent.Type.change == parkRefreshEvent.type && null != parkRefreshEvent.data) {
            Timber.d(parkRefreshEvent.data.id);
            String id = parkRefreshEvent.data.id != null ? parkRefreshEvent.data.id : "1";
            if (!getParkId().equals(id)) {
                setParkId(id);
                Timber.d("onEventMainThread: " + id);
                if (null != pagerAdapter) {
                    pagerAdapter.clearFragments();
                    loadTabs();
                }
            }
        }
    }

    /**
     * Keeps its own ordered page and title lists; getItemPosition always returns POSITION_NONE, so
     * each notifyDataSetChanged makes the pager drop and recreate its pages, which is what lets
     * clearFragments and a reload replace them.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        private ArrayList<String> titles = new ArrayList<String>();

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Notifies only when something was removed. addFragment does not notify, so callers must
         * call notifyDataSetChanged after adding a batch, as loadTabs does.
         */
        public void clearFragments() {
            if (fragments.size() > 0) {
                fragments.clear();
                titles.clear();
                notifyDataSetChanged();
            }
        }

        public void addFragment(BaseFragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        private Fragment currentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks whichever page the pager last marked as primary.
            currentFragment = (Fragment) object;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        MobclickAgent.onPageEnd("活动");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("活动");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only while resumed, so it does not repeat the start in onResume or the end in
        // onPause.
        if (isResumed()) {
            Timber.d("FreshFragment isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("活动");
            } else {
                MobclickAgent.onPageEnd("活动");
            }
        }
    }

}

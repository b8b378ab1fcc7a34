/*
 * Builds the service home page for the current park as a swipe-refreshable list. Its header rows
 * (news ticker, top services grid, banner carousel) and an optional footer grid are rebuilt from
 * each ServiceDatav3 response. loadServices shows the loading view and requests the page, then
 * dataCallback binds and caches the result, or falls back to the locally stored copy on failure.
 * EventBus park events switch the park or redraw the park header. Lifecycle and hidden-state
 * callbacks start and stop the carousel, the ticker and analytics page timing together.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.HeaderEntity;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.ServiceDatav3;
import com.valvanor.ccplus.model.ServiceListEvent;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.AdPageAdapter;
import com.valvanor.ccplus.ui.adapter.Home2ColAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceTop3Adatper;
import com.valvanor.ccplus.ui.adapter.ServiceTopLineGridAdatper;
import com.valvanor.ccplus.ui.park.LocationActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.AppBarStateChangeListener;
import com.valvanor.ccplus.widget.AutoSwitchTextV3;
import com.valvanor.ccplus.widget.CircleFlowIndicator;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LineNoScrollGridView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.NoScrollGridView;
import com.valvanor.ccplus.widget.asviewpager.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    AutoScrollViewPager bannerPager;
    AutoSwitchTextV3 newsSwitcher;
    NoScrollGridView servicesGridView;
    MultiSwipeRefreshLayout swipeLayout;
    ServiceAdapter serviceAdapter;
    HeaderAndFooterRecyclerViewAdapter headerAdapter;
    ServiceTop3Adatper top3Adapter;
    AdapterEmptyView emptyView;
    TextView parkProvinceTv;
    TextView parkNameTv; //园区名字
    ImageView logoIv;//园区logo

    AppBarLayout appBarLayout;

    /**
     * Id of the park whose services are shown. It is seeded from the stored current park in
     * onCreateView and replaced by park change events.
     */
    private String parkId;

    /**
     * Header and footer views added by the latest bindData, kept so the next bind can detach them
     * before adding new ones.
     */
    ArrayList<View> headerViews = new ArrayList<View>();
    ArrayList<View> footerViews = new ArrayList<View>();


    public static ServiceFragment newInstance() {
        ServiceFragment sf = new ServiceFragment();
        return sf;
    }


    /**
     * 服务页数据回调，失败时使用本地缓存
     */
    Callback<ServiceDatav3> dataCallback = new Callback<ServiceDatav3>() {

        @Override
        public void onFailure(HttpError error) {
            // The refresh spinner is stopped on both outcomes, whether the load came from a pull
            // or not.
            if (swipeLayout != null) swipeLayout.setRefreshing(false);
            //无网络加载本地数据
            ServiceDatav3 temp = ServiceDatav3.fromLocal();
            // The cached copy is whatever store2Local last saved after a successful response; when
            // there is none, the network error view is shown instead.
            if (temp != null) {
                emptyView.hide();
                bindData(temp);
            }else{
                emptyView.showNetError();
            }
            error.printStackTrace();
            // The error toast appears even when cached data was bound.
            ToastUtil.showToastById(R.string.net_error_tip);
        }

        @Override
        public void onSuccess(ServiceDatav3 data, Response response) {
            if (swipeLayout != null) swipeLayout.setRefreshing(false);
            if (data != null) {
                // A body with result false counts as no data and is neither bound nor cached. A
                // null body is treated like a network error.
                if (data.result) {
                    emptyView.hide();
                    bindData(data);
                    // Cached only after binding succeeds, so fromLocal later returns the most
                    // recent good page.
                    data.store2Local();
                } else {
                    emptyView.showNoData();
                }
            } else {
                emptyView.showNetError();
            }
        }
    };

    private View createNewsHeader(ServiceDatav3 data) {
        View newsHeader = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.header_top_colle, null);
        LinearLayout newsLayout = (LinearLayout) newsHeader.findViewById(R.id.ad_news_wrapper);
        // With no news the wrapper is hidden, and newsSwitcher keeps whatever view an earlier bind
        // assigned to it.
        if (data.news != null && data.news.size() > 0) {
            newsLayout.setVisibility(View.VISIBLE);
            newsSwitcher = (AutoSwitchTextV3) newsHeader.findViewById(R.id.ad_news_tv);
            List<String> list = new ArrayList<String>();
            ImageView icon = (ImageView) newsHeader.findViewById(R.id.icon);
            for (HeaderEntity suEntity : data.news) {
                list.add(suEntity.title);
            }
            // One listener is shared by the ticker text and its icon, and both open the news list
            // page built from DataApi's base URL and path.
            DebouncingClickListener click = new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    ToActivity.openWebPageNoNavi(MainActivity.getInstance(), "写字楼新闻", DataApi.baseApiUrl + DataApi.newsListPath);
                }
            };
            newsSwitcher.setOnClickListener(click);
            icon.setOnClickListener(click);
            newsSwitcher.setDataAndStart(list);
        } else {
            newsLayout.setVisibility(View.GONE);
        }
        return newsHeader;
    }


    private View createServicesHeader(ServiceDatav3 data) {
        View header = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.item_service_grid, null);
        TextView servicesName = (TextView) header.findViewById(R.id.name);
        servicesName.setText(R.string.best_services);
        TextView viewMore = (TextView) header.findViewById(R.id.view_more);
        LineNoScrollGridView servicesGrid = (LineNoScrollGridView) header.findViewById(R.id.cc_service_app_grid);
        viewMore.setVisibility(View.GONE);
        // Without home services the grid gets no adapter, so the header still appears with only
        // its title.
        if (data.homeServices != null && data.homeServices.size() > 0) {
            servicesGrid.setAdapter(new ServiceTopLineGridAdatper(MainActivity.getInstance(), data.homeServices));
        }
        return header;
    }

    private View createBannerHeader(ServiceDatav3 data) {
        View header = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.header_sliding_notice, null);
        RelativeLayout adLayout = (RelativeLayout) header.findViewById(R.id.ad_viewpager_wrapper);
        int width = UIUtil.getScreenWidth(MainActivity.getInstance());
        // Banner height follows screen width at a 3.6 to 1 ratio: a 1080 px wide screen gives 1080
        // / 3.6 = 300 px. The params are set even when the banner ends up hidden.
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (width / 3.60f)));

        if (data.banners != null && data.banners.size() > 0) {
            adLayout.setVisibility(View.VISIBLE);
            bannerPager = (AutoScrollViewPager) header.findViewById(R.id.ad_viewpager);
            CircleFlowIndicator indicator = (CircleFlowIndicator) header.findViewById(R.id.ad_indicator);
            // The carousel pages at a 3000 ms interval once startAutoScroll runs; onPause and
            // onHiddenChanged stop it again.
            bannerPager.setInterval(3000);
            bannerPager.setAutoScrollDurationFactor(5);
            bannerPager.setBoundaryCaching(true);
            bannerPager.setAdapter(new AdPageAdapter(MainActivity.getInstance(), data.banners));
            indicator.setViewPager(bannerPager);
            bannerPager.startAutoScroll();
        } else {
            adLayout.setVisibility(View.GONE);
        }
        return header;
    }

    private View createChosenHeader(ServiceDatav3 data) {
        View header = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.header_home_2columns, null);
        // Returns null unless there are more than four chosen services, and bindData then adds no
        // footer. With six items, the footer grid holds the items at indexes 4 and 5.
        if (data != null && data.carefullyChosenService != null && data.carefullyChosenService.size() > 4) {
            if (data.carefullyChosenService.size() > 4) {
                TextView servicesName = (TextView) header.findViewById(R.id.name);
                servicesName.setText("关于写字楼");
                TextView viewMore = (TextView) header.findViewById(R.id.view_more);
                LineNoScrollGridView servicesGrid = (LineNoScrollGridView) header.findViewById(R.id.cc_service_app_grid);
                viewMore.setVisibility(View.GONE);
                // 前4项已在顶部网格中显示，其余放到底部
                List temp = new ArrayList<>();
                for (int i = 4; i < data.carefullyChosenService.size(); i++) {
                    temp.add(data.carefullyChosenService.get(i));
                }
                Home2ColAdapter adapter = new Home2ColAdapter(MainActivity.getInstance(), temp);
                servicesGrid.setAdapter(adapter);
            }
        } else {
            return null;
        }
        return header;
    }


    @Override
    public void onRefresh() {
        // A pull to refresh reloads whatever park parkId currently holds.
        loadServices(parkId);
    }


    public void showPark(ParkList.ParkEntity park) {
        if (park != null) {
            // Falls back to fixed labels when the name or city is empty. A city containing the
            // checked string shows the string resource instead of the raw city.
            parkNameTv.setText(!TextUtils.isEmpty(park.name) ? park.name : "示例大厦");
            if (!TextUtils.isEmpty(park.city) && park.city.contains("深圳")) {
                parkProvinceTv.setText(R.string.shenzhen);
            } else {
                parkProvinceTv.setText(!TextUtils.isEmpty(park.city) ? park.city : "深圳市");
            }
            if (TextUtils.isEmpty(park.parkLogo)) {
                logoIv.setImageResource(R.drawable.ic_logo_cc);
            } else {
                // Picasso loads the logo from the file server base plus the relative parkLogo
                // path, and shows the default logo while loading and on error.
                Picasso.with(MainActivity.getInstance()).load(Global.getBaseFileServer() + park.parkLogo).centerInside().fit().placeholder(R.drawable.ic_logo_cc).error(R.drawable.ic_logo_cc).into(logoIv);
            }
        }
    }


    void bindData(ServiceDatav3 data) {
        // Binding is skipped when there is no data, no MainActivity or no list yet, for example a
        // response that arrives before onCreateView has found the RecyclerView.
        if (data != null && MainActivity.getInstance() != null && recyclerView != null) {
            Timber.d("bindListViewData");
            // This fragment subscribes to ParkRefreshEvent, so this post also reaches its own
            // onEventMainThread, which redraws the park header from data.park.
            EventBus.getDefault().post(new ParkRefreshEvent(data.park, ParkRefreshEvent.Type.logo));
            // A new wrapper adapter is built on every bind and later set on the RecyclerView
            // together with a new LinearLayoutManager.
            serviceAdapter = new ServiceAdapter(MainActivity.getInstance(), data.serviceList);
            headerAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);
            //加载body数据1
            if (data.carefullyChosenService != null && data.carefullyChosenService.size() > 0) {
                servicesGridView.setVisibility(View.VISIBLE);
                top3Adapter = new ServiceTop3Adatper(MainActivity.getInstance());
                servicesGridView.setAdapter(top3Adapter);
                //数据变化，更新UI
                top3Adapter.setItems3(data.carefullyChosenService);

            } else {
                servicesGridView.setVisibility(View.GONE);
            }

            //加载顶部的广告横幅和新闻
            if (headerViews.size() > 0) {
                for (View view : headerViews) {
                    headerAdapter.removeHeaderView(view);
                }
            }
            headerViews.clear();
            if (footerViews.size() > 0) {
                for (View view : footerViews) {
                    headerAdapter.removeFooterView(view);
                }
            }
            footerViews.clear();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(headerAdapter);
            // Headers are added in the order news, services, banner, which fixes their order above
            // the list items.
            if (MainActivity.getInstance() != null) {
                View view = createNewsHeader(data);
                headerViews.add(view);
                headerAdapter.addHeaderView(view);
            }
            if (MainActivity.getInstance() != null) {
                View view = createServicesHeader(data);
                headerViews.add(view);
                headerAdapter.addHeaderView(view);
            }
            if (MainActivity.getInstance() != null) {
                View view = createBannerHeader(data);
                headerViews.add(view);
                headerAdapter.addHeaderView(view);
            }

            if (MainActivity.getInstance() != null) {
                View chosen = createChosenHeader(data);
                if (chosen != null) {
                    footerViews.add(chosen);
                    headerAdapter.addFooterView(chosen);
                }
            }
        }
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * 选择园区后或者刚启动时调用
     */
    public void loadServices(String parkId) {
        // Shows the empty view in its loading state; dataCallback later hides it or switches it to
        // no-data or network error.
        emptyView.show();
        emptyView.showLoading();
        DataApi.fetchServicePage(parkId, dataCallback);
    }


    public String getParkId() {
        return parkId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);

        ButterKnife.inject(this, view);
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        // The park entity is used without a null check, so getCurrentPark must return a park here.
        ParkList.ParkEntity parkEntity = PrefUtil.getCurrentPark();
        parkId = parkEntity.id;
        showPark(parkEntity);
        Timber.d(parkEntity.toJson());

        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        setupSwipeRefresh(swipeLayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);

        int height = appBarLayout.getLayoutParams().height;
        // 低于5.0时标题栏不延伸到状态栏下，减去状态栏高度
        if (Build.VERSION.SDK_INT < 21) {
            appBarLayout.getLayoutParams().height = height - UIUtil.dip2px(MainActivity.getInstance(), 25.0f);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarStateChangeListener.State state,int offset) {
                // Swipe refresh is enabled only while the reported offset is 0; any other offset
                // disables it, so a pull while the bar is offset does not start a refresh.
                if (offset == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

        // Tapping the empty view retries the load, which gives failed requests a retry path
        // besides pull to refresh.
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadServices(parkId);
            }
        });
        // The first load runs at the end of onCreateView, after parkId, swipeLayout and emptyView
        // are set, since the load and its callback use them.
        loadServices(parkId);

        return view;
    }


    /**
     * 解注册切记！
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Registered in onCreateView only when not already registered, and unregistered in
        // onDetach.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(final ParkRefreshEvent eventData) {
        if (eventData != null) {
            // A change event with a park reloads only when its id differs from the current one,
            // and a null id falls back to "1". getParkId must be non-null here, as it is once
            // onCreateView has run.
            if (ParkRefreshEvent.Type.change == eventData.type && eventData.data != null) {
                Timber.d(eventData.data.id);
                String parkId = eventData.data.id != null ? eventData.data.id : "1";
                if (!getParkId().equals(parkId)) {
                    setParkId(parkId);
                    Timber.d("onEventMainThread: " + parkId);
                    loadServices(parkId);
                }
            } else if (ParkRefreshEvent.Type.logo == eventData.type) {
                // A logo event only redraws the header; showPark ignores a null park.
                showPark(eventData.data);
            }
        }
    }


    /**
     * The services chosen in ServiceListActivity appear after a reload.
     */
    public void onEventMainThread(ServiceListEvent event) {
        // Reloads the current park whenever a ServiceListEvent is posted, ignoring the event's
        // contents.
        loadServices(parkId);
    }

    //在show与hide调用中触发该方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.d("hidden:" + hidden);
        // Acts only while resumed; otherwise onPause and onResume handle the carousel, the ticker
        // and analytics page timing.
        if (isResumed()) {
            if (hidden) {
                // These page end and start calls pair with the ones in onPause and onResume under
                // the same page name.
                MobclickAgent.onPageEnd("服务");
                if (bannerPager != null) bannerPager.stopAutoScroll();
                if (newsSwitcher != null) newsSwitcher.stopSwitch();
            } else {
                MobclickAgent.onPageStart("服务");
                if (bannerPager != null) bannerPager.startAutoScroll();
                if (newsSwitcher != null)
                    newsSwitcher.startSwitch();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("服务");
        if (bannerPager != null) bannerPager.stopAutoScroll();
        if (newsSwitcher != null) newsSwitcher.stopSwitch();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("服务");
        if (bannerPager != null) bannerPager.startAutoScroll();
        if (newsSwitcher != null) newsSwitcher.startSwitch();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("isVisibleToUser:" + isVisibleToUser);
    }

    public void setupSwipeRefresh(SwipeRefreshLayout swipeRefresh) {
        swipeRefresh.setColorSchemeResources(R.color.cc_home_side_yellow);
        // This fragment is the refresh listener, so a pull calls onRefresh and reloads parkId.
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Scan opens with request code 182 via MainActivity; the park header opens the park choice.
     */
    void onToolbarClick(View view) {
        // The three park header views share one case and open the park picker; ids not listed here
        // are ignored.
        switch (view.getId()) {
            case R.id.park_name:
            case R.id.park_province:
            case R.id.location_icon:
                startActivity(new Intent(MainActivity.getInstance(), LocationActivity.class));
                break;
            case R.id.toolbar_scan:
                //打开二维码扫描界面
                Intent intent = new Intent();
                intent.setClass(MainActivity.getInstance(), CaptureActivity.class);
                MainActivity.getInstance().startActivityForResult(intent, 182);
                break;
            case R.id.toolbar_add:
                // The add button delegates to MainActivity's popup rather than starting anything
                // from the fragment.
                MainActivity.getInstance().showAddTypePopup();
                break;
        }
    }
}

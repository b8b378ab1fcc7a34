/*
 * Lets the user pick a place near the current location, or search for one by keyword in the
 * current city, and returns the choice to the caller. onCreate starts the location client; the
 * first fix stores city and coordinates, stops the client and reverse-geocodes the point, whose
 * nearby places fill the list and are cached in poiList. Each text change runs a paged city
 * search: page 1 replaces the list, and later pages, loaded on scrolling to the bottom, are
 * appended. The footer state decides whether scrolling may load, clearing the text shows the cache
 * again, and OK returns a PoiModel.
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PoiModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Receives POI search and suggestion callbacks itself; both search objects register this activity
 * as their listener in initViews.
 */
public class FreshPOIActivity extends BaseActivity implements
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    TitleBar mTitleBar;
    BanEmojiEditText keyWorldsView;
    ImageView mClearTxt;
    /**
     * These two come from the inflated list header in initViews, not from injection; the check box
     * being VISIBLE is what marks "no location" as chosen.
     */
    LinearLayout noLocationLayout;
    ImageView noLocationCheckBox;
    ListView mListView;
    PoiListAdapter adapter;
    public LocationClient locationClient;
    public MyLocationListener locationListener;
    /**
     * Stay 0.0 until the first location fix, so a reverse-geocode started from the text watcher
     * before that uses the point (0, 0).
     */
    double latitude, longitude;
    String address;
    String keyword;
    private LoadingFooter loadingFooter;
    /**
     * mPage holds the page number of the latest search result, and mTotalPage bounds loadNextPage;
     * reverse-geocode results and the cached list set mTotalPage to 1.
     */
    private int mPage;
    private int mTotalPage;
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    /**
     * Empty until the first location fix; searchPoi passes it as the city to search in, and
     * returnResult puts it into the PoiModel.
     */
    String city = "";
    /**
     * Each reverse-geocode result with places is appended here, and this list is shown again
     * whenever the keyword becomes empty.
     */
    List<PoiInfo> poiList = new ArrayList<>();

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    static String[] poiCategories = {
            "房地产", "休闲娱乐", "美食", "酒店", "交通设施", "公司企业", "购物", "生活服务", "教育培训", "医疗", "旅游景点", "运动健身", "文化传媒", "汽车服务", "金融", "丽人", "政府机构"
    };

    /**
     * ButterKnife.inject must run before initViews, which uses the injected views; initViews
     * creates loadingFooter and initLocation creates locationClient, so both must run before the
     * two calls below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.initStatusBar(this);
        setContentView(R.layout.activity_fresh_poi_list);
        ButterKnife.inject(this);

        this.initViews();
        this.initLocation();

        locationClient.start();

        // Loading makes the scroll listener ignore reaching the bottom until a result sets another
        // footer state.
        loadingFooter.setState(LoadingFooter.State.Loading);
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require.
     */
    private void initViews() {
        mTitleBar.showBottomLine(true);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        mTitleBar.getTitleTv()
                .setTextColor(getResources().getColor(R.color.cc_title));
        mTitleBar.getLeftTv().setTextColor(
                getResources().getColor(R.color.cc_sub_title));
        mTitleBar.getLeftTv().setText(R.string.cancel);
        UIUtil.setDrawableLeft(this, mTitleBar.getLeftTv(), 0);
        mTitleBar.getRightTv().setTextColor(getResources().getColor(R.color.blue));
        mTitleBar.getRightTv().setText(R.string.ok);
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                returnResult();
            }
        });

        View header = getLayoutInflater().inflate(R.layout.header_fresh_poi_list, null);
        noLocationLayout = (LinearLayout) header.findViewById(R.id.fresh_poi_no_loc_ll);
        noLocationCheckBox = (ImageView) header.findViewById(R.id.fresh_poi_no_loc_cb);
        mListView.addHeaderView(header);
        // Choosing "no location" shows the header tick and sets selectedPosition to -1, so
        // getSelectedPoi returns null and every row loses its tick; tapping it while already
        // ticked does nothing.
        noLocationLayout.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                boolean selected = noLocationCheckBox.getVisibility() == View.VISIBLE;
                if (!selected) {
                    noLocationCheckBox.setVisibility(View.VISIBLE);
                    adapter.selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                }
            }
        });


        //绑定搜索输入框里的清除按钮，以及当点击了清除按钮时，清除调输入框里的内容
        mClearTxt.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                keyWorldsView.setText("");
            }
        });


        // onCreate calls setState on this footer right after initViews, so it must be created
        // here.
        loadingFooter = new LoadingFooter(this);
        mListView.addFooterView(loadingFooter.getFooterView());

        adapter = new PoiListAdapter(this);
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only footer states other than these three, such as Idle or Error, let scrolling
                // load another page; this stops repeated requests while one is in flight or after
                // the last page.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }
                // 滑动到底部触发加载
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != 0
                        && totalItemCount != mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()
                        && mListView.getCount() > 0) {
                    Timber.d("mListView 到底了");
                    loadNextPage();
                }
            }
        });
        // 初始化POI搜索模块
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);


        // 初始化 suggestion 搜索模块
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        // Every change to the text starts a new page-1 search, so typing "cafe" sends four
        // requests.
        keyWorldsView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is read from the view and trimmed, so input made only of spaces counts
                // as empty.
                keyword = keyWorldsView.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    mClearTxt.setVisibility(View.VISIBLE);
                    FreshPOIActivity.this.startSearch();
                } else {
                    mClearTxt.setVisibility(View.INVISIBLE);
                    // Showing the cached places sets one page and the TheEnd footer, so scrolling
                    // cannot page past them.
                    if (poiList.size() > 0) {
                        mTotalPage = 1;
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        adapter.setItems3(poiList);
                    } else {
                        // With no cache yet, the stored coordinates are reverse-geocoded again to
                        // refill it.
                        LatLng point = new LatLng(latitude, longitude);
                        reverseGeocode(point);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
    }

    /**
     * Asks for high-accuracy fixes in bd09ll coordinates every 5000 ms with the address included,
     * so the listener can read city and address; the listener stops the client after its first
     * fix.
     */
    private void initLocation() {
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    /**
     * Both search objects are released here and are not used after this point.
     */
    @Override
    protected void onDestroy() {
        mPage = 0;
        // 释放POI检索对象
        poiSearch.destroy();

        // 释放suggestion对象
        suggestionSearch.destroy();
        super.onDestroy();
    }

    /**
     * Shows the place's name and address in a toast, or the not-found text on any error.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        Timber.d("onGetPoiDetailResult");
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(FreshPOIActivity.this, getString(R.string.not_found), Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(FreshPOIActivity.this, result.getName() + ": "
                    + result.getAddress(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null or not-found result only sets TheEnd and keeps the items already shown; any other
     * result updates the page counters before its error code is checked.
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        Timber.d("onGetPoiResult");
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Timber.d("未找到结果");
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            return;
        }
        // The footer stays Loading for 1000 ms before turning Idle, which holds off the scroll
        // listener from asking for the next page at once.
        loadingFooter.setStateDelayed(LoadingFooter.State.Idle, 1000);
        mPage = result.getCurrentPageNum();
        mTotalPage = result.getTotalPageNum();

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            for (PoiInfo pi : result.getAllPoi()) {
                Timber.d(pi.name);
            }

            // Page 1 replaces the list and any other page is appended; an empty first page sets
            // the footer to None, which also blocks scroll loading.
            if (mPage == 1) {
                adapter.setItems3(result.getAllPoi());
                if (result.getAllPoi() != null && result.getAllPoi().size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                }
            } else {
                adapter.addItems(result.getAllPoi());
            }

        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // The cities where the keyword was found are only logged; the list shown is left
            // unchanged.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Timber.d(strInfo);
        }
    }

    /**
     * Suggestions are only logged; entries without a key are skipped.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        Timber.d("onGetSuggestionResult");
        if (result == null || result.getAllSuggestions() == null) {
            return;
        }
        for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
            if (info.key != null) {
                Timber.d(info.key);
            }
        }
    }

    // 定位SDK监听函数
    class MyLocationListener implements BDLocationListener {

        /**
         * The built text is only logged; the fields set below and the reverse-geocode are what
         * drive the screen.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuilder sb = new StringBuilder(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // GPS fixes add speed, satellites, direction and address to the log text, and network
            // fixes add address and operator.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\ndirection : ");

                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append(location.getDirection());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }


            Timber.d("BaiduLocation loc:" + sb.toString());

            city = location.getCity();
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Stopping on the first fix means the 5000 ms scan span never delivers a second one,
            // so reverse-geocoding runs once per start.
            locationClient.stop();

            LatLng point = new LatLng(latitude, longitude);
            reverseGeocode(point);
        }
    }

    void reverseGeocode(LatLng point) {
        // A new GeoCoder is made on each call and is destroyed once its result has come. The
        // listener is attached after the request is sent, so the code relies on the result coming
        // back asynchronously.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                Timber.d("onGetGeoCodeResult:" + (geoCodeResult.getAddress()));
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // A null result leaves the footer in its current state, but the GeoCoder is still
                // destroyed below.
                if (reverseGeoCodeResult != null) {
                    Timber.d("onGetReverseGeoCodeResult:" + reverseGeoCodeResult.getAddress());

                    List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
                    if (list != null && list.size() > 0) {
                        for (PoiInfo pi : list) {
                            Timber.d(pi.name);
                        }

                        // Nearby places form one page, so TheEnd stops paging; an empty list sets
                        // Error instead and leaves poiList unchanged.
                        mTotalPage = 1;
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                        poiList.addAll(list);
                        adapter.setItems3(list);
                    } else {
                        mTotalPage = 1;
                        loadingFooter.setState(LoadingFooter.State.Error);
                    }
                }
                geoCoder.destroy();
            }
        });
    }

    /**
     * Packs the current choice into a PoiModel under the extra "serializable_data" with RESULT_OK,
     * then finishes.
     */
    public void returnResult() {
        if (adapter != null) {
            PoiInfo poiInfo = adapter.getSelectedPoi();
            PoiModel poiModel = null;
            if (poiInfo != null) {
                Timber.d(poiInfo.name + "  city:" + poiInfo.city + " addr:" + poiInfo.address);

                // The city stored from the location fix is used, not the place's own city field.
                poiModel = new PoiModel(poiInfo.name, city, poiInfo.address);
                poiModel.setLatlon(poiInfo.location);
                poiModel.noLoc = false;
            } else {
                // Any state without a selected row, whether or not the header tick is shown,
                // returns a model with noLoc set to true.
                poiModel = new PoiModel();
                poiModel.noLoc = true;
            }

            Intent intent = new Intent();
            intent.putExtra("serializable_data", poiModel);
            setResult(RESULT_OK, intent);
        }

        super.finish();
    }


    /**
     * Poi检索请求
     */
    public void searchPoi(int page) {
        /**
         * 使用城市内检索方式发起POI检索请求
         */
        poiSearch.searchInCity((new PoiCitySearchOption()).city(city)
                .pageCapacity(10).keyword(keyword).pageNum(page));
    }


    /**
     * Marks one row with a tick: selectedPosition is only checked against -1 as the "something
     * chosen" flag, while selectedPoi identifies which place is chosen.
     */
    class PoiListAdapter extends LazyBaseAdapter<PoiInfo> {

        /**
         * -1 means no row is chosen; the header handler sets it to -1 to clear the choice.
         */
        public int selectedPosition = -1;
        private PoiInfo selectedPoi;
        public PoiListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_poi_address_list;
        }


        @Override
        public View bindView(ViewHolder holder, final int position) {
            final PoiInfo info = (PoiInfo) getItem(position);

            TextView title = (TextView) holder.findView(R.id.title_main_tv);
            TextView title_sub = (TextView) holder.findView(R.id.title_sub_tv);
            ImageView cb = (ImageView) holder.findView(R.id.fresh_poi_item_cb);

            title.setText(info.name);
            title_sub.setText(info.address);
            // The tick depends only on the chosen POI, so recycled rows show the correct state.
            cb.setVisibility(selectedPosition!=-1 && selectedPoi==info? View.VISIBLE:View.INVISIBLE);

            // Each bind sets a fresh listener holding this row's position and place; a tap moves
            // the tick here, hides the header tick and redraws all rows.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    selectedPosition=position;
                    selectedPoi=info;

                    if(noLocationCheckBox.getVisibility()==View.VISIBLE){
                        noLocationCheckBox.setVisibility(View.INVISIBLE);
                    }

                    notifyDataSetChanged();
                }
            });

            return holder.itemView;
        }

        /**
         * Returns null while selectedPosition is -1; otherwise returns the last tapped place, even
         * after the list has been replaced and no row shows it.
         */
        public PoiInfo getSelectedPoi() {
            return selectedPosition==-1? null: selectedPoi;
        }
    }

    private int getTotalPages() {
        return mTotalPage;
    }

    /**
     * Resets the paging to page 1 and blocks scroll loading; the page-1 result then replaces the
     * list in onGetPoiResult.
     */
    protected void startSearch() {
        mPage = 1;
        loadingFooter.setState(LoadingFooter.State.Loading);
        searchPoi(1);
    }

    /**
     * Example: with mPage 2 of 3 it requests page 3; once mPage is 3, 3 + 1 > 3 sets TheEnd and no
     * request is sent.
     */
    protected void loadNextPage() {
        Timber.d("mPage: " + mPage);
        Timber.d("TotalPages: " + getTotalPages());
        if (mPage + 1 > getTotalPages()) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            // 1.显示加载更多
            loadingFooter.setState(LoadingFooter.State.Loading);
            searchPoi(mPage + 1);
        }
    }

    /**
     * Only defers to BaseActivity; the location client is started in onCreate, not here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

/*
 * Sets the user's default park, either from a radar-style search of nearby parks or from a manual
 * pick. onCreate binds views, creates the list adapter, starts the radar animation and starts
 * Baidu location. Each fix may call loadNearbyParks, whose result replaces the radar after a 2000
 * ms delay. Tapping a row selects it, and submit sends the selected park's id to the server; on
 * success the park is stored as default, the main screen opens and this screen closes. The manual
 * path through AllParkActivity ends the same way, via onActivityResult with code 160.
 */
package com.valvanor.ccplus.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.jalnotix.radaranim.RadarView;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkListLocal;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.text.DecimalFormat;

import timber.log.Timber;

public class SetDefaultParkActivity extends BaseActivity {

    TitleBar mTitleBar;
    ListView mListView;
    RadarView mRadarScanView;
    LinearLayout mDataWrapper;
    TextView mParkCountTv;

    public LocationClient locationClient;
    public MyLocationListener locationListener;
    /**
     * The listener treats zero in either coordinate as no fix yet; the radar tap handler resets
     * both to zero to force a fresh search.
     */
    double latitude; // 维度
    double longitude; // 经度

    /**
     * 设置默认小区
     *
     * @param park 选中的park
     */
    private void setDefaultPark(final ParkList.ParkEntity park) {
        // Shows a progress dialog, which both callbacks dismiss before doing anything else.
        showProgress(R.string.dialog_loading);
        Callback<BaseResult> callback = new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    Timber.d(result.toJson());
                    // Only a true result stores the park as default, marks that a default exists
                    // and moves on to the main screen. A false result shows the server's error
                    // message and keeps the screen open, and a null result only dismisses the
                    // dialog.
                    if (result.result) {
                        ToastUtil.showToast("设置成功");
                        PrefUtil.setDefaultPark(park);
                        PrefUtil.setHasDefaultPark(true);
                        ToActivity.openMain(SetDefaultParkActivity.this);
                        finish();
                    } else {
                        ToastUtil.showToast(result.errorMsg);
                    }
                }
            }
        };
        // Only the park id is sent; the callback keeps the full entity for storing on success.
        DataApi.setCurrentPark(park.id, callback);
    }

    /**
     * 初始化百度定位
     */
    private void initLocation() {
        this.locationClient = new LocationClient(this.getApplicationContext());
        this.locationListener = new MyLocationListener();
        this.locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Requests high-accuracy fixes in bd09ll coordinates every 5000 ms, with address data, so
        // the listener fires repeatedly until the client is stopped.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        this.locationClient.setLocOption(option);
    }

    /**
     * 加载当前位置附近的写字楼
     */
    void loadNearbyParks() {
        Callback<ParkListLocal> callback = new Callback<ParkListLocal>() {
            @Override
            public void onFailure(HttpError error) {
                // Each failure path sets an end tip and stops the radar, which stays visible so
                // the user can tap it to search again.
                mRadarScanView.setEndTip("网络错误，请稍后再试");
                mRadarScanView.stop();
                error.printStackTrace();
            }

            @Override
            public void onSuccess(final ParkListLocal result, Response response) {
                if (result != null && result.result) {
                    if (result.list != null && result.list.size() > 0) {
                        // The 2000 ms delay keeps the radar animating before the list replaces it;
                        // new Handler() posts to the looper of the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDataWrapper.setVisibility(View.VISIBLE);
                                mParkCountTv.setText("寻找到附近写字楼" + result.list.size() + "个");
                                mRadarScanView.stop();
                                mRadarScanView.setVisibility(View.GONE);
                                adapter.setItems3(result.list);
                            }
                        }, 2000);
                    } else {
                        mRadarScanView.setEndTip("抱歉,未能找到附近写字楼");
                        mRadarScanView.stop();
                    }
                } else { // request failed
                    mRadarScanView.setEndTip("未能探索到周边的写字楼，请稍后再试");
                    mRadarScanView.stop();
                }
            }
        };
        // Longitude is passed before latitude.
        DataApi.fetchMultipleParks(longitude, latitude, callback);
    }

    void OnBtnClick(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.yg_toolsbar_right:
                // Request code 160 is also passed as an extra; onActivityResult treats 160 with
                // RESULT_OK as the default park having been set on that screen.
                Intent intent = new Intent(this, AllParkActivity.class);
                intent.putExtra("serializable_data", 160);
                startActivityForResult(intent, 160);
                break;
            case R.id.submit_btn:
                // getSelectedPark returns null until a row has been tapped, so submitting without
                // a selection only shows a prompt.
                if (adapter.getSelectedPark() != null) {
                    setDefaultPark(adapter.getSelectedPark());
                } else {
                    ToastUtil.showToast("请先选择写字楼");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160: // 设置默认小区完成
                    // No server call happens here; only the flag is set before the main screen
                    // opens and this one closes.
                    PrefUtil.setHasDefaultPark(true);
                    ToActivity.openMain(SetDefaultParkActivity.this);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_park);
        ButterKnife.inject(this);
        mTitleBar.getRightTv().setText("手动选择");
        adapter = new MyAdapter(this);
        mListView.setAdapter(adapter);
        mRadarScanView.setScaningBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locationClient is assigned in initLocation, which runs after this listener is
                // registered, hence the null guard.
                if (locationClient != null) {
                    // Clears old results, hides the list and zeroes the coordinates, so the next
                    // fix counts as a first fix and triggers a new search.
                    adapter.clear();
                    mDataWrapper.setVisibility(View.GONE);
                    latitude = 0;
                    longitude = 0;
                    locationClient.start();
                }
            }
        });
        // The radar animation starts before location, so the search appears under way while the
        // first fix is pending.
        mRadarScanView.start(null);
        initLocation();
        this.locationClient.start();


    }


    @Override
    protected void onPause() {
        super.onPause();
        if (mRadarScanView != null) {
            // Stops location and the radar while paused and leaves a tip asking the user to tap
            // the radar, because onResume restarts nothing.
            this.locationClient.stop();
            mRadarScanView.stop();
            mRadarScanView.setEndTip("点击雷达,搜索附近写字楼");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 百度地图定位监听器
     */
    public class MyLocationListener implements BDLocationListener {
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
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
            }
            Timber.d("BaiduLocation loc:" + sb.toString());
            // 定位有变化再进行请求
            if (latitude == 0 || longitude == 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                loadNearbyParks();
            } else {
                if (location.getLatitude() != latitude && location.getLongitude() != longitude) {
                    loadNearbyParks();
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }


    class MyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {

        /**
         * -1 means nothing is selected; at most one row is selected at a time.
         */
        int selectedPosition = -1;
        DecimalFormat distanceFormat = new DecimalFormat("#.##");

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_select_park_list;
        }

        @Override
        public View bindView(ViewHolder holder, final int position) {
            CheckBox checkBox = (CheckBox) holder.findView(R.id.icon);
            TextView nameTv = (TextView) holder.findView(R.id.name);
            TextView distanceTv = (TextView) holder.findView(R.id.title_sub_tv);
            ParkList.ParkEntity item = (ParkList.ParkEntity) getItem(position);
            nameTv.setText(item.name);
            // Divides dis by 1000 and formats with at most two decimals; for example, dis 1234
            // gives 1.23km and 2000 gives 2km.
            distanceTv.setText(distanceFormat.format(item.dis / 1000.0) + "km");
            // The row click handles selection, so the checkbox is made non-clickable and only
            // mirrors selectedPosition.
            checkBox.setClickable(false);
            checkBox.setChecked(position == selectedPosition);
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Records the tapped position and redraws all rows, so the previously checked
                    // row is cleared.
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });

            return holder.itemView;
        }

        public ParkList.ParkEntity getSelectedPark() {
            // Returns the item at the stored position, or null when nothing has been selected.
            return (selectedPosition != -1) ? (ParkList.ParkEntity) getItem(selectedPosition) : null;
        }
    }

    /**
     * Created in onCreate before the list view is given it.
     */
    MyAdapter adapter;


}

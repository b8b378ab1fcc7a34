/*
 * Lets the user pick the current park from three sources: the park found at the device's location,
 * the saved default park, or an entry in the common-parks grid; a separate label opens
 * AllParkActivity. onCreate binds views, shows the default park, configures Baidu location and
 * fetches common parks; onResume starts location updates and onStop halts them. Each location fix
 * may trigger a lookup whose result fills mLocParkTv and locatedPark. Choosing a park saves it as
 * current, posts a ParkRefreshEvent of type change, and closes the screen. The static parks list
 * is shared between the grid adapter and updateParks.
 */
package com.valvanor.ccplus.ui.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CommonParks;
import com.valvanor.ccplus.model.ParkByLoc;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 选择位置界面
 * <p/>
 * 根据定位定位当前小区, 选择常用小区, 查看所有小区,
 * 设置默认小区
 */
public class LocationActivity extends BaseActivity {

    /**
     * Filled by the view injector during ButterKnife.inject in onCreate, and null before that
     * call.
     */
    TextView mSetDefaultParkTv;
    TextView mLocParkTv;
    TextView mDefaultParkTv;
    GridView mCommonParkGv;

    /**
     * Static, so its contents outlive any one activity instance and are shared with callers of
     * updateParks; the grid adapter is handed this same list.
     */
    static List<ParkList.ParkEntity> parks = new ArrayList<>();

    public LocationClient locationClient;
    public MyLocationListener locationListener;
    /**
     * The listener treats zero in either coordinate as no fix yet; the lookup failure callback
     * resets both to zero so the next fix retries.
     */
    double latitude; // 维度
    double longitude; // 经度

    /**
     * Stays null until a location lookup succeeds; twoBtn ignores taps on the located label while
     * it is null.
     */
    ParkList.ParkEntity locatedPark; // 当前位置所在小区

    /**
     * Null or empty input is ignored, so the existing list is kept rather than wiped.
     */
    public static void updateParks(List<ParkList.ParkEntity> newParks) {
        if (newParks != null && newParks.size() > 0) {
            parks.clear();
            parks.addAll(newParks);
        }
    }


    /**
     * 显示默认小区
     */
    private void setupDefaultPark() {
        // Assumes a default park is already saved, since its name is dereferenced directly.
        ParkList.ParkEntity parkEntity = PrefUtil.getDefaultPark();
        // 设置title小区名
        mDefaultParkTv.setText(parkEntity.name);
        // 初始化常用小区adapter
        adapter = new MyAdapter(this);
        mCommonParkGv.setAdapter(adapter);
    }

    /**
     * 加载常用小区列表
     */
    private void loadCommonParks() {
        Callback<CommonParks> callback = new Callback<CommonParks>() {
            @Override
            public void onFailure(HttpError error) {
                ToastUtil.showToastById(R.string.net_error_tip);
                error.printStackTrace();
                Timber.e(error.getMessage());
            }

            @Override
            public void onSuccess(CommonParks result, Response response) {
                // Only a response with result true and a non-null list replaces the grid contents;
                // otherwise the current items stay as they are.
                if (result != null && result.result) {
                    Timber.d(result.toJson());
                    if (result.list != null) {
                        parks.clear();
                        parks.addAll(result.list);
                        // Appends a sentinel entry marked as the add button, always last. The
                        // adapter renders it in the accent style, and tapping it opens
                        // AllParkActivity with request code 161 instead of selecting a park.
                        ParkList.ParkEntity parkEntity = new ParkList.ParkEntity();
                        parkEntity.name = "+添加";
                        parkEntity.setAddBtn(true);
                        parks.add(parkEntity);
                        adapter.setItems3(parks);
                    }
                }
            }
        };
        DataApi.fetchCommonParks(callback);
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
        // Requests high-accuracy fixes in Baidu's bd09ll coordinates every 5000 ms, with address
        // data, so the listener keeps firing while the client runs.
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        this.locationClient.setLocOption(option);
    }

    /**
     * 定位当前位置所在小区
     */
    void loadParkByLocation() {
        Callback<ParkByLoc> callback = new Callback<ParkByLoc>() {
            @Override
            public void onFailure(HttpError error) {
                // Resetting both to zero makes the next location fix count as a first fix, which
                // requests the lookup again.
                latitude = 0;
                longitude = 0;
                Timber.d(error.getMessage());
            }

            @Override
            public void onSuccess(ParkByLoc result, Response response) {
                if (result != null) {
                    Timber.d(result.toJson());
                    ParkByLoc.ParkLocEntity parkEntity = result.park;
                    if (parkEntity != null) {
                        mLocParkTv.setText(parkEntity.name);
                        // Copies the located park's id, name and city into a ParkEntity so twoBtn
                        // can save it the same way as any other choice.
                        locatedPark = new ParkList.ParkEntity(parkEntity.id, parkEntity.name);
                        locatedPark.city = parkEntity.city;
                    }
                }
            }
        };
        // Longitude is passed before latitude.
        DataApi.fetchParkByLocation(longitude, latitude, callback);
    }

    /**
     * 点击小区,选择当前小区
     *
     * @param view 被点击的view
     */
    void twoBtn(View view) {
        // Stays null for an unknown id or when no park has been located yet; in that case nothing
        // is saved and the screen stays open.
        ParkList.ParkEntity parkEntity = null;
        switch (view.getId()) {
            case R.id.cc_loc_park_tv: // 定位小区
                parkEntity = locatedPark;
                break;
            case R.id.cc_default_park_tv: // 默认小区
                parkEntity = PrefUtil.getDefaultPark();
                break;
            default:
                break;
        }
        if (parkEntity != null) {
            PrefUtil.saveCurrentPark(parkEntity);
            EventBus.getDefault().post(new ParkRefreshEvent(parkEntity, ParkRefreshEvent.Type.change));
            finish();
        }
    }

    /**
     * 进入选择小区界面
     *
     * @param view the view clicked
     */
    void toViewAllPark(View view) {
        Intent intent = new Intent(this, AllParkActivity.class);
        // The same code, 160, is sent both as an extra and as the request code; onActivityResult
        // treats 160 as a finished default-park change.
        intent.putExtra("serializable_data", 160);
        startActivityForResult(intent, 160);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out, leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160: // 设置默认小区完成, 更新默认小区
                    // Reads the default park back from preferences rather than from the result
                    // intent, so the label shows whatever is stored there now.
                    ParkList.ParkEntity parkEntity = PrefUtil.getDefaultPark();
                    mDefaultParkTv.setText(parkEntity.name);
                    break;
                case 161: // 添加了小区, 更新常用小区gv
                    // Appends a fresh add entry to the shared list and hands the list back to the
                    // adapter.
                    ParkList.ParkEntity addBtn = new ParkList.ParkEntity();
                    addBtn.name = "+添加";
                    addBtn.setAddBtn(true);
                    parks.add(addBtn);
                    adapter.setItems3(parks);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        ButterKnife.inject(this);
        // Order matters: views are injected before setupDefaultPark uses them, and
        // setupDefaultPark creates the adapter that loadCommonParks fills.
        setupDefaultPark();
        initLocation();
        loadCommonParks();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // locationClient is created in onCreate via initLocation, so it exists by the time
        // onResume runs.
        this.locationClient.start();
    }

    @Override
    protected void onStop() {
        // Stops periodic fixes while the screen is not visible; onResume starts them again.
        this.locationClient.stop();
        super.onStop();
    }


    /**
     * 百度地图定位监听器
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Builds a summary of the fix for logging only; just the coordinates below affect
            // behaviour.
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
                loadParkByLocation();
            } else {
                if (location.getLatitude() != latitude && location.getLongitude() != longitude) {
                    loadParkByLocation();
                }
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * Static nested, so it reaches the activity only through the context it was built with, which
     * the click handler casts to Activity.
     */
    static class MyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_common_parks_gv;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            TextView name = (TextView) holder.findView(R.id.cc_common_parks_item);
            final ParkList.ParkEntity item = (ParkList.ParkEntity) getItem(position);
            name.setText(item.name);
            // Add entries use the blue accent color and the title text size; real parks use the
            // regular title color and the item size. Both sizes are read as pixel dimensions.
            if (item.isAddBtn()) {
                name.setTextColor(context.getResources().getColor(R.color.blue_main));
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cc_select_park_title_size));
            } else {
                name.setTextColor(context.getResources().getColor(R.color.cc_title));
                name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            }
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Picking a park finishes the hosting activity, saves the park as current and
                    // posts a change event. The add entry instead opens AllParkActivity with
                    // request code 161, which onActivityResult handles.
                    if (!item.isAddBtn()) {
                        ((Activity) context).finish();
                        PrefUtil.saveCurrentPark(item);
                        EventBus.getDefault().post(new ParkRefreshEvent(item, ParkRefreshEvent.Type.change));
                    } else {
                        Intent intent = new Intent(context, AllParkActivity.class);
                        intent.putExtra("serializable_data", 161);
                        ((Activity) context).startActivityForResult(intent, 161);
                    }
                }
            });
            return holder.itemView;
        }
    }

    /**
     * Created in setupDefaultPark; null until onCreate has run.
     */
    MyAdapter adapter;
}

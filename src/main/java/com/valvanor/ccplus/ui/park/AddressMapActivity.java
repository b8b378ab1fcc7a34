/*
 * Shows one address, passed in by the launching intent, as a marker on a Baidu map. onCreate reads
 * the address and expands the short name "天安云谷" into a full address in 深圳. initMap then sets the
 * zoom, registers the marker listeners and sends an asynchronous geocode request whose answer
 * arrives in onGetGeoCodeResult, which places a draggable marker and centres the map on it.
 * Tapping that marker opens an info window, and tapping the window sends a geo: view intent or, if
 * that throws, offers a browser link instead. The lifecycle callbacks forward to the MapView, and
 * onDestroy also destroys the GeoCoder.
 */
package com.valvanor.ccplus.ui.park;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.DialogUtil;

import timber.log.Timber;

/**
 * 地址对应的地图位置
 */
public class AddressMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    private MapView mapView;
    /**
     * Created and bound to this listener in initMap and released in onDestroy; it stays null until
     * initMap runs.
     */
    GeoCoder geoCoder = null;
    BaiduMap baiduMap = null;
    private Marker selectedMarker;
    private InfoWindow infoWindow;
    /**
     * Stays empty when the intent has no extra, and then initMap sends no geocode request, so no
     * marker is ever shown.
     */
    private String address = ""; // 地址
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.cc_ic_map_location); // 选中地址图标
    /**
     * Built when the info window is tapped, from the marker's current position and the address.
     */
    private String geoUri; // geo指令
    /**
     * Sent as the city of the geocode query; it is set to 深圳 only when the address mentions 天安云谷
     * and is empty otherwise.
     */
    private String city = "";
    private String defaultAddress = "龙岗区坂田街道雪岗北路天安云谷"; // 天安云谷的完整地址

    /**
     * 初始化地图
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        // 地图缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);

        baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDrag(Marker arg0) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                // A drag only shows the new coordinates, but the marker itself keeps the new
                // position, and the info-window click reads marker.getPosition(), so later geo
                // intents use the dragged spot.
                Toast.makeText(AddressMapActivity.this, "拖拽结束，新位置：" + marker.getPosition().latitude + ", " + marker.getPosition().longitude,
                        Toast.LENGTH_LONG).show();

            }

            @Override
            public void onMarkerDragStart(Marker arg0) {

            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Only the marker placed by the last geocode result gets an info window; clicks on
                // any other overlay are consumed with no effect because the method returns true.
                if (marker == selectedMarker) {
                    InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                        public void onInfoWindowClick() {
                            LatLng ll = marker.getPosition();
                            // Format is "geo:<lat>,<lng>?q=<address>", so an external map app
                            // receives both the coordinates and the text query.
                            geoUri = "geo:" + ll.latitude + "," + ll.longitude + "?q=" + address;
                            try {
                                Uri u = Uri.parse(geoUri);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, u);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reached when startActivity throws, for example when no installed
                                // app handles geo: URIs; the dialog's confirm button opens a
                                // browser page instead.
                                DialogUtil.showConfirmDialog(AddressMapActivity.this, "您没有安装地图类应用\n是否进入浏览器查看线路?",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The browser fallback looks up the address text
                                                // only and ignores the marker coordinates.
                                                Uri u = Uri.parse("http://api.map.baidu.com/geocoder?address=" + address + "&output=html&src=yourCompany|yourApp");
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, u);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        });
                            }
                            // Runs after either the map intent or the dialog path, so the window
                            // closes whichever way the tap went.
                            baiduMap.hideInfoWindow();
                        }
                    };
                    LatLng ll = marker.getPosition();
                    // The window is rebuilt on every click, so after a drag it opens at the
                    // marker's new position.
                    infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(createPopView(address)), ll, -47, listener);
                    baiduMap.showInfoWindow(infoWindow);
                }
                return true;
            }
        });
        // 初始化搜索模块，注册事件监听
        geoCoder = GeoCoder.newInstance();
        // Geocode answers are delivered to this activity's onGetGeoCodeResult.
        geoCoder.setOnGetGeoCodeResultListener(this);
        // 根据地址查询地理编码结果
        if (!TextUtils.isEmpty(address)) {
            // The call is asynchronous, so the marker appears only when the result arrives.
            geoCoder.geocode(new GeoCodeOption().city(city).address(address));
        }
    }

    /***
     * 创建显示地址的弹出view
     */
    public View createPopView(String address) {
        // Inflated without a parent because the view is only rendered into a bitmap for the info
        // window.
        View itemV = getLayoutInflater().inflate(R.layout.activity_map_popview, null);
        TextView tv = (TextView) itemV.findViewById(R.id.item);
        tv.setText(address);
        itemV.findViewById(R.id.pop_layout);
        return itemV;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_map);
        // 获取数据
        Intent intent = getIntent();
        // The extra is checked for null first so that address keeps its "" default when the extra
        // is missing.
        if (intent != null && intent.getStringExtra("serializable_data") != null) {
            address = intent.getStringExtra("serializable_data");
            // 补全天安云谷的地址
            if (!TextUtils.isEmpty(address) && address.contains("天安云谷")) {
                city = "深圳";
                address = address.replace("天安云谷", defaultAddress);
            }
        }
        // Must run after address and city are set, because initMap sends the geocode request with
        // them.
        initMap();
    }

    @Override
    protected void onDestroy() {
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // The map view is destroyed after the GeoCoder, and before the base class teardown.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On a failed or empty lookup the map keeps its current state, with no marker, and only a
        // toast is shown.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }

        // 指定地图中心点
        baiduMap.clear();
        LatLng centerLatLng = result.getLocation();
        MarkerOptions ooB = new MarkerOptions().position(centerLatLng).icon(markerIcon).zIndex(9).draggable(true);
        // addOverlay returns the general Overlay type, so it is cast to Marker; the click listener
        // compares against this reference.
        selectedMarker = (Marker) (baiduMap.addOverlay(ooB));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

        Timber.d(String.format("纬度：%f 经度：%f", result.getLocation().latitude, result.getLocation().longitude));
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

    }

    @Override
    protected void onPause() {
        // The MapView must get the activity's pause and resume calls to manage its rendering.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

}

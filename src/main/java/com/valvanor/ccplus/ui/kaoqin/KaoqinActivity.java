/*
 * Drives an attendance check-in screen. On resume, a location client starts reporting every 5000
 * ms; its listener stores latitude and longitude and calls checkLocation to ask the server whether
 * that position lies inside an attendance place. Only a positive answer enables the record button,
 * stores placeId and loads today's recorded times. Tapping the button runs clockIn, which applies
 * a local frequency limit, posts the position and placeId, and on success passes the server time
 * to saveClockTime to update the labels and the stored record. Pausing stops the client and clears
 * the position, placeId and the button state, so every resume starts the check over.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.KaoqinRecord;
import com.valvanor.ccplus.model.KqDayResp;
import com.valvanor.ccplus.model.KqPlace;
import com.valvanor.ccplus.model.KqPlaceResp;
import com.valvanor.ccplus.model.KqResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DigitalClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class KaoqinActivity extends BaseActivity {

    //当前日期时间
    DigitalClock clock;
    TextView dateTv;
    //定位状态
    TextView locationTv;
    TextView refreshTv;
    //打卡时间
    TextView dayTv;
    TextView nightTv;

    //打卡
    ImageView recordIv;

    //当前经纬度
    double latitude, longitude;
    private LocationClient locationClient;
    /**
     * Set only by a positive place check and cleared in onPause; clockIn sends whatever value it
     * currently holds.
     */
    private String placeId;
    /**
     * Formats with the default locale as weekday, then month and day; one instance is shared by
     * every KaoqinActivity.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("E MMMd日");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        ButterKnife.inject(this);
        // Stays disabled until checkLocation reports that the device is inside a place.
        recordIv.setEnabled(false);
        String current = dateFormat.format(new Date());
        // Weekday text containing 周 is rewritten to the 星期 form, so the label uses one wording
        // whichever form the locale produces.
        if (current.contains("周")) {
            dateTv.setText(current.replace("周", "星期"));
        } else {
            dateTv.setText(current);
        }
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                StringBuilder sb = new StringBuilder(256);
                sb.append("time : ");
                sb.append(bdLocation.getTime());
                sb.append("\nerror code : ");
                sb.append(bdLocation.getLocType());
                sb.append("\nlatitude : ");
                sb.append(bdLocation.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(bdLocation.getLongitude());
                sb.append("\nradius : ");
                sb.append(bdLocation.getRadius());
                if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(bdLocation.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(bdLocation.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append("\naddr : ");
                    sb.append(bdLocation.getAddrStr());
                    sb.append(bdLocation.getDirection());
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(bdLocation.getAddrStr());
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(bdLocation.getOperators());
                }
                Timber.d("BaiduLocation loc:" + sb.toString());
                // A value of 0.0 in either coordinate means there has been no fix since the last
                // pause or failed check, so the first fix is stored and checked at once.
                if (KaoqinActivity.this.latitude == 0.0 || KaoqinActivity.this.longitude == 0.0) {//表示之前没有位置
                    KaoqinActivity.this.latitude = bdLocation.getLatitude();
                    KaoqinActivity.this.longitude = bdLocation.getLongitude();
                    checkLocation();
                } else {//如果位置更新了,也需要调用网络请求服务器是否符合
                    // A new check needs both coordinates to change. For example, stored (30.1,
                    // 120.2) and a new fix of (30.1, 120.3) only update the stored values without
                    // a server call.
                    if (bdLocation.getLatitude() != KaoqinActivity.this.latitude && bdLocation.getLongitude() != KaoqinActivity.this.longitude) {
                        checkLocation();
                    }
                    KaoqinActivity.this.latitude = bdLocation.getLatitude();
                    KaoqinActivity.this.longitude = bdLocation.getLongitude();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client has already been stopped in onPause, which runs before onDestroy.
        locationClient = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the client here and resetting the coordinates to 0.0 below makes the first fix
        // after onResume take the first-fix branch and check the place again.
        locationClient.stop();
        recordIv.setEnabled(false);
        latitude = 0.0;
        longitude = 0.0;
        placeId = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress indicator shown here is dismissed by either checkLocation callback, so it
        // stays up until a fix has been sent to the server.
        locationClient.start();
        locationTv.setTextColor(getResources().getColor(R.color.blue_cc));
        locationTv.setText("获取位置中...");
        showProgress("正在获取您的当前位置...");
    }

    /**
     * The morning label is always set from the data. The afternoon label changes only while the
     * current time is in the PM half, so in the morning it keeps its layout text. Null data
     * changes nothing.
     */
    private void updateDayRecord(KqDayResp.KqDayData data) {
        if (data != null) {
            if (data.morning) {
                dayTv.setText(data.morningTime);
            } else {
                dayTv.setText("未正常打卡");
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            int kind = calendar.get(Calendar.AM_PM);//0 上午 ，1 下午
            Timber.d("AM_PM: " + kind);
            if (kind != 0) {
                if (data.afternoon) {
                    nightTv.setText(data.afternoonTime);
                } else {
                    nightTv.setText("未正常打卡");
                }
            }
        }
    }

    private void showDialog(String title, String msg) {
        // The isFinishing check keeps a closing activity from showing a dialog, and a null or
        // empty title leaves the dialog without a title.
        if (this != null && !this.isFinishing()) {
            AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(msg)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }
    }

    private void loadDayRecords() {
        // Today's date, formatted with StringFormatters.dayFormat, selects the record. Failures
        // are ignored, and an unsuccessful response leaves the labels unchanged.
        String day = StringFormatters.dayFormat.format(new Date());
        HttpParameters.queryDayRecord(day, new Callback<KqDayResp>() {
            @Override
            public void onFailure(HttpError error) {
            }

            @Override
            public void onSuccess(KqDayResp kqDayResp, Response response) {
                if (kqDayResp != null && kqDayResp.isSuccess()) {
                    Timber.d("loadKqDayData: " + kqDayResp.toJson());
                    updateDayRecord(kqDayResp.RealExcelModel);
                }
            }
        });
    }

    /**
     * 检查当前位置点是否在考勤地域内
     */
    private void checkLocation() {
        // Sends the current field values; the server's answer decides whether check-in is allowed.
        HttpParameters.checkInPlace(longitude, latitude, new Callback<KqPlaceResp>() {
            @Override
            public void onFailure(HttpError error) {
                // Resetting to 0.0 makes the next 5000 ms location report take the first-fix
                // branch, so a failed request is retried automatically.
                latitude = 0.0;
                longitude = 0.0;
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(KqPlaceResp kqPlaceResp, Response response) {
                dismissProgress();
                if (kqPlaceResp != null) {
                    Timber.d(kqPlaceResp.toJson());
                    if (kqPlaceResp.isSuccess() && kqPlaceResp.isInPlace) {//经过纬度之后就可以激活打卡按钮
                        recordIv.setEnabled(true);
                        locationTv.setText("已经进入考勤区域");
                        locationTv.setTextColor(getResources().getColor(R.color.blue_cc));
                        placeId = kqPlaceResp.placeId;
                        loadDayRecords();
                    } else {
                        // An unsuccessful response or a position outside every place shows the red
                        // not-in-location text.
                        locationTv.setTextColor(getResources().getColor(R.color.red));
                        locationTv.setText(R.string.attendance_not_in_location);
                    }
                }
            }
        });
    }

    /**
     * 打卡
     */
    private void clockIn() {
        // The locally stored record decides the frequency limit before any request is made; when
        // isFill is true, a dialog is shown and nothing is sent.
        KaoqinRecord record = PrefUtil.getKaoqinRecord();
        if (record.isFill()) {
            showDialog("打卡失败", "您当日打卡次数过于频繁");
        } else {
            Timber.d(longitude + "  " + latitude + "  " + placeId);
            // The fourth argument is passed as null. On success, the date returned by the server,
            // not the device clock, becomes the recorded time.
            HttpParameters.checkWorkAttendance(longitude,
                    latitude, placeId, null, new Callback<KqResp>() {
                        @Override
                        public void onFailure(HttpError error) {
                            ToastUtil.showToastById(R.string.net_error_tip);
                            Timber.e(error.getMessage());
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(KqResp kqResp, Response response) {
                            if (kqResp != null) {
                                Timber.d(kqResp.toJson());
                                if (kqResp.isSuccess()) {
                                    //保存到本地记录表
                                    saveClockTime(kqResp.date);
                                } else {
                                    showDialog("打卡失败", kqResp.errorMsg);
                                }
                            } else {
                                ToastUtil.showToast("打卡失败");
                            }
                        }
                    });
        }
    }

    /**
     * Runs from the refresh text. It lists the places the company allows; it does not recheck the
     * current position.
     */
    public void loadPlaces() {
        showProgress(R.string.loading);
        HttpParameters.getKqPlace(new Callback<KqPlace>() {
            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(KqPlace kqPlace, Response response) {
                dismissProgress();
                if (kqPlace != null) {
                    if (kqPlace.isSuccess()) {
                        if (kqPlace.list == null
                                || kqPlace.list.size() == 0) {
                            //没有可用区域
                            showDialog(null, "您所在的公司并未设置考勤区域 \n          请联系公司管理员");
                        } else {
                            if (kqPlace.list.size() > 0) {//符合条件的区域
                                // Names are joined by a comma and a space, with none after the
                                // last, giving A, B, C for three places.
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < kqPlace.list.size(); i++) {
                                    sb.append(kqPlace.list.get(i).name);
                                    if (i < kqPlace.list.size() - 1) {
                                        sb.append(", ");
                                    }
                                }
                                showDialog("您可以在以下考勤区域打卡", sb.append("\n\n\n注: 如有问题请联系公司管理员\n     进行设置或修改").toString());
                            }
                        }
                    } else {
                        ToastUtil.showToast("请求出错");
                    }
                } else {
                    ToastUtil.showToast("服务器错误");
                }
            }
        });
    }


    /**
     * Package-private so the injector in the same package can call it; the view id chooses the
     * action, and an unknown id does nothing.
     */
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cc_kq_refresh_tv:
                loadPlaces();
                break;
            case R.id.cc_kq_record_iv:
                clockIn();
                break;
            case R.id.cc_kq_bottom_rl:
                Intent intent = new Intent(this, KaoqinListActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void saveClockTime(String date) {
        try {

            Timber.d("打卡时间:" + date);
            // The success dialog is shown before parsing. If the date fails to parse, the dialog
            // still appears, but the labels and the stored record stay unchanged.
            showDialog("打卡成功", "当前打卡时间:  " + date + "\n\n\n注: 只记录最早与最晚一次打卡\n     时间");
            Date tmp = StringFormatters.dateTimeFormat.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(tmp);
            // AM_PM 0 fills the morning label and 1 fills the afternoon label; for example, a
            // parsed time of 2 PM gives 1 and updates nightTv.
            int kind = calendar.get(Calendar.AM_PM);//0 上午 ，1 下午
            Timber.d("AM_PM: " + kind);
            if (kind == 0) {
                dayTv.setText(StringFormatters.timeFormat.format(tmp));
            } else if (1 == kind) {
                nightTv.setText(StringFormatters.timeFormat.format(tmp));
            }
            // The record is read again, updated with this time and its AM/PM kind, and saved; it
            // is the same record type that clockIn checks with isFill.
            KaoqinRecord record = PrefUtil.getKaoqinRecord();
            record.put(tmp, kind);
            PrefUtil.saveKaoqinRecord(record);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}

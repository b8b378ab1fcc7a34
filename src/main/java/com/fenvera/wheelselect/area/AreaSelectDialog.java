/*
 * Presents a three-wheel province, city and district picker inside an AlertDialog and reports the
 * chosen names and zipcode. The constructor inflates the layout, registers this object as changing
 * listener of all three wheels, parses the raw JSON into name-keyed maps and fills the wheels from
 * the first province. Turning the province wheel rebuilds the city wheel and then the district
 * wheel, turning the city wheel rebuilds only the district wheel, and turning the district wheel
 * updates the district name and zipcode. The dialog is built on the first showDialog call, and its
 * confirm button hands the current selection to the OnSelectListener.
 */
package com.fenvera.wheelselect.area;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvera.wheelselect.R;
import com.fenvera.wheelselect.area.model.CityModel;
import com.fenvera.wheelselect.area.model.DistrictModel;
import com.fenvera.wheelselect.area.model.ProvinceModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AreaSelectDialog implements OnWheelChangedListener {
    private AlertDialog dialog;
    private Context mContext;
    private View mContentView;
    private OnSelectListener mOnSelectListener;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private WheelView mViewProvince;
    /**
     * Map a province name to its city names and a city name to its district names, each array in
     * JSON order so a wheel index picks the matching entry.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap();
    protected Map<String, String[]> mDistrictDatasMap = new HashMap();
    /**
     * Keyed by province, city and district name together (see zipKey), so duplicate district
     * names across cities keep their own zipcodes.
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap();
    /**
     * Current selection, kept in step with the wheels by updateCities, updateAreas and onChanged
     * and read when the confirm button is pressed.
     */
    protected String mCurrentProviceName = null;
    protected String mCurrentCityName = null;
    protected String mCurrentDistrictName = "";
    protected String mCurrentZipCode = "";
    /**
     * Province names in JSON order; the province wheel's index points into this array.
     */
    protected String[] mProvinceDatas = null;

    public interface OnSelectListener {
        void onCancel();

        /**
         * Receives, in order, the joined area string, the province, city and district names, and
         * the zipcode.
         */
        void onComplete(String str, String str2, String str3, String str4, String str5);
    }

    public AreaSelectDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Joins the names without separators and drops the district when it is the literal "其他":
     * province A, city B, district C gives "ABC", while district "其他" gives "AB".
     */
    private String getArea() {
        String str = this.mCurrentProviceName;
        if ("其他".equals(this.mCurrentDistrictName)) {
            str = String.valueOf(str) + this.mCurrentCityName;
        } else {
            str = String.valueOf(String.valueOf(str) + this.mCurrentCityName) + this.mCurrentDistrictName;
        }
        return str;
    }

    private String getZipCode() {
        return this.mCurrentZipCode;
    }

    /**
     * For province P, city C and district D the key is "P/C/D", the same form used when the map is
     * filled and when it is read.
     */
    private static String zipKey(String province, String city, String district) {
        return province + "/" + city + "/" + district;
    }

    @SuppressLint("InflateParams")
    private void init() {
        this.mContentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_area, null);
        this.mViewProvince = (WheelView) this.mContentView.findViewById(R.id.id_province);
        this.mViewCity = (WheelView) this.mContentView.findViewById(R.id.id_city);
        this.mViewDistrict = (WheelView) this.mContentView.findViewById(R.id.id_district);
        setUpListener();
        setUpData();
    }

    private void setUpData() {
        // Must run first, because the province adapter below is built from mProvinceDatas, which
        // this call fills.
        initProvinceDatas();
        this.mViewProvince.setViewAdapter(new ArrayWheelAdapter(this.mContext, this.mProvinceDatas));
        this.mViewProvince.setVisibleItems(7);
        this.mViewCity.setVisibleItems(7);
        this.mViewDistrict.setVisibleItems(7);
        updateCities();
        updateAreas();
    }

    private void setUpListener() {
        this.mViewProvince.addChangingListener(this);
        this.mViewCity.addChangingListener(this);
        this.mViewDistrict.addChangingListener(this);
    }

    private void showSelectedResult() {
        Toast.makeText(this.mContext, "当前选中:" + this.mCurrentProviceName + "," + this.mCurrentCityName + "," + this.mCurrentDistrictName + "," + this.mCurrentZipCode, 0).show();
    }

    /**
     * Reads the city at the city wheel's index from the current province's array, so
     * mCurrentProviceName must already be set. A city with no district array gets a single empty
     * entry, which keeps the wheel non-empty and makes strArr[0] readable; the wheel then resets
     * to index 0 and the zipcode is looked up from the three names.
     */
    private void updateAreas() {
        String[] strArr;
        int currentItem = this.mViewCity.getCurrentItem();
        this.mCurrentCityName = this.mCitisDatasMap.get(this.mCurrentProviceName)[currentItem];
        String[] strArr2 = this.mDistrictDatasMap.get(this.mCurrentCityName);
        if (strArr2 == null) {
            strArr = new String[]{""};
        } else {
            strArr = strArr2;
        }
        this.mViewDistrict.setViewAdapter(new ArrayWheelAdapter(this.mContext, strArr));
        this.mViewDistrict.setCurrentItem(0);
        this.mCurrentDistrictName = strArr[0];
        this.mCurrentZipCode = this.mZipcodeDatasMap.get(zipKey(this.mCurrentProviceName, this.mCurrentCityName, this.mCurrentDistrictName));
    }

    /**
     * Same steps one level up: takes the province at the wheel's index, shows its cities or one
     * empty entry, resets the city wheel to 0 and calls updateAreas so district and zipcode follow
     * the new first city.
     */
    private void updateCities() {
        String[] strArr;
        int currentItem = this.mViewProvince.getCurrentItem();
        this.mCurrentProviceName = this.mProvinceDatas[currentItem];
        String[] strArr2 = this.mCitisDatasMap.get(this.mCurrentProviceName);
        if (strArr2 == null) {
            strArr = new String[]{""};
        } else {
            strArr = strArr2;
        }
        this.mViewCity.setViewAdapter(new ArrayWheelAdapter(this.mContext, strArr));
        this.mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Does nothing before the first showDialog, since the dialog is created there.
     */
    public void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    /**
     * Reads the province/city/district tree from the raw JSON resource and fills the lookup maps.
     */
    protected void initProvinceDatas() {
        try {
            InputStream inputStream = this.mContext.getResources().openRawResource(R.raw.states);
            // The resource is decoded as UTF-8 explicitly rather than with the platform default
            // charset.
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            // Gson fills the model classes by field name, so the JSON objects must use the keys
            // stateName, cities, cityName, areas, areaName and zipcode.
            List<ProvinceModel> provinceList = new Gson().fromJson(inputStreamReader, new TypeToken<List<ProvinceModel>>() {
            }.getType());
            if (provinceList != null && !provinceList.isEmpty()) {
                // Seeds the current selection from the first province, its first city and that
                // city's first district, before any wheel is filled.
                this.mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> firstCityList = provinceList.get(0).getCityList();
                if (firstCityList != null && !firstCityList.isEmpty()) {
                    this.mCurrentCityName = firstCityList.get(0).getName();
                    List<DistrictModel> firstDistrictList = firstCityList.get(0).getDistrictList();
                    this.mCurrentDistrictName = firstDistrictList.get(0).getName();
                    this.mCurrentZipCode = firstDistrictList.get(0).getZipcode();
                }
            }
            this.mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                this.mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] districtNames = new String[districtList.size()];
                    DistrictModel[] districtModels = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        // Each zipcode is stored under the three-part key, so the same district
                        // name in two cities keeps two entries.
                        this.mZipcodeDatasMap.put(zipKey(provinceList.get(i).getName(), cityNames[j], districtList.get(k).getName()), districtList.get(k).getZipcode());
                        districtModels[k] = districtModel;
                        districtNames[k] = districtModel.getName();
                    }
                    this.mDistrictDatasMap.put(cityNames[j], districtNames);
                }
                this.mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override // kankan.wheel.widget.OnWheelChangedListener
    public void onChanged(WheelView wheelView, int i, int i2) {
        // A province change cascades through updateCities down to the district wheel as well.
        if (wheelView == this.mViewProvince) {
            updateCities();
        } else if (wheelView == this.mViewCity) {
            updateAreas();
        } else if (wheelView == this.mViewDistrict) {
            // i2 is the new item index. The zipcode is looked up by province, city and district
            // name, so it is null for a combination that is not in the map.
            this.mCurrentDistrictName = this.mDistrictDatasMap.get(this.mCurrentCityName)[i2];
            this.mCurrentZipCode = this.mZipcodeDatasMap.get(zipKey(this.mCurrentProviceName, this.mCurrentCityName, this.mCurrentDistrictName));
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * The dialog is created once and reused, so later calls show the same wheels at their last
     * positions; the isShowing check keeps an open dialog from being shown twice.
     */
    public void showDialog() {
        if (this.dialog == null) {
            this.dialog = new MyBuilder(this.mContext).create();
        }
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
    }

    /**
     * Inner class, so its button handlers read the outer object's current selection at click time.
     */
    class MyBuilder extends AlertDialog.Builder {
        public MyBuilder(Context context) {
            super(context);
            init();
        }

        private void init() {
            setTitle("请选择省市区");
            // Uses the view inflated by the outer constructor, which has finished before
            // showDialog can build this.
            setView(AreaSelectDialog.this.mContentView);
            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Without a registered listener the buttons only close the dialog.
                    if (AreaSelectDialog.this.mOnSelectListener != null) {
                        AreaSelectDialog.this.mOnSelectListener.onComplete(AreaSelectDialog.this.getArea(), AreaSelectDialog.this.mCurrentProviceName, AreaSelectDialog.this.mCurrentCityName, AreaSelectDialog.this.mCurrentDistrictName, AreaSelectDialog.this.getZipCode());
                    }
                }
            });
            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (AreaSelectDialog.this.mOnSelectListener != null) {
                        AreaSelectDialog.this.mOnSelectListener.onCancel();
                    }
                }
            });
        }
    }
}

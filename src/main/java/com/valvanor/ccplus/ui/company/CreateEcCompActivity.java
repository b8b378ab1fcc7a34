/*
 * Collects the details for a new company and submits them. On start it wires the area field,
 * industry field, terms link and submit button to shared listeners. It also fetches the industry
 * list, whose names feed the single-choice industry dialog. The area picker reports ids and a
 * postcode through onComplete, and the industry dialog stores the chosen industry's id. Submit
 * checks that every text field is filled and the terms box ticked, then posts those ids with the
 * typed text. A true result is handled like joining: silent re-login with stored credentials, or
 * logout to the join screen.
 */
package com.valvanor.ccplus.ui.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenvera.wheelselect.area.AreaSelectDialog;
import com.fenlario.common.utils.PrefHelper;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BusinessList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateEcCompActivity extends BaseActivity implements AreaSelectDialog.OnSelectListener {

    EditText nameEt;

    EditText shortNameEt;

    /**
     * A TextView rather than an input: its text is filled from the industry dialog on dismiss.
     */
    TextView industryEt;

    EditText areaEt;

    EditText addressEt;

    EditText postcodeEt;

    EditText websiteEt;

    CheckBox mTermCb;

    TextView mUsertermTv;

    Button mSubmintBtn;

    AreaSelectDialog areaDialog;

    AlertDialog industryDialog;

    /**
     * Built from businesses in the same order, so an index into one names the same entry in the
     * other.
     */
    String[] industryNames;

    List<BusinessList.Business> businesses;

    /**
     * Dialog choice index into industryNames and businesses; starts at 0, matching the dialog's
     * initially checked item.
     */
    int selectedIndustryIndex;

    /**
     * Null until the industry dialog is dismissed with names loaded; submit sends whatever value
     * it holds.
     */
    String industryId;


    /**
     * Province and city ids are set only by onComplete; district and postcode start empty instead
     * of null.
     */
    protected String provinceId;
    protected String cityId;
    protected String districtId = "";
    protected String postcode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_comp);
        ButterKnife.inject(this);

        // The activity itself receives area results through onComplete and onCancel.
        areaDialog = new AreaSelectDialog(this);
        areaDialog.setOnSelectListener(this);
        mUsertermTv.setOnClickListener(clickListener);
        mSubmintBtn.setOnClickListener(clickListener);
        // Both focus and click open the area dialog, so tapping the field or moving focus into it
        // brings up the picker.
        areaEt.setOnFocusChangeListener(focusListener);
        areaEt.setOnClickListener(clickListener);
        industryEt.setOnClickListener(clickListener);
        // The reply may arrive after the user has already opened the industry dialog.
        loadBusinessList();
    }

    private void loadBusinessList() {
        CCPlusAPI.getInstance().getBusinessList(new Callback<BusinessList>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.d(error.getMessage());
            }

            @Override
            public void onSuccess(BusinessList businessList, Response response) {
                // A null body or list leaves businesses and industryNames unchanged; an empty list
                // sets businesses but leaves industryNames null.
                if(businessList!=null&&businessList.businessList!=null){
                    Timber.d(businessList.toJson());
                    businesses = businessList.businessList;
                    if(businessList.businessList.size()>0){
                        industryNames = new String[businessList.businessList.size()];
                        for(int i=0;i<businessList.businessList.size();i++){
                            industryNames[i] = businessList.businessList.get(i).name;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onComplete(String area, String provinceId, String cityId, String districtId, String postcode) {

        // The picker's postcode fills both the visible field and the postcode field that submit
        // sends, so the two start out equal.
        areaEt.setText(area);
        postcodeEt.setText(postcode);
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.districtId = districtId;
        this.postcode = postcode;

    }

    /**
     * Cancelling the picker keeps whatever area was chosen before.
     */
    @Override
    public void onCancel() {
    }

    /**
     * 地区输入框获得焦点时弹出地区选择框
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.apps_create_company_area:
                        areaDialog.showDialog();
                        break;
                }
            }
        }
    };

    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // One debounced listener serves four views, dispatching by view id; any other id is
            // ignored.
            switch (v.getId()) {
                case R.id.apps_create_company_area:
                    areaDialog.showDialog();
                    break;
                case R.id.apps_create_company_industry:
                    showIndustryDialog();
                    break;
                case R.id.userterm_tv:
                    ToActivity.openWebPage(CreateEcCompActivity.this,"", CCPlusAPI.baseUrl + CCPlusAPI.userDealPath);
                    break;
                case R.id.submit_btn:
                    submit();
                    break;
            }
        }
    };

    void submit() {
        String name = nameEt.getText().toString();
        String shortName = shortNameEt.getText().toString();
        String industry = industryEt.getText().toString();
        String area = areaEt.getText().toString();
        String address = addressEt.getText().toString();
        String postcode = postcodeEt.getText().toString();
        String homePage = websiteEt.getText().toString();

        // Only exactly empty strings are rejected; whitespace-only input passes this check.
        if ("".equals(name) || "".equals(shortName) || "".equals(industry)
                || "".equals(area) || "".equals(address) || "".equals(postcode) || "".equals(homePage)) {
            ToastUtil.showToast("所有选项都必填");
            return;
        }

        // The terms check runs after the empty-field check, so the empty-field toast wins when
        // both apply.
        if (!mTermCb.isChecked()) {
            ToastUtil.showToast("请阅读并同意服务条款");
        } else {
            // Sends the selected industry and region ids and this.postcode from the area picker;
            // the local postcode read from the field is used only by the empty check.
            CCPlusAPI.getInstance().saveCompany(name, shortName, industryId, provinceId, cityId, districtId, address, this.postcode, homePage, new Callback<String>() {
                @Override
                public void onFailure(HttpError error) {
                    ToastUtil.showToast("网络错误");
                }

                @Override
                public void onSuccess(String textStatus, Response response) {
                    try {
                        // A missing or non-boolean result key throws JSONException, which is only
                        // printed, so no toast appears.
                        JSONObject root = new JSONObject(textStatus);
                        boolean result = root.getBoolean("result");
                        if (result) {
                            PrefHelper.setHasCompany(CreateEcCompActivity.this, true);
                            Account account = PrefUtil.getAccount();
                            // Same flow as joining an existing company: silent login with stored
                            // credentials, or logout and return to the join screen.
                            if (!TextUtils.isEmpty(account.username) && !TextUtils.isEmpty(account.password)) {
                                LoginUtil loginUtil = new LoginUtil(account.username,account.password, MainActivity.class,CreateEcCompActivity.this);
                                loginUtil.loginWithStoredAccount();
                            }else{
                                ToastUtil.showToast("加入成功,请重新登录商企管家");
                                showProgress(R.string.handling);
                                CCApp.getInstance().logout(null);
                                dismissProgress();
                                ToActivity.openJoinEc(CreateEcCompActivity.this);
                                MainActivity.getInstance().finish();
                                finish();
                            }
                        } else {
                            ToastUtil.showToast("创建失败，请稍后重试！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    void showIndustryDialog() {
        // The dialog is kept once names are loaded, so names loaded later never appear; opening
        // before loading gives an empty list.
        if (industryDialog == null || industryNames == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setSingleChoiceItems(industryNames, 0,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Example: with names A, B and C, choosing B sets the index to 1, and
                            // dismissing shows B and takes businesses.get(1).id.
                            selectedIndustryIndex = which;
                            dialog.dismiss();
                        }
                    }).setTitle("请选择行业");


            industryDialog = builder.create();

            industryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing without a new choice still applies the current index, so the
                    // first entry is used by default.
                    if (industryNames != null && industryNames.length > 0) {
                        industryEt.setText(industryNames[selectedIndustryIndex]);

                        industryId = businesses.get(selectedIndustryIndex).id;
                    }
                }
            });
        }

        industryDialog.show();
    }
}

/*
 * Screen for joining a company with a six-character invite code. A single debouncing listener
 * dispatches by view id to submit the code, open the create-company screen, or show the user terms
 * page. Submitting checks the code length and the terms checkbox, shows a progress dialog, and
 * asks the server for the company the code belongs to. companyCallback dismisses the dialog on
 * both outcomes; on success it opens CompanyInfoActivity with the company and closes this screen.
 */
package com.valvanor.ccplus.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class JoinECActivity extends BaseActivity {

    EditText inviteCodeEt;
    CheckBox termCb;
    TextView usertermTv;
    Button submitBtn;
    LinearLayout createCompanyLl;

    /**
     * Shared by three views and switched on view id; any other id falls through and does nothing.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.submit_btn:
                    submitInviteCode();
                    break;
                case R.id.apps_create_company_ll:
                    ToActivity.openCreateEcComp((Context) JoinECActivity.this);
                    // Finishing after the launch removes this screen from the back stack, so Back
                    // from create-company skips it.
                    finish();
                    break;
                case R.id.userterm_tv:
                    // The terms URL is the API base URL concatenated with the agreement path.
                    ToActivity.openWebPage(JoinECActivity.this, "", CCPlusAPI.baseUrl +
                            CCPlusAPI.userDealPath);
                    break;
            }
        }
    };

    private void submitInviteCode() {
        // Trimmed, so a code of only spaces counts as empty.
        String code = inviteCodeEt.getText().toString().trim();
        if ("".equals(code)) {
            ToastUtil.showToast("请先输入邀请码");
            return;
        }

        // Both bounds are 6, so only length exactly 6 passes; "12345" and "1234567" are rejected.
        if (!(code.length() <= 6 && code.length() >= 6)) {
            ToastUtil.showToast("输入的邀请码位数错误");
            return;
        }

        // Terms are checked last, so code errors are reported before the agreement prompt.
        if (!termCb.isChecked()) {
            ToastUtil.showToast("请阅读并勾选同意企业社区服务条款");
        } else {
            // The dialog stays open until companyCallback dismisses it in either branch.
            showProgress(R.string.dialog_loading);
            CCPlusAPI.getInstance().getCompanyByInvitation(code, companyCallback);
        }
    }

    /**
     * Created with the activity instance, so its JoinECActivity.this references point at this
     * screen.
     */
    Callback<CompanyInfo> companyCallback = new Callback<CompanyInfo>() {


        @Override
        public void onSuccess(CompanyInfo data, Response response) {
            dismissProgress();
            // A null body only dismisses the dialog; no message is shown.
            if (data != null) {
                if (data.company != null) {
                    Timber.d(data.company.toJson());
                    Intent i = new Intent(JoinECActivity.this, CompanyInfoActivity.class);

                    i.putExtra("key_company_info", data.company);
                    startActivity(i);
                    finish();
                } else {
                    ToastUtil.showToast(data.errorMsg);
                }

            }
        }

        @Override
        public void onFailure(HttpError error) {
            dismissProgress();
            ToastUtil.showToastById(R.string.net_error_tip);
            // Logs the request URL with the error message.
            Timber.e(error.getMessage() + " \n " + error.getUrl());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_ec1);
        ButterKnife.inject(this);

        // Listeners are set after inject because the fields are null before it; the checkbox and
        // code input get none.
        usertermTv.setOnClickListener(clickListener);
        submitBtn.setOnClickListener(clickListener);
        createCompanyLl.setOnClickListener(clickListener);

    }

}

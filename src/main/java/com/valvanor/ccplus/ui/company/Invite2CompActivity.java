/*
 * Screen for inviting a person into a company and showing that company's current invite code.
 * onCreate reads the company from the launching intent, injects views, then calls refreshCode,
 * which needs inviteCodeTv already bound. submit runs validateInput, which copies the name and
 * phone into fields, and then sends those fields with the company and member ids to the server.
 * Results of both requests reach the user only through toasts and the invite-code label.
 */
package com.valvanor.ccplus.ui.company;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.InviteCode;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Invite2CompActivity extends BaseActivity {

    /**
     * Package-private so the generated injector can assign them; they are null before inject and
     * after reset.
     */
    EditText userEt;
    EditText phoneEt;
    Button submitBtn;
    TextView inviteCodeTv;

    /**
     * Snapshot written by validateInput and read by submit, so it always reflects the text at the
     * last validation.
     */
    private String userName;

    private String phone;
    /**
     * Taken from the intent in onCreate; may be null when the extra is absent.
     */
    private CompanyList.MyCompany company;

    /**
     * 效验输入的信息是否满足条件
     */
    private boolean validateInput() {
        boolean validate = false;

        // Text is not trimmed, so a name of only spaces is not empty and passes validation.
        userName = userEt.getText().toString();
        phone = phoneEt.getText().toString();

        Resources res = getResources();

        // Checks run in order and stop at the first failure: empty name, empty phone, then phone
        // format. The format check applies only when isNumeric is true; input it judges
        // non-numeric skips the mobile check and is accepted.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast("输入的姓名不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("输入的号码不能为空");
        } else if (EmailMobileUtil.isNumeric(phone) && !EmailMobileUtil.isValidMobile(phone)) {
            ToastUtil.showToast(res.getString(R.string
                    .prompt_error_phone));

        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Without a company id no request is made and the label shows the unavailable text
     * immediately.
     */
    void refreshCode() {
        if (company != null && !TextUtils.isEmpty(company.companyId)) {
            loadInviteCode(company.companyId);
        } else {
            inviteCodeTv.setText("当前公司的邀请码：无法获取");
        }
    }


    /**
     * Input is validated before the company check, so input errors are toasted even when the
     * company is missing.
     */
    void submit(View v) {
        if (validateInput()) {
            if (company == null) {
                ToastUtil.showToast("未获取到公司信息");
                return;
            } else {
                // Empty strings replace missing ids, so the request is sent even without a company
                // or member id.
                CCPlusAPI.getInstance().updateMemberInfo(
                        (!TextUtils.isEmpty(company.companyId) ? company.companyId : ""),
                        (!TextUtils.isEmpty(company.memberId) ? company.memberId : ""),
                        phone,
                        userName,
                        new com.valvanor.ccplus.api.http.Callback<String>() {
                            @Override
                            public void onSuccess(String result, Response response) {
                                // An empty or null body ends silently, with no toast.
                                if (result == null || "".equals(result)) {
                                    return;
                                }
                                Timber.d(result);
                                try {
                                    JSONObject o1 = new JSONObject(result);

                                    // getBoolean throws JSONException when "result" is missing or
                                    // not boolean; the catch only prints the trace, so the user
                                    // sees nothing.
                                    if (o1.getBoolean("result")) {
                                        ToastUtil.showToast("邀请成功！");
                                    } else {
                                        ToastUtil.showToast(o1.getString("errorMsg"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Network failures on submit are logged and shown to the user.
                            @Override
                            public void onFailure(HttpError error) {
                                Timber.d(error.getMessage());
                                ToastUtil.showToastById(R.string.net_error_tip);
                            }
                        });
            }
        }
    }

    /**
     * Sets the label to one of three states: the code, "failed" with the server's message toasted,
     * or "unavailable" for a null body or a network error.
     */
    void loadInviteCode(String companyId) {
        CCPlusAPI.getInstance().refreshInvitationCode(companyId, new Callback<InviteCode>() {
            @Override
            public void onSuccess(InviteCode data, Response response) {
                if (data != null) {
                    if (data.result) {
                        inviteCodeTv.setText("当前公司的邀请码：" + data.InvitationCode);
                    } else {
                        inviteCodeTv.setText("当前公司的邀请码：获取失败");
                        ToastUtil.showToast(data.errorMsg);
                    }
                } else {
                    inviteCodeTv.setText("当前公司的邀请码：无法获取");
                }
            }

            @Override
            public void onFailure(HttpError error) {
                Timber.d(error.getMessage());
                inviteCodeTv.setText("当前公司的邀请码：无法获取");
                ToastUtil.showToastById(R.string.net_error_tip);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_2_comp);
        ButterKnife.inject(this);


        // The cast fails if the extra holds a different type; a missing extra leaves company null,
        // which refreshCode and submit handle.
        company = (CompanyList.MyCompany) getIntent().getSerializableExtra("serializable_data");
        // Must follow ButterKnife.inject, because refreshCode writes to inviteCodeTv.
        refreshCode();
    }
}

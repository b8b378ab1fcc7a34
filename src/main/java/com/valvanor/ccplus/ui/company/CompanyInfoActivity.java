/*
 * Shows a company passed in the launching intent and lets the user join it. onCreate reads a
 * serialized CompanyEntity stored under key_company_info and fills the card. The submit button
 * then sends that company's id to the server. On success the account is marked as having a
 * company. The user is then either logged in again with stored credentials or logged out and sent
 * to the join screen.
 */
package com.valvanor.ccplus.ui.company;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.PrefHelper;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class CompanyInfoActivity extends BaseActivity {

    TitleBar mTitleBar;
    ImageView logoIv;
    TextView titleTv;
    TextView industryTv;
    TextView addressTv;
    TextView siteTv;

    /**
     * Set only by bindCompany; stays null when the intent carries no entity, and join still sends
     * it.
     */
    String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_business_card);

        ButterKnife.inject(this);

        CompanyInfo.CompanyEntity entity = (CompanyInfo.CompanyEntity) getIntent().getSerializableExtra("key_company_info");
        // Without an entity the views keep their layout defaults.
        if (entity != null) {
            bindCompany(entity);
        }
    }

    private void bindCompany(CompanyInfo.CompanyEntity entity) {
        companyId = entity.id;
        // Empty logo strings become null, since Picasso rejects an empty path but treats null as
        // no image and shows the placeholder.
        Picasso.with(this)
                .load(TextUtils.isEmpty(entity.logo)?null:entity.logo)
                .placeholder(R.drawable.ic_contacts_comp)
                .error(R.drawable.ic_contacts_comp)
                .centerCrop()
                .fit()
                .into(logoIv);
        // Null fields are shown as empty strings.
        titleTv.setText(entity.name == null ? "" : entity.name);
        industryTv.setText(entity.business == null ? "" : entity.business);
        addressTv.setText(entity.address == null ? "" : entity.address);
        siteTv.setText(entity.homePage == null ? "" : entity.homePage);

    }

    // 点击提交按钮时调用，加入该公司
    void join() {
        // Sends the stored id through the company-info request; the outcome arrives in
        // joinCallback.
        CCPlusAPI.getInstance().getCompanyInfo(companyId, joinCallback);
    }

    Callback<CompanyInfo> joinCallback = new Callback<CompanyInfo>() {
        @Override
        public void onFailure(HttpError error) {
            ToastUtil.showToast("网络错误");
            Timber.d(error.getMessage());
        }

        @Override
        public void onSuccess(CompanyInfo companyInfo, Response response) {
            // A null body and a false result both count as failure.
            if (companyInfo != null && companyInfo.result) {
                PrefHelper.setHasCompany(CompanyInfoActivity.this, true);
                ToastUtil.showToastById(R.string.join_success);
                Account account = PrefUtil.getAccount();
                // Both a stored username and password are needed to log in again silently;
                // otherwise the user is logged out and must sign in.
                if (!TextUtils.isEmpty(account.username) && !TextUtils.isEmpty(account.password)) {
                    LoginUtil loginUtil = new LoginUtil(account.username,account.password, MainActivity.class,CompanyInfoActivity.this);
                    loginUtil.loginWithStoredAccount();
                }else{
                    ToastUtil.showToast("加入成功,请重新登录商企管家");
                    // The progress dialog wraps the logout call; afterwards the join screen opens
                    // and both the main screen and this one are closed.
                    showProgress(R.string.handling);
                    CCApp.getInstance().logout(null);
                    dismissProgress();
                    ToActivity.openJoinEc(CompanyInfoActivity.this);
                    MainActivity.getInstance().finish();
                    finish();
                }
            }else{
                ToastUtil.showToast("加入失败，请稍后重试！");
            }
        }
    };


}

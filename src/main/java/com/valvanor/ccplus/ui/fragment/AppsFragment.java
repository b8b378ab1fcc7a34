/*
 * Home-screen app grid built on AppGridViewFragment. Each resume records the analytics page start,
 * hides the unregistered layout, and refreshes the company title from the saved company, fetching
 * the company list only when the saved name is empty. Web-app clicks append username and mobile
 * query parameters taken from the stored user info before opening the page. HTML5 apps open with
 * their URL unchanged, and the start button opens the join screen.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fenlario.activity.appcenter.AppGridViewFragment;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;

import timber.log.Timber;

/**
 * 首页应用列表页
 */
public class AppsFragment extends AppGridViewFragment {

    /**
     * Returns a plain instance with no arguments; nothing is loaded here.
     */
    public static AppsFragment loadLocalApps() {
        AppsFragment appsFragment = new AppsFragment();
        return appsFragment;
    }

    private void reloadApps() {
        // Read from preferences each time. The success callback writes the fetched name into this
        // same object and saves it back.
        final CompanyList.MyCompany myCompany = PrefUtil.getMyCompany();
        if (!TextUtils.isEmpty(myCompany.companyName)) {
            companyTitleView.setText(myCompany.companyName);
        } else {
            // Shows the placeholder until the company list arrives. On failure the title falls
            // back to the generic label.
            companyTitleView.setText("获取中...");
            CCPlusAPI.getInstance().getCompanyList(new com.valvanor.ccplus.api.http.Callback<CompanyList>() {
                @Override
                public void onFailure(HttpError error) {
                    companyTitleView.setText("公司");
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                }

                @Override
                public void onSuccess(CompanyList companyList, Response response) {
                    // Skips a null list, a false result, a null company list and an empty company
                    // list.
                    if (companyList != null && companyList.result && companyList.company != null && companyList.company.size() > 0) {
                        for (CompanyList.MyCompany company : companyList.company) {
                            // Matches on companyId only. If the saved id is empty, nothing matches
                            // and the placeholder title stays.
                            if (!TextUtils.isEmpty(myCompany.companyId) && myCompany.companyId.equals(company.companyId)) { // current company

                                myCompany.companyName = company.companyName;
                                companyTitleView.setText(myCompany.companyName);

                                // Saving the name means the next resume takes the fast path above
                                // and makes no request.
                                PrefUtil.setCurrentCompany(myCompany);
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onStartButtonClicked(View view) {
        super.onStartButtonClicked(view);
        ToActivity.openJoinEc((Context) getActivity());
    }

    @Override
    protected void onWebAppClicked(String appName, String url) {
        // get Real-name and Mobile from SP
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        // Empty defaults keep a missing user or missing field from putting "null" into the query.
        String realName = "";
        String mobile = "";
        if (userInfo != null) {
            realName = userInfo.realname != null ? userInfo.realname : "";
            mobile = userInfo.mobile != null ? userInfo.mobile : "";
        }

        // For example, "page" becomes "page?username=A&mobile=1", and "page?x=2" becomes
        // "page?x=2&username=A&mobile=1".
        if (!url.contains("?")) {
            url += "?username=" + realName + "&mobile=" + mobile;
        } else {
            url += "&username=" + realName + "&mobile=" + mobile;
        }

        ToActivity.openWebPage(getActivity(), appName, url);

    }

    @Override
    protected void onHtml5AppClicked(String appName, String url) {
        ToActivity.openWebPage(getActivity(), appName, url);
    }


    /**
     * onPageEnd here pairs with onPageStart in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("应用");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("应用");
        hideUnregisteredLayout();
        // Runs on every resume, so a company chosen elsewhere shows when the user comes back.
        reloadApps();
    }
}

/*
 * Lists the companies the user belongs to and opens a company's contacts on tap. initData shows
 * the cached list from PrefUtil unless a refresh flag is set or nothing is cached; in those cases
 * it fetches through CCPlusAPI. Pull-to-refresh and a tap on the empty view also fetch. One shared
 * callback puts the result into the empty view and the list. On success it also stores the list
 * and clears the refresh flag.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.ui.adapter.SelectCompAdapter;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;

import timber.log.Timber;

public class ContactsFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    TextView enterTitle;
    MultiSwipeRefreshLayout mSwipeRefreshLayout;
    AdapterEmptyView emptyView;//空视图
    ListView mCompMemberListView;//公司列表

    /**
     * 公司列表适配器
     */
    SelectCompAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and then
     * notified instead of replaced.
     */
    ArrayList<CompanyList.MyCompany> companies = new ArrayList<CompanyList.MyCompany>();

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nakama, container, false);

        // Views are injected before the refresh listener and adapter are set on them.
        ButterKnife.inject(this, rootView);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        adapter = new SelectCompAdapter(getActivity(), companies);

        mCompMemberListView.setAdapter(adapter);

        // A tap on the empty view, for example after an error, retries the fetch with the loading
        // state shown.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.showLoading();
                emptyView.show();
                CCPlusAPI.getInstance().getCompanyList(companyCallback);
            }
        });

        return rootView;
    }

    @Override
    public void initData() {
        setInitStatus(InitStatus.loading);
        CompanyList data = PrefUtil.getCompanyList();
        if (!PrefUtil.isRefreshCompanyList() && data != null && data.company != null) {
            if (data.company.size() > 0) {
                enterTitle.setVisibility(View.VISIBLE);
                companies.clear();
                companies.addAll(data.company);
                adapter.notifyDataSetChanged();

                setInitStatus(InitStatus.success);
            }
        } else {
            emptyView.show();
            emptyView.showLoading();
            CCPlusAPI.getInstance().getCompanyList(companyCallback);
        }
    }


    @Override
    public void onRefresh() {
        emptyView.show();
        emptyView.showLoading();
        CCPlusAPI.getInstance().getCompanyList(companyCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("伙伴");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("伙伴");
    }

    /**
     * setInitStatus(success) is called on every outcome, error or empty list included, so the
     * loading status always ends after a response.
     */
    Callback<CompanyList> companyCallback = new Callback<CompanyList>() {
        @Override
        public void onSuccess(CompanyList data, Response response) {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);

            // A null body or a false result shows the error state, an empty list shows the no-data
            // state, and only a non-empty list replaces the rows and is cached.
            if (data == null || !data.result) {
                emptyView.showError();
            } else if (data.company == null || data.company.size() <= 0) {
                emptyView.showNoData();
            } else {
                emptyView.hide();
                enterTitle.setVisibility(View.VISIBLE);
                companies.clear();
                companies.addAll(data.company);
                adapter.notifyDataSetChanged();

                PrefUtil.saveCompanyList(data);
                // Clearing the flag makes the next initData use this cached list instead of
                // fetching again.
                PrefUtil.setRefreshCompanyList(false);
            }
            setInitStatus(InitStatus.success);
        }

        @Override
        public void onFailure(HttpError error) {
            if (mSwipeRefreshLayout != null)
                mSwipeRefreshLayout.setRefreshing(false);
            emptyView.showNetError();
            setInitStatus(InitStatus.success);
            ToastUtil.showToastById(R.string.net_error_tip);
        }
    };

    /**
     * The position indexes companies directly. The chosen company's id, object, name and access
     * token are stored in Global before CompContactsActivity starts, so the new screen can read
     * them from there.
     */
    void toCompContacts(int position) {
        if (companies.size() > 0) {
            CompanyList.MyCompany company = companies.get(position);
            Timber.d(company.toJson());

            Global.setCachedCompanyId(company.companyId);
            Global.setMyCompany(company);
            Global.setSessionId(company.companyName);
            Global.setTempToken(company.access_token);


            startActivity(new Intent(getActivity(), CompContactsActivity.class));
        }
    }
}

/*
 * Lets the user pick which of their companies is current. onCreate binds views, sets up the title
 * bar and list, then requests the company list. The callback appends the companies and marks the
 * one whose access token matches the stored token. List taps move the selection, and the title
 * bar's save button writes the chosen company's token and record before closing. The
 * create-company row instead opens the join screen and closes this one.
 */
package com.valvanor.ccplus.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.ChangeCompAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;

import timber.log.Timber;

public class CompanyChangeActivity extends BaseActivity {

    /**
     * View fields are filled by the view injector, so they keep package visibility and are null
     * until ButterKnife.inject runs.
     */
    TitleBar mTitleBar;

    ListView mListView;
    LinearLayout mCreateCompLl;

    TextView mCreateTv;


    /**
     * Wraps the same companies list instance, so appending to companies is what the adapter shows
     * after a notify.
     */
    ChangeCompAdapter adapter;

    /**
     * Index into companies of the row the user picked; set equal to defaultPosition once data
     * loads.
     */
    private int selectedPosition;
    /**
     * Index of the company whose token matches the current access token; stays 0 if none matches.
     */
    private int defaultPosition;

    private ArrayList<CompanyList.MyCompany> companies = new ArrayList<CompanyList.MyCompany>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_select_comp_list);

        // Must run before initTitleBar and initViews, which dereference the injected view fields.
        ButterKnife.inject(this);
        initTitleBar();
        initViews();

        showProgress(R.string.dialog_loading);
        CCPlusAPI.getInstance().getCompanyList(companyCallback);
    }

    private void initViews() {
        mCreateTv.setText("新增公司");
        adapter = new ChangeCompAdapter(this, companies);
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setAdapter(adapter);
        mCreateCompLl.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                ToActivity.openJoinEc((Context) CompanyChangeActivity.this);
                finish();
            }
        });
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.setting_company_change);
        TextView rightTv = mTitleBar.getRightTv();
        rightTv.setText(R.string.button_save);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list, because loading failed or has not finished, save does
                // nothing.
                if (companies.size() == 0) return;
                if (companies.size() == 1) {
                    ToastUtil.showToast("您只有一家公司，无需切换");
                    return;
                }
                // Example: three companies with the current token at index 1; after tapping row 2
                // the positions differ and row 2's token becomes active, while tapping back to row
                // 1 only shows the prompt to pick another company.
                if (!(defaultPosition ==selectedPosition)) {
                    TApplication.startFlag = 2;
                    Global.setAccessToken(CompanyChangeActivity.this, companies.get(selectedPosition).access_token);
                    PrefUtil.setCurrentCompany(companies.get(selectedPosition));
                    ToastUtil.showToast("切换成功");
                    finish();
                } else {
                    ToastUtil.showToast("请选择其他公司");
                }
            }
        });
    }

    /**
     * Failure only dismisses the dialog and shows a load-error toast, leaving the list empty.
     */
    Callback<CompanyList> companyCallback = new Callback<CompanyList>() {
        @Override
        public void onFailure(HttpError error) {
            dismissProgress();
            ToastUtil.showToastById(R.string.dialog_loading_error);
        }

        @Override
        public void onSuccess(CompanyList companyList, Response response) {
            dismissProgress();
            if (companyList != null) {
                if (companyList.result) {
                    if (companyList.company != null && companyList.company.size() > 0) {
                        for (int i = 0; i < companyList.company.size(); i++) {
                            CompanyList.MyCompany myCompany = companyList.company.get(i);
                            // If several tokens match, the last match wins because the loop does
                            // not stop early.
                            if (Global.getAccessToken().equals(myCompany.access_token)) {
                                defaultPosition = i;
                                Timber.d("mDefaultPosition: " + defaultPosition);
                            }
                        }
                        // Companies are appended to the existing entries, and the selection is
                        // synced to the default before the adapter redraws.
                        companies.addAll(companyList.company);
                        selectedPosition = defaultPosition;
                        adapter.setSelectedPosition(defaultPosition);
                        adapter.notifyDataSetInvalidated();
                    }
                }
            }
        }
    };
    /**
     * 监听选择的是哪一个
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only records and highlights the tapped row; nothing is stored until the title bar
            // button is pressed.
            selectedPosition = position;
            adapter.setSelectedPosition(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void finish() {
        super.finish();
    }
}

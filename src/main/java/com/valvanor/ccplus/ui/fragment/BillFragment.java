/*
 * Shows the user's orders as a paged list of ten per page, using the request, paging and footer
 * handling of BaseListFragment. A search keyword and a filter state picked from a drop-down popup
 * are kept in fields, and buildParams reads them for every request. handleData derives the page
 * count from the returned total, then fills or extends the adapter and sets the footer.
 * loadNextPage compares currentPage with that page count to decide whether to fetch another page
 * or mark the end.
 */
package com.valvanor.ccplus.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.BillList;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.BillListAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LoadingFooter;

import timber.log.Timber;

public class BillFragment extends BaseListFragment<BillList> implements CCSearchView.OnSearchViewListener {
    CCSearchView searchView;
    LinearLayout searchLayout;
    PopupWindow popupWindow;
    View popupView;
    TextView popAllTv;
    TextView popSecondTv;
    TextView popThirdTv;
    View popDividerView;

    /**
     * Null means no keyword filter. onSearch sets it and onSearchCancel clears it.
     */
    private String keyword;
    /**
     * Null for all orders, or "1" or "9" as chosen in the popup. It is passed unchanged into the
     * request form.
     */
    private String filterState;
    /**
     * Zero until the first successful response. So a loadNextPage call before then sees
     * currentPage + 1 > 0 and shows TheEnd.
     */
    private int totalPages;

    public static BillFragment newInstance() {
        return new BillFragment();
    }

    @Override
    public void onSearchCancel() {
        // currentPage is reset before reloading so that handleData replaces the items instead of
        // appending to them.
        keyword = null;
        currentPage = 1;
        loadFirstPage();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injection must run before initPopView and setSearchListener, because searchView and
        // searchLayout stay null until it assigns them.
        ButterKnife.inject(this,view);
        initPopView();
        searchView.setSearchListener(this);
        return view;
    }

    private void initPopView(){
        // The popup content is built once per view creation. The PopupWindow that shows it is
        // created lazily in showPopWindow.
        popupView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.pop_my_bills, null);
        popAllTv = (TextView) popupView.findViewById(R.id.pop_all_tv);
        popSecondTv = (TextView) popupView.findViewById(R.id.pop_second_tv);
        popThirdTv = (TextView) popupView.findViewById(R.id.pop_third_tv);
        popAllTv.setText("\u5168\u90e8\u8ba2\u5355");
        popSecondTv.setText("\u8fdb\u884c\u4e2d\u7684\u8ba2\u5355");
        popThirdTv.setText("\u5df2\u7ed3\u675f\u7684\u8ba2\u5355");
        popDividerView = popupView.findViewById(R.id.pop_all_tv_divider);
        popAllTv.setOnClickListener(popClickListener);
        popSecondTv.setOnClickListener(popClickListener);
        popThirdTv.setOnClickListener(popClickListener);
        // A tap on the popup's background, outside the three option rows, only closes the popup.
        popupView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onSearch(String word) {

        keyword = word;
        currentPage = 1;
        loadFirstPage();
    }

    @Override
    protected FormEncodingBuilder buildParams(int page) {
        // The page size of 10 here must match the divisor used for totalPages in handleData.
        return DataApi.buildParkForm(PrefUtil.getUserInfo().id, getFilterState(), getKeyword(), page, 10);
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadFirstPage();
    }

    @Override
    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + getTotalPages());
        // Example: with totalPages 3, currentPage 3 gives 4 > 3, so the footer shows TheEnd and no
        // request is made. currentPage 2 moves to 3 and loads it.
        if (currentPage + 1 > getTotalPages()) {
            // 全部加载完毕
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            // currentPage is incremented before loadPage, so handleData sees the same page number
            // that was requested.
            currentPage++;
            loadPage(currentPage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_bill;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new BillListAdapter(MainActivity.getInstance());
    }

    @Override
    protected String getApiName() {
        return DataApi.baseApiUrl + "/order/getOrderList.json";
    }

    @Override
    protected int getTotalPages() {
        return totalPages;
    }

    @Override
    protected Class getModelClass() {
        return BillList.class;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        searchView.stop();
    }

    @Override
    public void resetSearchView() {
        searchView.reset();
    }


    protected void showPopWindow(View parent){
        // Created on the first click and reused afterwards. A background drawable is set so that
        // outside touches can dismiss the window.
        if (popupWindow == null){
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.PopupFadeAnimation);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // Anchored below searchLayout, not below the clicked view passed in as parent.
        popupWindow.showAsDropDown(searchLayout);
    }

    DebouncingClickListener popClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // An unknown id leaves filterState unchanged but still triggers a reload.
            switch (v.getId()) {
                case R.id.pop_all_tv:
                    filterState = null;
                    break;

                case R.id.pop_second_tv:
                    filterState = "1";
                    break;

                case R.id.pop_third_tv:
                    filterState = "9";
                    break;

                default:
                    break;
            }
            // The reload picks up the new filterState through buildParams. The popup is dismissed
            // afterwards.
            loadFirstPage();
            if (popupWindow != null)
                popupWindow.dismiss();
        }
    };

    public String getFilterState() {
        return filterState;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected void handleData(BillList billList) {
        if (billList != null && billList.result) {
            Timber.d(billList.toJson());
            // 每页10条，向上取整得到总页数
            totalPages = (billList.count + 10 - 1) / 10;
            ((BillListAdapter) adapter).setTag(billList.filePreviewUrl);
            // The first page replaces the adapter's items and marks loading as successful. Later
            // pages append to the items.
            if (currentPage == 1) {
                setInitStatus(InitStatus.success);
                ((BillListAdapter) adapter).setItems(billList.list);
                // An empty first page hides the footer. Example: a count of 7 gives totalPages 1,
                // so page 1 is also the last page and shows TheEnd.
                if (billList.list != null && billList.list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else {
                    if (totalPages == currentPage) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd);
                    }
                }
            } else {
                ((BillListAdapter) adapter).addItems(billList.list);
                if (totalPages == currentPage) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            // A null response or result false marks the load as failed on any page, and totalPages
            // keeps its previous value.
            setInitStatus(InitStatus.failed);
        }
    }
}

/*
 * Shows the current park's services as a checkable list, lets the user filter it by keyword, and
 * submits the checked service ids for that park. onCreate injects the views, wires the search view
 * and the title bar's done button, then loads the unfiltered list. Each search fetches a filtered
 * list from the server. The adapter keeps the last non-empty unfiltered list in allItems as the
 * source of check states, copying flags between it and the shown rows whenever the rows change.
 * After a successful submit, a ServiceListEvent with the selected items is posted on the default
 * EventBus and the screen closes.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.model.ServiceListEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ServiceListActivity extends BaseActivity implements CCSearchView.OnSearchViewListener {

  TitleBar mTb;
  CCSearchView mSv;
  ListView mLv;

  MyAdapter mAdapter;
  /**
   * Filled by submit just before submitSelection reads it.
   */
  String[] mSelectedIds;

  private void initView() {
    mSv.setSearchListener(ServiceListActivity.this);

    mTb.getRightTv().setText("完成");
    mTb.getRightTv()
            .setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
    mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        submit();
      }
    });

    mAdapter = new MyAdapter(this);
    mLv.setAdapter(mAdapter);
  }

  /**
   * A null or empty keyword asks for the full list. A failure only logs and toasts, leaving the
   * shown rows as they were.
   */
  private void loadServices(final String keyword) {
    ParkList.ParkEntity park = PrefUtil.getCurrentPark();

    showProgress(R.string.dialog_loading);
    DataApi.fetchServices(park.id, keyword, null, new Callback<ServiceList>() {
      @Override
      public void onFailure(HttpError error) {
        dismissProgress();
        Timber.e(error.getMessage());
        error.printStackTrace();
        ToastUtil.showToastById(R.string.net_error_tip);
      }

      @Override
      public void onSuccess(ServiceList serviceList, Response response) {
        dismissProgress();

        // A null body or a false result leaves the list unchanged.
        if (serviceList != null && serviceList.result) {
          Timber.d(serviceList.toJson());
          // the unfiltered list is kept so it can be restored when the search text is cleared
          if (TextUtils.isEmpty(keyword) && serviceList.list != null && serviceList.list.size() > 0) {
            mAdapter.setAllItems(serviceList.list);
          }
          // syncChecks must run before setItems3 replaces the rows, because it reads the rows
          // still shown to save their flags into allItems. Run afterwards, choices made on the
          // previous rows would be lost.
          if (serviceList.list != null) {
            mAdapter.syncChecks(serviceList.list);
          }
          mAdapter.setItems3(serviceList.list);
        }
      }
    });
  }

  /**
   * getCheckedIds returns null when nothing is checked or no full list has been cached yet, so
   * both cases end in the prompt to pick a service.
   */
  private void submit() {
    mSelectedIds = mAdapter.getCheckedIds();
    if (mSelectedIds != null && mSelectedIds.length > 0) {
      submitSelection();
    } else {
      ToastUtil.showToast("请先选择所需服务");
    }
  }

  /**
   * getCheckedIds rebuilt selectedItems in the same call that filled mSelectedIds, so the event
   * posted on success matches the ids that were sent.
   */
  void submitSelection() {
    showProgress("正在提交...");

    DataApi.configServices(PrefUtil.getCurrentPark().id, mSelectedIds, new Callback<BaseResult>() {
      @Override
      public void onFailure(HttpError error) {
        dismissProgress();
        ToastUtil.showToastById(R.string.net_error_tip);
        Timber.e(error.getMessage());
        error.printStackTrace();
      }

      @Override
      public void onSuccess(BaseResult baseResult, Response response) {
        dismissProgress();

        if (baseResult != null && baseResult.result) {
          EventBus.getDefault().post(new ServiceListEvent(mAdapter.getSelectedItems()));
          ToastUtil.showToast("修改成功");
          // The screen closes only on success; a failed result keeps it open so the user can
          // submit again.
          finish();
        } else {
          ToastUtil.showToast("提交失败,请重试");
        }
      }
    });
  }

  @Override
  public void onSearch(String keyword) {
    Timber.i("keyword: " + keyword);
    loadServices(keyword);
  }

  /**
   * Clearing the text makes no request. The cached full list comes back, with the checks made
   * while filtering carried over.
   */
  @Override
  public void onTextClear() {
    Timber.i("afterTextClear");
    mAdapter.resetData();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_all_service_list);
    ButterKnife.inject(this);

    initView();
    // A null keyword loads the full list, which is also what fills allItems.
    loadServices(null);
  }

  @Override
  public void onSearchViewClick() {
    Timber.i("onSearchViewClick");
    mSv.activate();
  }

  /**
   * Each ServiceItem carries its own checked flag. allItems is kept apart from the shown items so
   * that choices survive filtering and searching.
   */
  static class MyAdapter extends LazyBaseAdapter<ServiceItem> {
    private List<ServiceItem> allItems = new ArrayList<ServiceItem>();
    private List<ServiceItem> selectedItems = new ArrayList<ServiceItem>();

    public MyAdapter(Context context) {
      super(context);
    }

    @Override
    public int getLayoutId() {
      return R.layout.item_all_service_list;
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {
      ImageView icon = (ImageView) holder.findView(R.id.icon);
      TextView name = (TextView) holder.findView(R.id.name);
      final CheckBox cb = (CheckBox) holder.findView(R.id.item_select_status_cb);

      final ServiceItem item = getItem(position);
      name.setText(item.name);
      Picasso.with(context)
              .load(TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture)
              .placeholder(R.drawable.cc_ic_default_service)
              .error(R.drawable.cc_ic_default_service)
              .centerCrop()
              .fit()
              .into(icon);

      // Rows are reused, so the box is reset from the item on every bind.
      cb.setChecked(item.isChecked());

      // One listener serves both the box and the whole row. It sets the box from the item's flag
      // rather than from the box's own state. A tap on the box, which the box has already toggled,
      // and a tap on the row therefore both end with the flag flipped exactly once.
      DebouncingClickListener cl = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
          cb.setChecked(!item.isChecked());
          item.setChecked(cb.isChecked());
        }
      };

      cb.setOnClickListener(cl);
      holder.itemView.setOnClickListener(cl);
      return holder.itemView;
    }

    public List<ServiceItem> getSelectedItems() {
      return selectedItems;
    }

    /**
     * Null or empty input is ignored, so a bad fetch cannot wipe the cached full list.
     */
    public void setAllItems(List<ServiceItem> items) {
      if (items != null && items.size() > 0) {
        allItems.clear();
        allItems.addAll(items);
      }
    }

    /**
     * Returns null when no rows are shown, no full list is cached, or nothing is checked. Example:
     * allItems A, B, C; A was checked before filtering and the shown rows are just B, checked. A
     * keeps its flag, B becomes checked, C stays unchecked, and the result is [A, B]. Shown rows
     * whose id is not in allItems are ignored.
     */
    public String[] getCheckedIds() {
      if (items.size() > 0 && allItems.size() > 0) {
        selectedItems.clear();
        List<String> ids = new ArrayList<String>();
        // carry the check state of the shown (possibly filtered) items over to the full list
        for (ServiceItem i : allItems) {
          for (int j = 0; j < items.size(); j++) {
            ServiceItem item = items.get(j);
            if (i.id.equals(item.id)) {
              i.setChecked(item.isChecked());
            }
          }
          if (i.isChecked()) {
            selectedItems.add(i);
            ids.add(i.id);
          }
        }
        if (ids.size() > 0) {
          return ids.toArray(new String[ids.size()]);
        }
      }
      return null;
    }

    /**
     * Hands allItems itself to setItems3 rather than a copy.
     */
    public void resetData() {
      // Runs while the filtered rows are still shown, so their flags reach allItems before the
      // rows are swapped for it.
      syncChecks(allItems);
      setItems3(allItems);
    }

    /**
     * Carries the shown rows' check flags into allItems, then gives the next rows the flags held
     * there.
     */
    private void syncChecks(List<ServiceItem> next) {
      for (ServiceItem i : allItems) {
        for (int j = 0; j < items.size(); j++) {
          if (i.id.equals(items.get(j).id)) {
            i.setChecked(items.get(j).isChecked());
          }
        }
        for (ServiceItem n : next) {
          if (i.id.equals(n.id)) {
            n.setChecked(i.isChecked());
          }
        }
      }
    }
  }
}

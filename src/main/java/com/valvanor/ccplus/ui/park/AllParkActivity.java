/*
 * Lists office parks in an expandable list grouped by alphabet section, in one of three modes
 * chosen by intent extras. Add mode toggles common parks and saves them through setUserParks.
 * Default mode picks one park, saves it through setCurrentPark and stores it with PrefUtil. Select
 * mode returns the tapped park as the activity result. loadParkList fetches a nested map, and
 * bindParkList flattens it into static lists that the static MyAdapter reads, plus groupIndexMap,
 * which the sidebar uses to jump to a section. onCreate must inject the views before initViews,
 * which wires the listeners and starts the first load.
 */
package com.valvanor.ccplus.ui.park;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.SidebarInExpand;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AllParkActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, SidebarInExpand.SidbarDataLister {

    /**
     * Section keys for the sidebar; "#" is added last, and only when a "#" group exists.
     */
    static List<String> alphabetKeys = new ArrayList<>();
    /**
     * Parallel with parkGroups: the entry at index i in each list names and holds the same list
     * group, and MyAdapter indexes both directly.
     */
    static List<String> groupNames = new ArrayList<>();
    static List<List<ParkList.ParkEntity>> parkGroups = new ArrayList<>();
    /**
     * True when the int extra "serializable_data" is missing or equals 161; it is static so that
     * MyAdapter and the click listeners can read it.
     */
    static boolean isAddMode = true;
    /**
     * Only used when isAddMode is false; it then chooses between returning the park and saving it
     * as the default.
     */
    static boolean isSelectMode = false;

    TitleBar titleBar;

    MultiSwipeRefreshLayout swipeRefreshLayout;

    SidebarInExpand sidebar;

    ExpandableListView listView;

    MyAdapter adapter;
    /**
     * Rebuilt by collectCommonParkIds and handed to LocationActivity after a successful save.
     */
    List<ParkList.ParkEntity> selectedParks = new ArrayList<>();
    /**
     * Maps a section key to the index of its first group in groupNames, for sidebar jumps.
     */
    Map<String, Integer> groupIndexMap = new HashMap<>();

    @Override
    public int getPositionForSection(String section) {
        // Returns -1 for a section with no groups.
        return groupIndexMap.get(section) != null ? groupIndexMap.get(section) : -1;
    }

    @Override
    public void onRefresh() {
        loadParkList();
    }

    @Override
    public void scrollToPosition(int position) {
        // setSelectedGroup scrolls so that the group at this index is at the top of the list.
        listView.setSelectedGroup(position); // 移动到指定索引
    }

    void loadParkList() {
        DataApi.fetchUserParks(new Callback<ParkList>() {
            @Override
            public void onFailure(HttpError e) {
                // Both callbacks stop the pull-to-refresh spinner, so it never stays spinning
                // after a response.
                swipeRefreshLayout.setRefreshing(false);
                Timber.e(e.getMessage());
                e.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(ParkList parkList, Response response) {
                swipeRefreshLayout.setRefreshing(false);
                // A null list or a false result leaves the current list unchanged.
                if (parkList != null && parkList.result) {
                    Timber.e(parkList.toJson());
                    Map<String, Map<String, List<ParkList.ParkEntity>>> parkMap = parkList.list;
                    // The map is section key → sub-group name → parks.
                    bindParkList(parkMap);
                }
            }
        });
    }

    DebouncingClickListener rightButtonListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // The same "完成" button saves common parks, saves the default park, or returns the
            // chosen park, depending on the mode flags.
            if (isAddMode) {
                saveCommonParks();
            } else if (!isSelectMode) {
                saveDefaultPark();
            } else {
                Intent intent = new Intent();
                // getSelectedPark is null until a child row has been tapped, so the returned extra
                // can be null.
                intent.putExtra("serializable_key", adapter.getSelectedPark());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    private void bindParkList(Map<String, Map<String, List<ParkList.ParkEntity>>> parkMap) {
        // An empty or null map keeps the previous groups on screen.
        if (parkMap == null || parkMap.size() == 0) {
            return;
        }

        groupNames.clear();
        parkGroups.clear();

        // Counts the named groups added so far, so it is always the position that the next
        // section's first group will take.
        int index = 0;
        List<ParkList.ParkEntity> lastGroup = null;
        for (Map.Entry<String, Map<String, List<ParkList.ParkEntity>>> entry : parkMap.entrySet()) {
            // Example: if section "A" has 2 named sub-groups, "A" maps to 0 and the next section
            // "B" maps to 2.
            groupIndexMap.put(entry.getKey(), index);
            if (!"#".equals(entry.getKey())) {
                alphabetKeys.add(entry.getKey());
            }

            for (Map.Entry<String, List<ParkList.ParkEntity>> subEntry : entry.getValue().entrySet()) {
                // Sub-groups keyed "#" are held in lastGroup instead of being added in place, so
                // that they can go after every named group.
                if (!"#".equals(subEntry.getKey())) {
                    groupNames.add(subEntry.getKey());
                    parkGroups.add(subEntry.getValue());
                    index++;
                } else {
                    lastGroup = subEntry.getValue();
                }
            }
        }

        if (lastGroup != null) {
            alphabetKeys.add("#");
            groupNames.add("#");
            parkGroups.add(lastGroup);
            // The "#" group sits after the other groups, e.g. at position 5 after 5 groups.
            int tmpIndex = index;
            groupIndexMap.put("#", tmpIndex);
        }

        Timber.d("alphabetKeys: " + alphabetKeys.size());
        // The adapter must see the new group count before expandAllGroups loops over it.
        adapter.notifyDataSetChanged();
        expandAllGroups(adapter);
    }

    /**
     * 组标题全部展开
     */
    private void expandAllGroups(ExpandableListAdapter adapter) {
        // Every group is expanded; together with the no-op group click listener, the groups stay
        // open.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }


    private void initViews() {
        Intent intent = getIntent();
        // The mode is read from the extras before the title bar and the adapter, which depend on
        // it, are set up.
        isAddMode = intent.getIntExtra("serializable_data", 161) == 161;
        isSelectMode = intent.getBooleanExtra("serializable_key", false);

        swipeRefreshLayout.setColorSchemeResources(R.color.blue_main);
        swipeRefreshLayout.setOnRefreshListener(this);
        sidebar.setSidbarDataLister(this);

        titleBar.getRightTv().setText("完成");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        titleBar.setRightBtnOnClickListener(rightButtonListener);

        if (isAddMode) {
            titleBar.setTitle("添加常用写字楼");
        } else {
            if (!isSelectMode) {
                titleBar.setTitle("设置默认写字楼");
            } else {
                titleBar.setTitle("选择写字楼");
            }
        }

        // The adapter is set before loadParkList, because bindParkList calls notifyDataSetChanged
        // on it when the response arrives.
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        loadParkList();
    }

    /**
     * Scans every group for parks flagged as common. As a side effect it rebuilds selectedParks,
     * which getSelectedParks returns later.
     */
    private List<String> collectCommonParkIds() {
        List<String> ids = new ArrayList<String>();
        if (parkGroups.size() > 0) {
            selectedParks.clear();
            for (List<ParkList.ParkEntity> list : parkGroups) {
                if (list.size() > 0) {
                    for (ParkList.ParkEntity park : list) {
                        if (park.isCommonPark()) {
                            selectedParks.add(park);
                            ids.add(park.id);
                        }
                    }
                }
            }
        }

        return ids;
    }

    private List<ParkList.ParkEntity> getSelectedParks() {
        return selectedParks;
    }

    private void saveCommonParks() {
        showProgress(R.string.dialog_loading);
        // The IDs are collected when the request is made, so toggles made while it is in flight
        // are not sent.
        DataApi.setUserParks(collectCommonParkIds(), new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                e.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                dismissProgress();
                if (baseResult != null) {
                    Timber.d(baseResult.toJson());
                    if (baseResult.result) {
                        ToastUtil.showToast("设置成功");
                        // Passes the same parks whose IDs were just sent, because
                        // collectCommonParkIds filled selectedParks when the request started.
                        LocationActivity.updateParks(getSelectedParks());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(baseResult.errorMsg);
                    }
                }
            }
        });
    }

    private void saveDefaultPark() {
        showProgress(R.string.dialog_loading);
        // The ID is null if no row has been tapped in this mode.
        DataApi.setCurrentPark(adapter.getSelectedParkId(), new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                e.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                dismissProgress();
                if (baseResult != null) {
                    Timber.d(baseResult.toJson());
                    if (baseResult.result) {
                        ToastUtil.showToast("设置成功");
                        // In non-select mode, the park passed to saveCurrentPark is the one last
                        // tapped in the adapter, and it may be null. It is the default park too,
                        // which LocationActivity shows on return.
                        PrefUtil.saveCurrentPark(adapter.getSelectedPark());
                        PrefUtil.setDefaultPark(adapter.getSelectedPark());
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(baseResult.errorMsg);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_zone);
        // Injection must come before initViews, which uses every injected view.
        ButterKnife.inject(this);
        initViews();
    }

    /**
     * Shared by group and child rows; group rows fill only title, and child rows fill all three
     * fields.
     */
    static class ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public View divider;
    }

    /**
     * Static, so it reads the outer static lists and mode flags directly; the single-choice
     * selection lives in the adapter itself.
     */
    static class MyAdapter extends BaseExpandableListAdapter {
        Context context;
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public ParkList.ParkEntity getPark(int groupPosition, int childPosition) {
            return parkGroups.get(groupPosition).get(childPosition);
        }

        private String selectedParkId;
        private ParkList.ParkEntity selectedPark;

        public String getSelectedParkId() {
            return selectedParkId;
        }

        public String getGroupName(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        public void setSelectedPark(ParkList.ParkEntity selectedPark) {
            this.selectedPark = selectedPark;
        }

        public void setSelectedParkId(String id) {
            this.selectedParkId = id;
        }

        public ParkList.ParkEntity getSelectedPark() {
            return selectedPark;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getPark(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are plain positions, and the same applies to group IDs.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                final View item = inflater.inflate(R.layout.item_allpark_lsit_child, parent, false);
                viewHolder.title = (TextView) item.findViewById(R.id.title_sub_tv);
                viewHolder.checkBox = (CheckBox) item
                        .findViewById(R.id.item_park_select_status_cb);
                viewHolder.divider = item.findViewById(R.id.child_divider);
                item.setTag(viewHolder);
                convertView = item;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ParkList.ParkEntity park = getPark(groupPosition, childPosition);
            viewHolder.title.setText(park.name);
            // The divider is hidden under the last child of every group except the final one.
            // Example: with 3 groups, the last children of groups 0 and 1 hide it, and the last
            // child of group 2 shows it.
            if (isLastChild && (groupPosition + 1) != getGroupCount()) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }
            // In add mode each row mirrors its park's common flag. In the other modes, a row is
            // checked when its id equals selectedParkId.
            if (isAddMode) {
                viewHolder.checkBox.setChecked(park.isCommonPark());
            } else {
                if (park.id.equals(selectedParkId)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            }

            final ParkList.ParkEntity finalPark = park;
            final ViewHolder finalViewHolder = viewHolder;
            // One listener goes on both the checkbox and the row, so tapping either does the same
            // thing.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAddMode) {
                        // The new state comes from the park's flag, not from the checkbox, so that
                        // the model decides the value and the checkbox follows it.
                        finalViewHolder.checkBox.setChecked(!finalPark.isCommonPark());
                        finalPark.setCommonPark(finalViewHolder.checkBox.isChecked());
                        Timber.e(finalPark.name + " / " + finalPark.isCommonPark());
                    } else {
                        setSelectedParkId(finalPark.id);
                        setSelectedPark(finalPark);
                        // A full redraw unchecks the previously chosen row, because getChildView
                        // compares every row with the new selectedParkId.
                        notifyDataSetChanged();
                        Timber.e(getSelectedParkId());
                    }
                }
            };

            viewHolder.checkBox.setOnClickListener(onClickListener);
            convertView.setOnClickListener(onClickListener);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return parkGroups.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupName(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                final View item = inflater.inflate(R.layout.item_allpark_lsit_group, parent, false);
                viewHolder.title = (TextView) item.findViewById(R.id.title_main_tv);
                item.setTag(viewHolder);
                convertView = item;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(getGroupName(groupPosition));

            // 不点击分组收起
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable by the list; taps are handled by the row listeners set
            // in getChildView.
            return false;
        }
    }
}

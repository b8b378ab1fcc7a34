/*
 * Lets the user choose who may see a topic (public, only oneself, the @-mentioned users, or chosen
 * user groups) and returns that choice to the caller. onCreate wires up the title bar and the
 * option rows. It then starts a background fetch of user groups, which fills the adapter on the UI
 * thread and records the outcome in groupLoadState. Tapping an option row sets visualType and
 * visualValue, and tapping a group row toggles its id in selectedGroupIds. The OK button packs
 * these fields into the result Intent, adding group names and ids only when visualType is 1.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.JSonUtils;
import com.fenlario.common.utils.T;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题权限设置
 */
public class TopicVisualActivity extends BaseActivity implements View.OnClickListener {


    private ListView groupListView;
    private UserGroupAdapter adapter;

    /**
     * Chosen visibility code: 1 for user groups, 2 for public, 3 for oneself, 4 for @-mentioned.
     * It stays 0 until an option row is tapped, so pressing OK first returns 0 with a null
     * visualValue.
     */
    private int visualType;
    /**
     * Localized label of the chosen option, returned as topic_visual_value.
     */
    private String visualValue;

    // 0: not loaded yet, 1: loaded, -1: no data
    private int groupLoadState;

    /**
     * Ids of checked groups, in the order they were checked. updateSelection checks contains
     * before adding, so an id never appears twice.
     */
    private ArrayList<String> selectedGroupIds = new ArrayList<String>();

    /**
     * Tick icons of the three non-group rows; onClick shows one of them and hides the other two.
     */
    private ImageView publicCheck;
    private ImageView oneselfCheck;
    private ImageView atCheck;

    /**
     * Adds groupId when selected is true and removes it otherwise. The contains checks make
     * repeated calls harmless: checking an id that is already present leaves a single copy.
     */
    private void updateSelection(List<String> groupIds, String groupId, boolean selected) {
        if (selected) {
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        } else {
            if (groupIds.contains(groupId)) {
                groupIds.remove(groupId);
            }
        }
    }

    private void initTitleBar() {
        Button backBtn = (Button) findViewById(R.id.iv_left);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView okBtn = (TextView) findViewById(R.id.tv_right);
        okBtn.setText(R.string.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are read when OK is pressed, so the last tapped option wins. The group
                // extras are attached only for visualType 1, so callers must not expect them for
                // other choices.
                Intent intent = new Intent();
                intent.putExtra("topic_visual", visualType);
                intent.putExtra("topic_visual_value", visualValue);
                if (visualType == 1) {
                    // Names come from buildGroupNames in adapter order, while the id list keeps
                    // selection order, so the two need not line up index by index.
                    intent.putExtra("topic_visual_usergroup_names", buildGroupNames());
                    intent.putStringArrayListExtra("topic_visual_usergroup_ids", selectedGroupIds);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.who_can_see);
    }

    private void initViews() {
        findViewById(R.id.layout_public).setOnClickListener(this);
        findViewById(R.id.layout_onsself).setOnClickListener(this);
        findViewById(R.id.layout_at).setOnClickListener(this);
        findViewById(R.id.layout_group).setOnClickListener(this);
        publicCheck = (ImageView)findViewById(R.id.iv_public_next);
        oneselfCheck = (ImageView)findViewById(R.id.iv_oneself_next);
        atCheck =(ImageView)findViewById(R.id.iv_at_next);
        groupListView = (ListView) findViewById(R.id.group_listview);
        adapter = new UserGroupAdapter(this);
        // Starts with an empty group so the list has something to show until loadUserGroups
        // replaces it.
        adapter.setGroup(new Group<UserGroup>());
        groupListView.setAdapter(adapter);
    }

    private void loadUserGroups() {
        // Runs the request off the UI thread on the application's idle executor.
        TApplication.getInstance().idleExecutor.execute(new Runnable() {

            @Override
            public void run() {
                String response = HttpApi.getInstance(TopicVisualActivity.this).doGetRequest(
                        HttpParameters.getUserGroupsUrl(), String.class, false, false);
                // The response body is wrapped as the value of a data key so JSonUtils can map it
                // onto UserGroupResult. For example, a body [{...},{...}] becomes {"data":
                // [{...},{...}]}.
                response = String.format("{\"data\": %s}", response);
                UserGroupResult userGroupResult = JSonUtils.fromJson(response, UserGroupResult.class);
                // A null parse, a missing list or an empty list sets the state to -1. A non-empty
                // list sets 1 even if no entry has status 1, which leaves the adapter with an
                // empty group.
                if (userGroupResult != null && userGroupResult.getData() != null && userGroupResult.getData().size() > 0) {
                    final Group<UserGroup> groups = new Group<UserGroup>();
                    for (UserGroup group : userGroupResult.getData()) {
                        // Only groups whose status is 1 are offered for selection.
                        if (group.getStatus() == 1) {
                            groups.add(group);
                        }
                    }
                    // Adapter changes must happen on the UI thread, so the filtered group is
                    // posted there.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setGroup(groups);
                        }
                    });
                    // onClick reads this state to decide between showing the list and showing a
                    // toast.
                    groupLoadState = 1;
                } else {
                    groupLoadState = -1;
                }
            }
        });
    }

    /**
     * Joins the names of the selected groups with commas, walking the adapter's groups in list
     * order. For example, groups A (id 1), B (id 2) and C (id 3) with selectedGroupIds [3, 1] give
     * "A,C". An empty selection yields an empty string.
     */
    private String buildGroupNames() {
        StringBuffer builder = new StringBuffer();
        Group<UserGroup> group = adapter.getGroup();
        if (group != null && group.size() > 0) {
            for (UserGroup userGroup : group) {
                if (isGroupSelected(userGroup.getGroupId())) {
                    // A comma goes before every name except the first, so there is no trailing
                    // separator.
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(userGroup.getGroupName());
                }
            }
        }
        return builder.toString();
    }

    public boolean isGroupSelected(String groupId) {
        return selectedGroupIds.contains(groupId) ? true : false;
    }

    /**
     * Shows each loaded group with a check icon that reflects selectedGroupIds; taps change only
     * that shared selection list, not the group data.
     */
    class UserGroupAdapter extends BaseGroupAdapter<UserGroup> {

        private LayoutInflater inflater;

        public UserGroupAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ChildViewHolder holder;
            if (view == null) {
                holder = new ChildViewHolder();
                view = inflater.inflate(R.layout.user_group_item_layout, null);
                holder.container = view.findViewById(R.id.user_group_item_rl);
                holder.checkImage = (ImageView) view.findViewById(R.id.iv_group_choose);
                holder.nameText = (TextView) view.findViewById(R.id.tv_group_name);
                view.setTag(holder);
            } else {
                holder = (ChildViewHolder) view.getTag();
            }
            // Stores this row's check icon on the clickable container under a keyed tag, so the
            // click listener updates the icon of the row it is attached to, even after recycling.
            holder.container.setTag(R.id.user_group_item_rl, holder.checkImage);
            final UserGroup group = (UserGroup) getItem(position);
            final String groupId = group.getGroupId();
            holder.nameText.setText(group.getGroupName());
            holder.checkImage
                    .setImageResource(TopicVisualActivity.this.isGroupSelected(groupId) ? R.drawable.btn_check_on_normal
                            : R.drawable.btn_check_off_normal);

            // A fresh listener is set on every bind so it captures the groupId of the item
            // currently shown. Keeping the old one would toggle the previous item of a recycled
            // row.
            holder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ImageView checkImageView = (ImageView) v.getTag(R.id.user_group_item_rl);
                    // The current state is read before the change. The icon flips to the opposite
                    // image, and the id is added if it was absent or removed if it was present.
                    boolean selected = TopicVisualActivity.this.isGroupSelected(groupId);
                    checkImageView.setImageResource(selected ? R.drawable.btn_check_off_normal
                            : R.drawable.btn_check_on_normal);
                    TopicVisualActivity.this.updateSelection(selectedGroupIds, groupId, !selected);
                }
            });
            return view;
        }

        class ChildViewHolder {
            ImageView checkImage;
            TextView nameText;
            View container;
        }
    }

    /**
     * Each option row sets visualType and visualValue and shows only its own tick. The group row
     * hides all ticks and, depending on groupLoadState, either shows a toast or toggles the group
     * list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_public) {
            visualType = 2;
            visualValue = this.getResources().getString(R.string.tip_see_public);
            groupListView.setVisibility(View.GONE);
            publicCheck.setVisibility(View.VISIBLE);
            publicCheck.setImageResource(R.drawable.seleted_yes);
            oneselfCheck.setVisibility(View.INVISIBLE);
            atCheck.setVisibility(View.INVISIBLE);
        }else if(id ==R.id.layout_onsself){
            visualType = 3;
            visualValue = this.getResources().getString(R.string.tip_see_oneself);
            groupListView.setVisibility(View.GONE);
            oneselfCheck.setVisibility(View.VISIBLE);
            oneselfCheck.setImageResource(R.drawable.seleted_yes);
            publicCheck.setVisibility(View.INVISIBLE);
            atCheck.setVisibility(View.INVISIBLE);
        }else if (id==R.id.layout_at) {
            visualType = 4;
            visualValue = this.getResources().getString(R.string.tip_see_at);
            groupListView.setVisibility(View.GONE);
            atCheck.setVisibility(View.VISIBLE);
            atCheck.setImageResource(R.drawable.seleted_yes);
            publicCheck.setVisibility(View.INVISIBLE);
            oneselfCheck.setVisibility(View.INVISIBLE);
        }else if (id == R.id.layout_group) {
            visualType = 1;
            visualValue = this.getResources().getString(R.string.tip_see_group);
            atCheck.setVisibility(View.INVISIBLE);
            publicCheck.setVisibility(View.INVISIBLE);
            oneselfCheck.setVisibility(View.INVISIBLE);
            // 0 means the background load has not finished, and -1 means it found nothing usable.
            // In both cases the list stays hidden, but visualType is still set to 1.
            if (groupLoadState == 0) {
                groupListView.setVisibility(View.GONE);
                T.showLong(this, R.string.tip_user_group_not_load_complete);
            } else if (groupLoadState == -1) {
                groupListView.setVisibility(View.GONE);
                T.showLong(this, R.string.tip_user_group_no_data);
            } else if (groupLoadState == 1) {
                // A second tap on the group row hides the list again without changing visualType
                // or the selection.
                if (groupListView.getVisibility() != View.VISIBLE) {
                    groupListView.setVisibility(View.VISIBLE);
                } else {
                    groupListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitleBar and initViews look up their views.
        // loadUserGroups runs last because its result goes into the adapter that initViews
        // creates.
        setContentView(R.layout.topic_visual_layout);
        initTitleBar();
        initViews();
        loadUserGroups();
    }
}

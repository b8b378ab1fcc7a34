/*
 * Expandable list adapter over a list of task groups. Each group header shows a status label taken
 * from the group's first task, plus the group's task count. Child rows show the sponsor avatar, a
 * name chosen by TaskHelper's interpose type, the title with an optional out-of-date mark, and the
 * publish time followed by coloured notes for redo, progress and rejection. Avatar loads are
 * tagged with the context so the scroll listener can pause them during a fling.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.task.Task;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

public class TaskAdapter1 extends BaseExpandableListAdapter implements AbsListView.OnScrollListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * The outer list holds the groups in display order, and each inner list holds that group's
     * tasks. Group and child positions index these lists directly, so an out-of-range position
     * throws IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<Task>> groups = new ArrayList<ArrayList<Task>>();

    public TaskAdapter1(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public Task getTask(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    public ArrayList<Task> getTasksInGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getTask(groupPosition, childPosition);
    }

    /**
     * The task's id, passed through Integer.valueOf, is the child id; hasStableIds returns false,
     * so the list does not rely on it across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return Integer.valueOf(getTask(groupPosition, childPosition).getId());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChildViewHolder h;
        // A row is inflated only when no recycled view is given; the holder caches the six child
        // views in the plain tag.
        if (view == null) {
            view = inflater.inflate(R.layout.task_child_item_layout1, null);
            h = new ChildViewHolder();
            h.photo = (ImageView) view.findViewById(R.id.child_item_photo_iv);
            h.username = (TextView) view.findViewById(R.id.child_item_username_tv);
            h.title = (TextView) view.findViewById(R.id.child_item_title_tv);
            h.time = (TextView) view.findViewById(R.id.child_item_time_tv);
            h.importantIcon = (ImageView) view.findViewById(R.id.task_important_iv);
            h.urgentIcon = (ImageView) view.findViewById(R.id.task_urgent_iv);

            view.setTag(h);
        } else {

            h = (ChildViewHolder) view.getTag();

        }
        Task dto = getTask(groupPosition, childPosition);

        // Tagged with context so onScrollStateChanged pauses and resumes this load with the
        // others; the default photo shows while loading and on error.
        Picasso.with(context).load(Global.getBaseFileServer() + dto.getSponsorPhotoUrl()).tag(context)
                .placeholder(R.drawable.default_photo).error(R.drawable.default_photo).centerCrop().fit().into(h.photo);
        // Interpose type 0 shows the operator's name and any other type the sponsor's, as the
        // inline notes say.
        int interposeType = TaskHelper.getInterposeType(dto);
        if (interposeType == 0) {
            h.username.setText(dto.getOperatorName()); // 我收到的（我经办的）：经办人的名字
        } else {
            h.username.setText(dto.getSponsorName()); // 其他：显示发布人的名字
        }
        String title = dto.getTitle();
        // setText replaces any marks a recycled row still carries before new ones are appended.
        h.title.setText(title);

        // An expired value of "out" appends the red out-of-date text after the title.
        if (dto.getExpired().equals("out")) {
            SpannableStringBuilder expr = StringFormatters.createColoredSmallText(Color.RED,
                    context.getResources().getString(R.string.out_of_date));
            h.title.append(expr);
        }

        // Notes are appended to the publish time in a fixed order: redo, progress, rejection. For
        // example, status 4 with an empty progress and no refusal gives the time, then the red
        // redo note, then the progress note formatted with "0", because 4 is also not 1.
        h.time.setText(dto.getPublishTime()); // 日期
        // For status 4, the redo wording depends on perspective: one string when the interpose
        // type is 0, the other for any other type.
        if (dto.getStatus() == 4) {
            String str = interposeType == 0 ? context.getResources().getString(R.string.task_status_redo)
                    : context.getResources().getString(R.string.task_status_redoed);
            SpannableStringBuilder expr = StringFormatters.createColoredSmallText(Color.RED, str);
            h.time.append(expr);
        }
        // Every status except 1 gets the progress note in colour #3062ac, with an empty progress
        // shown as "0".
        if (dto.getStatus() != 1) {
            String str = context.getResources().getString(R.string.task_status_progress2);
            SpannableStringBuilder expr = StringFormatters.createColoredSmallText(Color.parseColor("#3062ac"),
                    String.format(str, TextUtils.isEmpty(dto.getProgress()) ? "0" : dto.getProgress()));
            h.time.append(expr);
        }
        // The rejection wording is also chosen by interpose type and shown in red.
        if (dto.isRefuse()) {
            String str = interposeType == 0 ? context.getResources().getString(R.string.task_status_rejected)
                    : context.getResources().getString(R.string.task_status_reject);
            SpannableStringBuilder expr = StringFormatters.createColoredSmallText(Color.RED, str);
            h.time.append(expr);
        }
        boolean impt = dto.getImportant();
        boolean urgent = dto.getUrgent();
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout. Both branches set
        // visibility, so a recycled row is reset.
        if (impt) {
            h.importantIcon.setVisibility(View.VISIBLE);
        } else {
            h.importantIcon.setVisibility(View.INVISIBLE);
        }
        if (urgent) {
            h.urgentIcon.setVisibility(View.VISIBLE);
        } else {
            h.urgentIcon.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getTasksInGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getTasksInGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is simply the position, in line with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupViewHolder h;
        // Group headers are recycled with their own holder, separate from child rows.
        if (view == null) {
            view = inflater.inflate(R.layout.task_group_item_layout, null);
            h = new GroupViewHolder();
            h.icon = (ImageView) view.findViewById(R.id.group_item_departments_iv);
            h.departmentName = (TextView) view.findViewById(R.id.group_item_departments_tv);
            h.count = (TextView) view.findViewById(R.id.group_item_count_tv);
            view.setTag(h);
        } else {
            h = (GroupViewHolder) view.getTag();
        }
        ArrayList<Task> dtos = getTasksInGroup(groupPosition);
        // The open or closed icon follows the expanded state on every bind.
        h.icon.setImageResource(isExpanded ? R.drawable.p_group_open : R.drawable.p_group_close);
        // The label comes from the first task's status, so each group must hold at least one task
        // and is labelled as if all its tasks share that status.
        int status = dtos.get(0).getStatus();
        String label = TaskHelper.getLabel(context, status);
        h.departmentName.setText(label);
        // The count shown is the number of tasks in the group.
        h.count.setText(String.valueOf(dtos.size()));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.
     * AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
     * .widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        Picasso picasso = Picasso.with(context);

        // Only a fling pauses avatar loading; idle and touch scrolling resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            picasso.pauseTag(context);
        } else {
            picasso.resumeTag(context);
        }
    }

    class ChildViewHolder {
        ImageView photo;
        TextView username;
        TextView title;
        TextView time;
        ImageView importantIcon;
        ImageView urgentIcon;
    }

    class GroupViewHolder {
        ImageView icon;
        TextView departmentName;
        TextView count;
    }
}

/*
 * Builds list rows for requisition messages. Each row shows the sponsor name, a label for the
 * numeric message type, the relative update time, an optional message and parent reply, the task
 * title and the sponsor avatar. getView reuses row views through a ViewHolder kept in the default
 * tag, and it also stores the bound item under a tag keyed by the layout id. Avatar loads are
 * Picasso requests tagged with the context. The adapter also acts as the list's scroll listener,
 * pausing those requests during a fling and resuming them otherwise.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

/**
 * Rows come from the inherited getItem of BaseGroupAdapter; this class only supplies row views and
 * throttles image loading while the list scrolls.
 */
public class TaskToReadAdapter extends BaseGroupAdapter<RequisitionMaster> implements
        AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    /**
     * Used for the Picasso requests and their tag, and for the Activity cast in the avatar click
     * handler.
     */
    private Context context;

    public TaskToReadAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are looked up once and cached in a ViewHolder; recycled rows skip every
        // findViewById call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.task_to_read_item_layout, null);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.typeView = (TextView) convertView.findViewById(R.id.backlog_type_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.backlog_time_tv);
            holder.titleView = (TextView) convertView.findViewById(R.id.backlog_content_title_tv);
            holder.messageView = (TextView) convertView.findViewById(R.id.backlog_message_tv);
            holder.parentReplyView = (TextView) convertView
                    .findViewById(R.id.backlog_parent_reply_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RequisitionMaster requisition = (RequisitionMaster) getItem(position);
        // Stored under a key equal to the layout id, separate from the holder in the default tag,
        // so code holding only the row view can read back its RequisitionMaster.
        convertView.setTag(R.layout.task_to_read_item_layout, requisition);

        holder.nameView.setText(requisition.getSponsorName());
        int type = requisition.getMessageType();
        // Codes 1 to 5 and 7 to 9 each select one string resource; any other code matches no case
        // and sets no label.
        switch (type) {
        // 任务
            case 1:
                holder.typeView.setText(R.string.msg_renwu_type);
                break;
            case 2:
                holder.typeView.setText(R.string.msg_refuse_type);
                break;
            // 评价后通知
            case 3:
                holder.typeView.setText(R.string.msg_apraise_type);
                break;
            // 任务退回通知
            case 4:
                holder.typeView.setText(R.string.msg_return_type);
                break;
            // 任务终止通知
            case 5:
                holder.typeView.setText(R.string.msg_stop_type);
                break;
            // 任务过期
            case 7:
                holder.typeView.setText(R.string.msg_overdue_type);
                break;
            // 回复通知
            case 8:
                holder.typeView.setText(R.string.msg_replytask_type);
                break;
            // 任务进展
            case 9:
                holder.typeView.setText(R.string.msg_progress_type);
                break;
        }

        // A null and an empty update time are both turned into the empty string before formatting,
        // so formatRelativeTime is never passed null.
        String time = StringFormatters.formatRelativeTime(TextUtils.isEmpty(requisition
                .getUpdateTime()) ? ""
                : requisition.getUpdateTime());
        holder.timeView.setText(time);

        // Each optional text view is hidden and cleared when its value is empty, so a recycled row
        // cannot keep showing the previous item's message or reply.
        if (!TextUtils.isEmpty(requisition.getMessage())) {
            holder.messageView.setVisibility(View.VISIBLE);
            holder.messageView.setText(requisition.getMessage());
        } else {
            holder.messageView.setVisibility(View.GONE);
            holder.messageView.setText("");
        }

        if (!TextUtils.isEmpty(requisition.getParentreply())) {
            holder.parentReplyView.setVisibility(View.VISIBLE);
            holder.parentReplyView.setText(requisition.getParentreply());
        } else {
            holder.parentReplyView.setVisibility(View.GONE);
            holder.parentReplyView.setText("");
        }

        holder.titleView.setText(requisition.getTaskTitle());

        // The relative photo path is appended to the base file server address. Tagging with the
        // context groups this request with every other request carrying the same tag, so
        // onScrollStateChanged can pause or resume them together. The default photo is shown both
        // while loading and on failure.
        Picasso.with(context).load(Global.getBaseFileServer() + requisition.getSponsorphotoUrl())
                .tag(context)
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fit()
                .into(holder.avatar);
        // A new listener is attached on every bind so it captures the requisition of the current
        // position rather than whatever a recycled row showed before.
        holder.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the adapter to be built with an Activity context; any other
                // Context makes this tap throw ClassCastException.
                TopicHelper.startPersonalCenter((Activity) context,
                        requisition.getSponsorId());
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so binding a recycled row needs no view lookups.
     */
    private class ViewHolder {
        ImageView avatar;// 头像
        TextView nameView;// 姓名
        TextView typeView;// 任务类型
        TextView timeView;// 更新时间
        TextView messageView;// 消息内容
        TextView parentReplyView;// 父回复
        TextView titleView;// 任务标题
    }

    /**
     * A fling pauses every Picasso request tagged with this context to keep scrolling smooth; the
     * idle and touch-scroll states both resume them.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(context);
        } else {
            Picasso.with(context).resumeTag(context);
        }
    }

    /**
     * Only scroll state changes affect image loading, so positions are ignored here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

}

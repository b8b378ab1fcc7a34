/*
 * List adapter that shows each task as a row with the sponsor's round avatar, title, publish and
 * end times, operator, progress and a party marker. It also serves as the list's scroll listener.
 * Avatar loads are tagged with the adapter's context, so onScrollStateChanged can pause them
 * during a fling and resume them afterwards. Tapping an avatar opens the sender's personal center.
 */
package com.fenlario.activity.task;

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
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.task.Task;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

public class TaskAdapter extends BaseGroupAdapter<Task> implements AbsListView.OnScrollListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * ctx must be an Activity, because the avatar click casts it to Activity to open the personal
     * center.
     */
    public TaskAdapter(Context ctx) {
        super(ctx);
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    public void refresh() {
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChildViewHolder h;
        // A row is inflated only when nothing is recycled; the holder caches every child view and
        // is kept in the plain tag.
        if (view == null) {
            view = inflater.inflate(R.layout.task_child_item_layout, null);
            h = new ChildViewHolder();
            h.head = (ImageView) view.findViewById(R.id.iv_head);
            h.username = (TextView) view.findViewById(R.id.child_item_username_tv);
            h.title = (TextView) view.findViewById(R.id.child_item_title_tv);
            h.time = (TextView) view.findViewById(R.id.child_item_time_tv);

            h.endTime = (TextView) view.findViewById(R.id.end_time_tv);
            h.operatorName = (TextView) view.findViewById(R.id.operator_name_tv);
            h.completeRate = (TextView) view.findViewById(R.id.task_complete_rate_tv);
            h.partyIcon = (ImageView) view.findViewById(R.id.ic_party);

            view.setTag(h);
        } else {

            h = (ChildViewHolder) view.getTag();

        }
        final Task dto = (Task) getItem(position);
        // The bound Task is stored under the layout id key, separate from the holder, and replaced
        // on each bind.
        view.setTag(R.layout.task_child_item_layout, dto);
        Picasso picasso = Picasso.with(context);

        // The avatar URL is the file server base joined directly to the sponsor's photo path.
        String encodedUrl = Global.getBaseFileServer() + dto.getSponsorPhotoUrl();
        // Tagging with context groups this request with the others that onScrollStateChanged
        // pauses and resumes. The default photo shows while loading and on error.
        picasso.load(encodedUrl).tag(context).transform(TransformPicasso.roundedTransform(150f))
                .placeholder(R.drawable.default_photo).error(R.drawable.default_photo).centerCrop().fit().into(h.head);

        // A new listener is set on every bind, so a recycled row opens the sender of the task it
        // now shows, captured through the final dto.
        h.head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TopicHelper.startPersonalCenter((Activity) context, dto.getSenderId());
            }
        });
        h.username.setText(dto.getSponsorName());
        String title = dto.getTitle();
        // The title is shown after six leading spaces.
        h.title.setText("      "+title);
        h.time.setText(dto.getPublishTime());
        h.endTime.setText(dto.getEndTime());
        // An empty or null progress shows as "0%"; otherwise the raw value gets a percent sign, so
        // "45" gives "45%".
        h.completeRate
                .setText((TextUtils.isEmpty(dto.getProgress()) ? "0" : dto.getProgress()) + "%");
        h.operatorName.setText(dto.getOperatorName());

        // The icon is visible only when party equals "10". Every other case sets GONE explicitly,
        // because a recycled row may still show the icon from an earlier task.
        if(!TextUtils.isEmpty(dto.party)){
            if("10".equals(dto.party)){
                h.partyIcon.setVisibility(View.VISIBLE);
            }else{
                h.partyIcon.setVisibility(View.GONE);
            }
        }else{
            h.partyIcon.setVisibility(View.GONE);
        }
        return view;
    }

    class ChildViewHolder {
        ImageView head;
        TextView username;
        TextView title;
        TextView time;

        TextView endTime; // 截止时间
        TextView operatorName; // 经办人
        TextView completeRate;
        ImageView partyIcon;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        Picasso picasso = Picasso.with(context);

        // Only a fling pauses loading; idle and touch scrolling both resume it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            picasso.pauseTag(context);
        } else {
            picasso.resumeTag(context);
        }
    }
}

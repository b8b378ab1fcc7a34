/*
 * Binds a list of requisition records to list rows and pauses image loading during flings.
 * setMasters swaps in the list and refreshes the view. getView reuses rows through a view holder,
 * shows either sponsor or creator fields for the avatar, name and title, and makes the avatar open
 * a personal center. The adapter also acts as the list's scroll listener, pausing and resuming the
 * Picasso requests grouped under the context tag.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

public class RequisitionAdapter extends BaseGroupAdapter<RequisitionMaster>
        implements OnScrollListener {

    /**
     * Holds the row's child views in the row's default tag, so recycled rows skip the findViewById
     * calls.
     */
    class ChildViewHolder {
        ImageView photoView;
        TextView usernameView;
        TextView titleView;
        TextView timeView;
        TextView stateView;
    }

    private List<RequisitionMaster> masters = new ArrayList<RequisitionMaster>();
    /**
     * Must be an Activity, since the avatar click casts it to one to start the personal center.
     */
    private Context context;
    private LayoutInflater inflater;

    public RequisitionAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy. Passing null gives an empty list view, because
     * getCount then reports 0.
     */
    public void setMasters(List<RequisitionMaster> masters) {
        this.masters = masters;
        this.notifyDataSetChanged();
    }

    public void reset() {

    }

    @Override
    public int getCount() {
        return masters == null ? 0 : masters.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list; the list view asks only for positions below getCount.
        return masters.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.requisition_child_item_layout, null);
            viewHolder = new ChildViewHolder();
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.child_item_photo_iv);
            viewHolder.usernameView =
                    (TextView) convertView.findViewById(R.id.child_item_username_tv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.child_item_title_tv);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.child_item_time_tv);
            viewHolder.stateView =
                    (TextView) convertView.findViewById(R.id.requisition_state_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        final RequisitionMaster master = (RequisitionMaster) this.getItem(position);
        // The record is stored under the layout id, apart from the holder in the default tag, so
        // item click handlers can read it from the row.
        convertView.setTag(R.layout.requisition_child_item_layout, master);

        // Sponsor fields are used only when a sponsor id is set and the record id is empty, as
        // with sponsorId "s1" and an empty id. A record with both set uses the creator fields.
        if (!TextUtils.isEmpty(master.getSponsorId())
                && TextUtils.isEmpty(master.getId())) {
            // 头像
            if (!TextUtils.isEmpty(master.getSponsorphotoUrl()))
                Picasso.with(context)
                        .load(Global.getBaseFileServer() + master.getSponsorphotoUrl())
                        .tag(context).transform(TransformPicasso.roundedTransform(150))
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo).centerCrop().fit()
                        .into(viewHolder.photoView);
            else {
                // Cancelling first stops an earlier load started for this recycled view from
                // replacing the default photo.
                Picasso.with(context).cancelRequest(viewHolder.photoView);
                viewHolder.photoView.setImageResource(R.drawable.default_photo);
            }
            // 用户名子
            viewHolder.usernameView.setText(master.getSponsorName());
            // 主题
            viewHolder.titleView.setText("      " + master.getTodoTitle());
        } else {
            // 头像
            if (!TextUtils.isEmpty(master.getCreatorPhotoUrl()))
                Picasso.with(context)
                        .load(Global.getBaseFileServer() + master.getCreatorPhotoUrl())
                        .tag(context)
                        .transform(TransformPicasso.roundedTransform(150))
                        .placeholder(R.drawable.default_photo)
                        .error(R.drawable.default_photo).centerCrop().fit()
                        .into(viewHolder.photoView);
            else {
                Picasso.with(context).cancelRequest(viewHolder.photoView);
                viewHolder.photoView.setImageResource(R.drawable.default_photo);
            }
            // 用户名子
            viewHolder.usernameView.setText(master.getCreatorName());
            viewHolder.titleView.setText("      " + master.getFlowSubject());
        }

        // The click target is chosen separately from the fields shown: a set creator is used even
        // on a row that shows the sponsor.
        viewHolder.photoView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String id;
                if (master.getCreator()!=null) {
                    // The "USER" text is removed from the creator, so "USER42" becomes "42".
                    id = master.getCreator().replace("USER", "");
                }else{
                    id = master.getSponsorId();
                }
                TopicHelper.startPersonalCenter((Activity) context, id);
            }
        });
        // Each row shows the creation time formatted to the minute, whichever branch filled the
        // other fields.
        viewHolder.timeView.setText(StringFormatters
                .toMinuteString(master.getCreateTime()));
        return convertView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pause fetcher to ensure smoother scrolling when flinging
        switch (scrollState) {
            // All requests tagged with this context pause during a fling and resume for any other
            // state, including idle and touch scrolling.
            case OnScrollListener.SCROLL_STATE_FLING:
                Picasso.with(context).pauseTag(context);
                break;
            default:
                Picasso.with(context).resumeTag(context);
                break;
        }
    }

}

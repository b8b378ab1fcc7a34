/*
 * Shows a user's activity topics as list rows with an icon, a two-colour sponsor line, the theme,
 * a start-to-end time range, the relative creation time and the address. The owner passes the
 * whole list through setTopics, which keeps the reference and asks the list to redraw. getCount,
 * getItem and getView all read that list, so it has to be set before the list asks for rows. Each
 * row stores its TopicEntity under a tag keyed by the layout id for click handlers. Icon loads are
 * tagged with the context so a fling can pause them.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

public class PcHuodongAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setTopics runs, and getCount calls size() on it, so the owner sets a list before
     * attaching the adapter.
     */
    private ArrayList<TopicEntity> topics;

    public PcHuodongAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public TopicEntity getTopic(int position) {
        return topics.get(position);
    }

    /**
     * Keeps the passed reference, not a copy, so later changes the caller makes to that list
     * appear after the next notifyDataSetChanged.
     */
    public void setTopics(ArrayList<TopicEntity> topics) {
        this.topics = topics;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, and hasStableIds returns false, so the list does not
        // rely on ids staying the same across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        // Without a recycled view the row is inflated and its children are cached in a
        // ChildViewHolder; recycled rows reuse the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.p_c_item_huodong, null);
            holder = new ChildViewHolder();

            holder.photo = (ImageView) convertView.findViewById(R.id.huodong_item_photo_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.huodong_item_name_tv);
            holder.locationView = (TextView) convertView
                    .findViewById(R.id.huodong_item_location_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.huodong_item_time_tv);
            holder.launchTimeView = (TextView) convertView
                    .findViewById(R.id.huodong_item_launch_time_tv);
            holder.themeView = (TextView) convertView.findViewById(R.id.huodong_item_theme_tv);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        final TopicEntity topic = getTopic(position);

        // The icon path is appended to the base file server address, and the request carries the
        // context tag that onScrollStateChanged pauses and resumes.
        Picasso.with(context).load(Global.getBaseFileServer() + topic.getIconUrl()).tag(context)
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fit()
                .into(holder.photo);

        // Builds the sponsor line as a grey prefix from resources followed by the user name in
        // blue; a null or empty name leaves only the prefix.
        String str1 = context.getResources().getString(R.string.sponsor_tip);
        SpannableStringBuilder sp = StringFormatters.createColoredText(Color.parseColor("#494949"),
                str1);
        SpannableStringBuilder sp1 = StringFormatters.createColoredText(Color.parseColor("#3d92bc"),
                TextUtils.isEmpty(topic.getUserName()) ? "" : topic.getUserName());
        sp.append(sp1);
        holder.nameView.setText(sp);

        // The theme is shown after the share_content_blank string, joined in a
        // SpannableStringBuilder.
        String str = context.getResources().getString(R.string.share_content_blank);
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        spannable.append(topic.getActiviTheme());
        holder.themeView.setText(spannable);

        // Each missing end of the range becomes empty; for example, a null end time renders as the
        // formatted start, then the tip_to string, then nothing.
        String startTime = topic.getActistartTime() == null ? "" : StringFormatters
                .toMinuteString(topic.getActistartTime());
        String endTime = topic.getActiendTime() == null ? "" : StringFormatters
                .toMinuteString(topic.getActiendTime());
        String time = startTime
                + context.getResources().getString(R.string.tip_to) + endTime;
        holder.timeView.setText(time);

        // A null creation time shows as empty text instead of being passed to formatRelativeTime.
        String createTime = topic.getCreatedAt() == null ? "" : StringFormatters
                .formatRelativeTime(topic.getCreatedAt());
        holder.launchTimeView.setText(createTime);
        String address = topic.getActiviAddress();
        holder.locationView.setText(address);
        // PcHuodongTabFragment's item click handler reads this back with getTag and the same
        // layout id.
        convertView.setTag(R.layout.p_c_item_huodong, topic);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses every Picasso request tagged with this context; any other scroll state
        // resumes them.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(context);
        } else {
            Picasso.with(context).resumeTag(context);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    /**
     * Holds the looked-up child views of one row so recycled rows can be rebound without searching
     * the layout again.
     */
    class ChildViewHolder {
        ImageView photo;
        TextView nameView;
        TextView locationView;
        TextView timeView;
        TextView launchTimeView;
        TextView themeView;

    }

}

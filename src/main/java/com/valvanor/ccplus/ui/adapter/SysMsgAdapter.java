/*
 * Backs a list of message rows: setMessages replaces the held items, sorts them newest first by
 * updateTime and notifies the view. getView inflates a row once, keeps its child views in a tagged
 * ViewHolder for reuse, and fills title, subtitle, formatted time, unread count and icon only for
 * items whose isIMMsg flag is false.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ItemMsgMain;
import com.valvanor.ccplus.utils.DateUtils;
import com.valvanor.ccplus.widget.RedDotView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SysMsgAdapter extends BaseAdapter {
    private List<ItemMsgMain> items = new ArrayList<>();

    private LayoutInflater inflater;
    Context context;

    public SysMsgAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies each item into an (updateTime, item) pair while holding the list's lock, sorts the
     * pairs, then refills items in sorted order. If sorting throws, the exception is printed and
     * items is refilled in the order it had before.
     */
    private void sortMessages() {
        List<Pair<Long, ItemMsgMain>> sorted = new ArrayList<>();

        // maintain sort info
        synchronized (items) {
            for (ItemMsgMain comment : items) {
                sorted.add(new Pair<Long, ItemMsgMain>(comment.updateTime, comment));
            }
        }

        try {
            sortByTime(sorted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing is possible here because sorted still holds a reference to every item, so the
        // refill loop puts all of them back.
        items.clear();


        for (Pair<Long, ItemMsgMain> pair : sorted) {
            items.add(pair.second);
        }
    }

    private void sortByTime(List<Pair<Long, ItemMsgMain>> sorted) {
        Collections.sort(sorted, new Comparator<Pair<Long, ItemMsgMain>>() {

            @Override
            public int compare(Pair<Long, ItemMsgMain> o1, Pair<Long, ItemMsgMain> o2) {
                // Sorts by descending time. For times 100 and 200, o2 > o1 returns 1, so 200 comes
                // first. Equal values return 0, and Collections.sort is stable, so items with
                // equal times keep their input order.
                return o1.first.equals(o2.first) ? 0 : (o2.first > o1.first ? 1 : -1);
            }
        });
    }

    public ItemMsgMain getMessage(int position) {
        return items.get(position);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the elements are copied into the
     * adapter's own list before sorting, so the caller's list is not reordered.
     */
    public void setMessages(List<ItemMsgMain> messages) {
        if (messages != null) {
            items.clear();
            items.addAll(messages);
            sortMessages();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever a new set reorders the
        // rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; a reused row already carries its
        // ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_msg_main_list, parent, false);
            holder.titleMain = (TextView) convertView.findViewById(R.id.title_main_tv);
            holder.unreadMsgTv = (RedDotView) convertView.findViewById(R.id.unread_msg_tv);
            holder.subTitle = (TextView) convertView.findViewById(R.id.title_sub_tv);
            holder.updateTime = (TextView) convertView.findViewById(R.id.update_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.msgState = convertView.findViewById(R.id.msg_state);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ItemMsgMain msg = getMessage(position);


        if (!msg.isIMMsg) {
            holder.unreadMsgTv.setUnCheckNum(msg.unReadMsg);
            holder.msgState.setVisibility(View.GONE);


            holder.titleMain.setText(msg.mainTitle);
            // updateTime is read as epoch milliseconds by the Date constructor.
            holder.updateTime.setText(DateUtils.formatDisplayTime(new Date(msg.updateTime)));
            holder.subTitle.setText(msg.subTitle);

            // avatarResId is loaded as a drawable resource, with the default circle shown while
            // loading and on error.
            Picasso.with(context).load(msg.avatarResId)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .error(R.drawable.cc_ic_default_circle)
                    .centerCrop()
                    .fit()
                    .into(holder.icon);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView titleMain;
        RedDotView unreadMsgTv;
        TextView subTitle;
        TextView updateTime;
        ImageView icon;
        View msgState;
    }
}

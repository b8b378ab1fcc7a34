/*
 * Shows at most four ServiceItem entries as icon-and-name cells, and a tap on a cell opens the
 * item's url. addItems and setItems3 replace the base list handling. The first drops the current
 * last item before appending, and the second replaces the list only when it is given a non-empty
 * one.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class ServiceTop3Adatper extends LazyBaseAdapter<ServiceItem> {
    public ServiceTop3Adatper(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_top_3;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        final ServiceItem item = getItem(position);
        String uri;
        uri = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
        Picasso.with(context).load(uri).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(icon);
        name.setText(item.name);

        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageNoNavi(context, "", item.url);
            }
        });
        return holder.itemView;
    }

    @Override
    public void addItems(List<ServiceItem> items) {
        // The last existing item is removed before the new ones are appended. For example, 3 items
        // plus 2 new ones gives 4 items, with the old third item gone.
        if (this.items.size() > 0) {
            this.items.remove(this.items.size() - 1);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void setItems3(List<ServiceItem> items) {
        // A null or empty list leaves the current items in place and skips the refresh.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Caps the cell count at four whatever the list size, so items past index 3 are never
        // bound.
        if (items.size() < 4) {
            return items.size();
        } else {
            return 4;
        }
    }
}

/*
 * Binds service entries into two-column header cells, each showing the entry's name, short
 * description and logo. Tapping a cell passes the entry's url to ToActivity.openWebPageNoNavi.
 * Items are given to the constructor and read back per position from the base adapter's list.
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

public class Home2ColAdapter extends LazyBaseAdapter<ServiceItem> {

    public Home2ColAdapter(Context context, List<ServiceItem> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_header_home_2columns;
    }

    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        final ImageView icon = holder.findView(R.id.icon);
        final TextView title = holder.findView(R.id.title_main_tv);
        final TextView summary = holder.findView(R.id.title_sub_tv);
        final ServiceItem item = getItem(position);
        title.setText(item.name);
        summary.setText(item.simpleDesc);
        // An empty logo string becomes null, because Picasso rejects an empty path but shows the
        // placeholder for a null one.
        String url = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
        Picasso.with(context).load(url)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fit()
                .into(icon);
        // The listener is set again on every bind, so a recycled cell always opens the url of the
        // item it now shows.
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageNoNavi(context, "", item.url);
            }
        });
        return holder.itemView;
    }
}

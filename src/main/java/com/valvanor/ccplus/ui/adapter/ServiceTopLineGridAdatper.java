/*
 * Shows ServiceItem entries in the item_service_grid_block layout, one icon and name per cell.
 * Tapping a cell opens the item's url as a web page with an empty title.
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

/**
 * 线条变化的服务列表图标
 */
public class ServiceTopLineGridAdatper extends LazyBaseAdapter<ServiceItem> {

    public ServiceTopLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceTopLineGridAdatper(Context context, List<ServiceItem> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid_block;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        final ServiceItem item = getItem(position);

        String uri;
        // The icon comes from logoPicture, not serviceLogo. An empty value becomes null so that
        // Picasso shows the default service drawable.
        uri = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
        Picasso.with(context).load(uri).placeholder(R.drawable.cc_ic_default_service).error(R.drawable.cc_ic_default_service).centerInside().fit().into(icon);
        name.setText(item.name);

        // The listener is replaced on every bind, so a reused cell opens the url of the item it
        // currently shows.
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageNoNavi(context, "", item.url);
            }
        });
        return holder.itemView;
    }


}

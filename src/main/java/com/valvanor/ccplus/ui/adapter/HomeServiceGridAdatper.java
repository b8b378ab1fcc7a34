/*
 * Fills a grid of home services, optionally followed by a synthetic "add" cell that opens the
 * service list screen. The add cell is a ServiceItem with isAdd set and a drawable resource in
 * place of a logo url. Both addItems and setItems3 rebuild the list so that at most one such cell
 * sits at the end, and they add it only when the network is available and showAddButton is true.
 * Binding and click handling both branch on isAdd.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.ui.servicx.ServiceListActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class HomeServiceGridAdatper extends LazyBaseAdapter<ServiceItem> {

    /**
     * Defaults to true, and only the two-argument constructor can turn the add cell off.
     */
    private boolean showAddButton = true;

    public HomeServiceGridAdatper(Context context) {
        super(context);
    }

    public HomeServiceGridAdatper(Context context, boolean showAddButton) {
        super(context);
        this.showAddButton = showAddButton;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cc_item_home_service_grid;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final ImageView icon = holder.findView(R.id.icon);
        final TextView title = holder.findView(R.id.name);

        final ServiceItem item = getItem(position);
        // Real services load their remote logo, with the default service icon for an empty or
        // failed url. The add cell loads its local drawable instead.
        if (!item.isAdd) {
            String url = TextUtils.isEmpty(item.logoPicture) ? null : item.logoPicture;
            Picasso.with(context).load(url)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .centerCrop()
                    .fit()
                    .into(icon);
        } else {
            Picasso.with(context).load(item.drawable).fit().into(icon);
        }

        title.setText(item.name);
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The branch uses the item captured at bind time, so a recycled cell acts on the
                // item it currently shows.
                if (!item.isAdd) {
                    ToActivity.openWebPageNoNavi(context, "", item.url);
                } else {
                    Intent intent = new Intent(context, ServiceListActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return holder.itemView;
    }

    @Override
    public void addItems(List<ServiceItem> items) {
        // drop the trailing add button before appending
        if (this.items.size() > 0 && this.items.get(this.items.size() - 1).isAdd) {
            this.items.remove(this.items.size() - 1);
        }
        // Example: with [A, B, add] and new items [C], the trailing add cell is dropped and C is
        // appended, giving [A, B, C]. The next line then makes it [A, B, C, add] if the network is
        // up.
        this.items.addAll(items);
        addAddButton(this.items);
        notifyDataSetChanged();
    }

    @Override
    public void setItems3(List<ServiceItem> items) {
        // Unlike the base version, a null or empty list leaves the current items, add cell
        // included, in place instead of clearing them.
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            addAddButton(this.items);
            notifyDataSetChanged();
        }
    }

    private void addAddButton(List<ServiceItem> items) {
        // The network check runs on each addItems or setItems3 call, so a change in connectivity
        // only affects the add cell at the next call.
        if (CommonUtils.isNetworkAvailable(context) && showAddButton && items != null) {
            ServiceItem addBtn = new ServiceItem();
            addBtn.drawable = R.drawable.cc_ic_add_fuc;
            addBtn.isAdd = true;
            items.add(addBtn);
        }
    }
}

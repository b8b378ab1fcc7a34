/*
 * Grid adapter for a flat list of CommonColumn items, each shown as an icon with a name that opens
 * the item's urlMobile on tap. A LayoutType fixed at construction chooses between two item
 * layouts. bindView fills the extra subtitle view only for the _30ycg layout.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

/**
 * 线条变化的服务列表图标
 */
public class ServiceListLineGridAdatper extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    /**
     * Defaults to normal and stays normal when the constructor receives null, which ServiceAdapter
     * passes for most categories.
     */
    private LayoutType layoutType = LayoutType.normal;

    public ServiceListLineGridAdatper(Context context) {
        super(context);
    }

    public ServiceListLineGridAdatper(Context context, List<SercicePageInfo.CommonColumn> items, LayoutType type) {
        super(context, items);
        if (null != type) {
            layoutType = type;
        }
    }

    @Override
    public int getLayoutId() {
        // Both normal and any value not listed map to the block layout.
        switch (layoutType) {
            case _30ycg:
                return R.layout.item_service_grid_30ycg;
            case normal:
                return R.layout.item_service_grid_block;
            default:
                return R.layout.item_service_grid_block;
        }
    }

    public enum LayoutType {
        _30ycg,
        normal
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final SercicePageInfo.CommonColumn column = getItem(position);
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        // An empty logo becomes null so that Picasso shows the default service drawable instead of
        // throwing on an empty path.
        Picasso.with(context)
                .load(TextUtils.isEmpty(column.serviceLogo) ? null : column.serviceLogo)
                .placeholder(R.drawable.cc_ic_default_service)
                .error(R.drawable.cc_ic_default_service)
                .centerInside()
                .fit()
                .into(icon);
        name.setText(column.name);

        // Only the _30ycg layout is bound with title_sub_tv, so this lookup has to stay behind the
        // layout check.
        if (layoutType == LayoutType._30ycg) {
            TextView title_sub_tv = (TextView) holder.findView(R.id.title_sub_tv);
            title_sub_tv.setText(column.simpleDesc);
        }

        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageNoNavi(context, "", column.urlMobile);
            }
        });
        return holder.itemView;
    }

}

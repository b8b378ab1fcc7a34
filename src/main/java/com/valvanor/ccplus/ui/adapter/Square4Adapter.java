/*
 * Fills four-column square cells with a CommonColumn item's name, short description and logo, and
 * attaches no click handling to them.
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

import java.util.List;

/**
 * 四列方形图标
 */
public class Square4Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public Square4Adapter(Context context, List<SercicePageInfo.CommonColumn> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_square4_grid;
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {

        TextView title_main_tv = (TextView) holder.findView(R.id.title_main_tv);
        TextView title_sub_tv = (TextView) holder.findView(R.id.title_sub_tv);
        ImageView title_sub_icon = (ImageView) holder.findView(R.id.title_sub_icon);
        final SercicePageInfo.CommonColumn item = getItem(position);
        // A null name or simpleDesc is shown as an empty string, while the item itself must be
        // non-null here.
        title_main_tv.setText(null != item.name ? item.name : "");
        title_sub_tv.setText(null != item.simpleDesc ? item.simpleDesc : "");
        // An empty logo becomes null; with no placeholder set, the icon is then left without an
        // image.
        Picasso.with(context)
                .load(TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo)
                .fit()
                .centerInside()
                .into(title_sub_icon);
        return holder.itemView;
    }
}

/*
 * Binds each grid cell to a service column, showing its name (an empty string when null) and
 * loading its serviceLogo URL into the icon with Picasso.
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

public class CmmTopGridAdapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public CmmTopGridAdapter(Context context, List<SercicePageInfo.CommonColumn> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_header_gv;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TextView titleView = holder.findView(R.id.grid_circle_item_tv);
        ImageView iconView = holder.findView(R.id.grid_circle_item_iv);
        SercicePageInfo.CommonColumn item = getItem(position);

        titleView.setText(null == item.name ? "" : item.name);
        // An empty logo is turned into null because Picasso rejects an empty path string;
        // centerInside with fit scales the logo to the icon's bounds without cropping.
        Picasso.with(context).load(TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo).centerInside().fit().into(iconView);
        return holder.itemView;
    }


}

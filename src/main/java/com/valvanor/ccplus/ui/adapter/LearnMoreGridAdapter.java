/*
 * Binds "learn more" grid cells, each showing a column's name over its service logo. Items are
 * given to the constructor and read back per position.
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

public class LearnMoreGridAdapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {

    public LearnMoreGridAdapter(Context context, List<SercicePageInfo.CommonColumn> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_header_learnmore;
    }

    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        TextView tv_title = holder.findView(R.id.grid_circle_item_tv);
        ImageView iv_background = holder.findView(R.id.grid_circle_item_iv);
        SercicePageInfo.CommonColumn item = getItem(position);
        // A null name is shown as empty text, so a recycled cell does not keep the previous
        // column's title.
        if (item.name != null) {
            tv_title.setText(item.name);
        } else {
            tv_title.setText("");
        }
        // An empty logo becomes null, which Picasso treats as no image. Since no placeholder is
        // set, the cell is then left without a picture.
        Picasso.with(context).load(!TextUtils.isEmpty(item.serviceLogo) ? item.serviceLogo : null)
                .fit().centerInside().into(iv_background);
        return holder.itemView;
    }
}

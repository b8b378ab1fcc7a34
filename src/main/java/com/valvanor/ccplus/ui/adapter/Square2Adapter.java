/*
 * Binds CommonColumn items into MutiTextIconView cells with a main title, a subtitle and an icon.
 * Tapping a cell opens the item's urlMobile with the item's name as page title.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MutiTextIconView;

import java.util.List;

/**
 * 两列方形图标
 */
public class Square2Adapter extends LazyBaseAdapter<SercicePageInfo.CommonColumn> {
    public Square2Adapter(Context context, List<SercicePageInfo.CommonColumn> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_square2_grid;
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {
        MutiTextIconView mutiIconText = (MutiTextIconView) holder.findView(R.id.square2_item);
        final SercicePageInfo.CommonColumn item = getItem(position);
        // A null item skips all text and image binding, leaving whatever the view already shows.
        if (item != null) {
            mutiIconText.setMainTitle(item.name);
            mutiIconText.setSubTitle(item.simpleDesc);
            // An empty logo becomes null for Picasso, and centerInside with fit scales the logo so
            // it sits wholly within the icon view.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo)
                    .centerInside()
                    .fit()
                    .into(mutiIconText.getIcon());
        }
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // A null item still gets a click handler, which then passes empty strings for both
                // title and URL.
                ToActivity.openWebPageNoNavi(context, null != item ? item.name : "", null != item ? item.urlMobile : "");
            }
        });
        return holder.itemView;
    }
}

/*
 * Fills a grid of subjects on top of LazyBaseAdapter by supplying the cell layout id and binding
 * each cell's title.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SubjectResp;

public class TopSubjectAdapter extends LazyBaseAdapter<SubjectResp.Subject> {

    public TopSubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_top_themes_grid;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TextView textView = (TextView) holder.findView(R.id.title_main_tv);
        SubjectResp.Subject item = getItem(position);

        // A named subject shows as "#name#". A null or empty name shows a fixed label instead, so
        // such an entry acts as a "more subjects" cell.
        if (!TextUtils.isEmpty(item.name)) {
            textView.setText("#" + item.name + "#");
        } else {
            textView.setText("更多热门主题");
        }
        return holder.itemView;

    }
}

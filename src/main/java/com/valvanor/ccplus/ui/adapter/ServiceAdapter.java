/*
 * Binds each category entity as one RecyclerView row that holds a header and a single grid of
 * service icons. bindAppGrid flattens all five column lists of the entity into one list and hands
 * it to ServiceListLineGridAdatper, choosing that adapter's layout from the category name. The
 * header's more link opens MoreServiceActivity for the category.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.LineNoScrollGridView;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends LazyRecyclerAdapter<SercicePageInfo.UnitListEntity> {
    public ServiceAdapter(Context context) {
        super(context);
    }

    public ServiceAdapter(Context mContext, List<SercicePageInfo.UnitListEntity> data) {
        super(mContext, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_service_grid;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final SercicePageInfo.UnitListEntity entity = getItem(position);
        bindHeader(entity, holder);
        bindAppGrid(entity, holder, position);
        return holder.rootView;
    }

    private void bindHeader(final SercicePageInfo.UnitListEntity entity, ViewHolder holder) {
        TextView name = (TextView) holder.findView(R.id.name);
        TextView view_more = (TextView) holder.findView(R.id.view_more);
        name.setText(entity.categoryName);
        view_more.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(context, MoreServiceActivity.class);
                intent.putExtra("serializable_data", entity.id);
                intent.putExtra("url_title", entity.categoryName);
                context.startActivity(intent);
            }
        });
    }

    private void bindAppGrid(SercicePageInfo.UnitListEntity entity, ViewHolder holder, int pos) {
        LineNoScrollGridView gridView = (LineNoScrollGridView) holder.findView(R.id.cc_service_app_grid);
        // Lists are appended in a fixed order: square two, square four, circle four, circle WK,
        // then two-row, and null or empty lists are skipped. For example, 2 square-two items and 4
        // circle-four items give a 6-item grid that starts with the two square ones.
        List<SercicePageInfo.CommonColumn> items = new ArrayList<>();
        if (entity.squareTwoColumn != null && entity.squareTwoColumn.size() > 0) {
            items.addAll(entity.squareTwoColumn);
        }
        if (entity.squareFourColumn != null && entity.squareFourColumn.size() > 0) {
            items.addAll(entity.squareFourColumn);
        }
        if (entity.circleFourColumn != null && entity.circleFourColumn.size() > 0) {
            items.addAll(entity.circleFourColumn);
        }
        if (entity.circleWKFourColumn != null && entity.circleWKFourColumn.size() > 0) {
            items.addAll(entity.circleWKFourColumn);
        }
        if (entity.twoRowtwoColumn != null && entity.twoRowtwoColumn.size() > 0) {
            items.addAll(entity.twoRowtwoColumn);
        }

        // With no items at all, no adapter is set, so the grid keeps whatever adapter it already
        // had.
        if (items.size() > 0) {
            ServiceListLineGridAdatper.LayoutType style = null;
            // The _30ycg layout is picked when the category name contains any of the three listed
            // substrings. Otherwise style stays null and the grid adapter falls back to its normal
            // layout.
            if (!TextUtils.isEmpty(entity.categoryName) && (entity.categoryName.contains("30") || entity.categoryName.contains("易购") || entity.categoryName.contains("采购"))) {
                style = ServiceListLineGridAdatper.LayoutType._30ycg;
            }
            // The grid adapter is given the Context from MainActivity.getInstance(), not this
            // adapter's own context.
            ServiceListLineGridAdatper adaptr = new ServiceListLineGridAdatper(MainActivity.getInstance(), items, style);
            gridView.setAdapter(adaptr);
        }
    }


}

/*
 * Turns each UnitListEntity into one list row: a category header followed by five icon sections,
 * namely a three-slot block, a circle grid, a second circle grid fed by circleWKFourColumn, a
 * two-column square grid and a four-column square grid. bindView runs the binders in that fixed
 * order. After each binder it shows or hides a divider, depending on whether that section's list
 * has items. Dividers 1 and 4 are each set twice, so the later check decides their final state.
 * Item taps end in ToActivity.openWebPageNoNavi with the item's urlMobile, while the header's more
 * link starts MoreServiceActivity.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SercicePageInfo;
import com.valvanor.ccplus.model.SercicePageInfo.CommonColumn;
import com.valvanor.ccplus.model.SercicePageInfo.UnitListEntity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.NoScrollGridView;
import com.valvanor.ccplus.widget.NoScrollLineGridView;

import timber.log.Timber;

public class SelectionAdapter extends LazyBaseAdapter<SercicePageInfo.UnitListEntity> {

    public SelectionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_selection_list;
    }

    @Override
    public View bindView(ViewHolder holder, int groupPosition) {
        final UnitListEntity entity = getItem(groupPosition);
        bindCategoryHeader(entity, holder, groupPosition);
        bindTwoRowColumns(entity, holder);

        Timber.d("分割线 ---- " + groupPosition);

        View selection_divider_1 = holder.findView(R.id.selection_divider_1);
        // A null list and an empty list are treated alike, and either one hides the divider.
        if (entity.twoRowtwoColumn != null && entity.twoRowtwoColumn.size() != 0) {
            selection_divider_1.setVisibility(View.VISIBLE);
            Timber.d("分割线1 VISIBLE");
        } else {
            selection_divider_1.setVisibility(View.GONE);
            Timber.d("分割线1 GONE");
        }

        bindCircleFourGrid(entity, holder);
        View selection_divider_2 = holder.findView(R.id.selection_divider_2);
        // This check also overwrites divider 1, which was set just above, so divider 1 ends up
        // following circleFourColumn. For example, a twoRowtwoColumn of 2 items with an empty
        // circleFourColumn leaves dividers 1 and 2 both GONE.
        if (entity.circleFourColumn != null && entity.circleFourColumn.size() != 0) {
            selection_divider_1.setVisibility(View.VISIBLE);
            selection_divider_2.setVisibility(View.VISIBLE);
            Timber.d("分割线2 VISIBLE");
        } else {
            selection_divider_1.setVisibility(View.GONE);
            selection_divider_2.setVisibility(View.GONE);
            Timber.d("分割线2 GONE");
        }

        bindCircleWkGrid(entity, holder);
        View selection_divider_3 = holder.findView(R.id.selection_divider_3);
        if (entity.circleWKFourColumn != null && entity.circleWKFourColumn.size() != 0) {
            selection_divider_3.setVisibility(View.VISIBLE);
            Timber.d("分割线3 VISIBLE");
        } else {
            selection_divider_3.setVisibility(View.GONE);
            Timber.d("分割线3 GONE");
        }

        bindSquareTwoGrid(entity, holder);
        View selection_divider_4 = holder.findView(R.id.selection_divider_4);
        if (entity.squareTwoColumn != null && entity.squareTwoColumn.size() != 0) {
            selection_divider_4.setVisibility(View.VISIBLE);
            Timber.d("分割线4 VISIBLE");
        } else {
            selection_divider_4.setVisibility(View.GONE);
            Timber.d("分割线4 GONE");
        }

        bindSquareFourGrid(entity, holder);
        // Divider 4 is set a second time here, so its final visibility follows squareFourColumn
        // alone: a non-empty squareTwoColumn with an empty squareFourColumn still leaves it GONE.
        if (entity.squareFourColumn != null && entity.squareFourColumn.size() != 0) {
            selection_divider_4.setVisibility(View.VISIBLE);
            Timber.d("分割线4x VISIBLE");
        } else {
            selection_divider_4.setVisibility(View.GONE);
            Timber.d("分割线4x GONE");
        }
        return holder.itemView;
    }


    /**
     * Sets the category title and the side colour strip. It also wires the more link, which opens
     * MoreServiceActivity with the entity's id under serializable_data and its category name under
     * url_title.
     */
    private void bindCategoryHeader(final UnitListEntity entity, ViewHolder holder, int groupPosition) {
        final TextView tv_more = (TextView) holder.findView(R.id.selection_category_more_tv);
        TextView textView = (TextView) holder.findView(R.id.selection_category_name);
        textView.setText(entity.categoryName);
        View selection_side_color = holder.findView(R.id.selection_side_color);
        int BACKCOL_RES[] = {R.color.cc_home_side_yellow, R.color.cc_home_side_purple};
        // Colours alternate by row position: position 0 is yellow, 1 is purple, and 2 is yellow
        // again because 2 % 2 is 0.
        selection_side_color.setBackgroundColor(context.getResources().getColor(BACKCOL_RES[groupPosition % BACKCOL_RES.length]));
        // A new listener is attached on every bind so that it captures the entity of the row being
        // bound now, not one from an earlier bind of the same view.
        tv_more.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(context, MoreServiceActivity.class);
                intent.putExtra("serializable_data", entity.id);
                intent.putExtra("url_title", entity.categoryName);
                context.startActivity(intent);
            }
        });

    }

    /**
     * 两行两列图标绑定
     */
    private void bindTwoRowColumns(UnitListEntity entity, ViewHolder holder) {
        // When the list is null or empty, the whole block is hidden and binding stops, so the slot
        // lookups below only run with at least one item.
        LinearLayout fourColumn_parent = (LinearLayout) holder.findView(R.id.twoRowtwoColumn_parent);
        if (entity.twoRowtwoColumn != null && entity.twoRowtwoColumn.size() != 0) {
            fourColumn_parent.setVisibility(View.VISIBLE);
        } else {
            fourColumn_parent.setVisibility(View.GONE);
            return;
        }
        RelativeLayout[] rls = new RelativeLayout[3];
        rls[0] = (RelativeLayout) holder.findView(R.id.twoRowtwoColumn_0_rl);
        rls[1] = (RelativeLayout) holder.findView(R.id.twoRowtwoColumn_1_rl);
        rls[2] = (RelativeLayout) holder.findView(R.id.twoRowtwoColumn_2_rl);
        String r = (rls[0].findViewById(R.id.icon) == rls[1].findViewById(R.id.icon)) + "";
        Timber.e(r);
        // Items beyond the three slots are not shown; the others fill slots 0 to size-1.
        for (int i = 0; i < Math.min(entity.twoRowtwoColumn.size(), rls.length); i++) {
            final CommonColumn item = entity.twoRowtwoColumn.get(i);
            ((TextView) (rls[i].findViewById(R.id.title_main_tv))).setText(item.name);
            ((TextView) (rls[i].findViewById(R.id.title_sub_tv))).setText(item.simpleDesc);
            String uri;
            Timber.e("logoPicture : " + item.logoPicture);
            Timber.e("serviceLogo : " + item.serviceLogo);
            // An empty logo becomes null because Picasso throws on an empty path but accepts null;
            // with no placeholder set, the icon is then left without an image.
            uri = TextUtils.isEmpty(item.serviceLogo) ? null : item.serviceLogo;
            Picasso.with(context)
                    .load(uri)
                    .fit()
                    .into((ImageView) rls[i].findViewById(R.id.icon));
            // The item is stored as the slot's tag and read back in doClick, so the listener opens
            // the column bound to that slot at click time.
            rls[i].setTag(item);
            rls[i].setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    CommonColumn entity = (CommonColumn) v.getTag();
                    ToActivity.openWebPageNoNavi(context, "", entity.urlMobile);
                }
            });
        }
    }

    /**
     * 绑定四列圆形图标
     */
    private void bindCircleFourGrid(final UnitListEntity entity, ViewHolder holder) {
        // A fresh CmmTopGridAdapter is built from circleFourColumn on every bind. The click
        // handler indexes that same list by grid position, which relies on the grid showing one
        // cell per list item, in list order.
        NoScrollGridView grid_circle4_gv = (NoScrollGridView) holder.findView(R.id.grid_circle4_gv);
        grid_circle4_gv.setAdapter(new CmmTopGridAdapter(context, entity.circleFourColumn));
        grid_circle4_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonColumn item = entity.circleFourColumn.get(position);
                ToActivity.openWebPageNoNavi(context, item.name, item.urlMobile);
            }
        });
    }

    /**
     * 绑定轻学习微课程
     */
    private void bindCircleWkGrid(final UnitListEntity entity, ViewHolder holder) {
        // Uses the same pattern as the circle grid above, with circleWKFourColumn shown through
        // LearnMoreGridAdapter and the item's name passed as page title.
        NoScrollGridView grid_circle2_gv = (NoScrollGridView) holder.findView(R.id.grid_circle2_gv);
        grid_circle2_gv.setAdapter(new LearnMoreGridAdapter(context, entity.circleWKFourColumn));
        grid_circle2_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonColumn item = entity.circleWKFourColumn.get(position);
                ToActivity.openWebPageNoNavi(context, item.name, item.urlMobile);
            }
        });
    }

    /**
     * 绑定两列方形图标
     */
    private void bindSquareTwoGrid(final UnitListEntity entity, ViewHolder holder) {
        // No item click listener is set on this grid, because Square2Adapter attaches one to each
        // cell view itself.
        NoScrollLineGridView grid_square2_gv = (NoScrollLineGridView) holder.findView(R.id.grid_square2_gv);
        grid_square2_gv.setAdapter(new Square2Adapter(context, entity.squareTwoColumn));
    }


    /**
     * 绑定四列带简述的方形图标
     */
    private void bindSquareFourGrid(final UnitListEntity entity, ViewHolder holder) {
        // Square4Adapter binds no click handling, so taps on this grid are handled only by the
        // listener set here.
        NoScrollGridView grid_square4_gv = (NoScrollGridView) holder.findView(R.id.grid_square4_gv);
        grid_square4_gv.setAdapter(new Square4Adapter(context, entity.squareFourColumn));
        grid_square4_gv.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonColumn item = entity.squareFourColumn.get(position);
                ToActivity.openWebPageNoNavi(context, item.name, item.urlMobile);
            }
        });
    }

}

/*
 * Rows inflate one shared item layout and show each Category's name. Each row takes a white or
 * office background depending on whether it matches the stored list position. setSelectedPosition
 * redraws every row through notifyDataSetChanged. The default of 0 points at the header, so at
 * first no row is highlighted.
 */
package com.fenlario.common.ui.widget.linklistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.library.Category;
import com.valvanor.ccplus.R;

/**
 * Left column of the two-level category list: the top categories, with the chosen one
 * highlighted. The list has a header row ("all") at position 0, so setSelectedPosition takes list
 * positions and row i is selected when the position is i + 1.
 */
public class LinkListParentAdapter extends BaseGroupAdapter<Category> {

    private final LayoutInflater inflater;
    private int selectedPosition = 0;

    public LinkListParentAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when the list has no view to reuse.
            convertView = inflater.inflate(R.layout.link_list_item_layout, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.link_list_item_tv);
        Category category = (Category) getItem(position);
        nameView.setText(category.getCategoryName());
        // With the header at 0, setSelectedPosition(3) highlights adapter row 2.
        boolean selected = position + 1 == selectedPosition;
        // The background is set on every call, not only on inflation, so a recycled row loses a
        // highlight it had for another item.
        convertView.setBackgroundResource(selected ? R.color.white : R.color.office_bg);
        return convertView;
    }
}

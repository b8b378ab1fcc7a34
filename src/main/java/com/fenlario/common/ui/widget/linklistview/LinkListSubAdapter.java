/*
 * Shows each sub-category's name in the same row layout as the left column, reusing rows the list
 * hands back. There is no selection state, so rows keep whatever background the layout gives them.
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
 * Right column of the two-level category list: the sub-categories of the chosen top category.
 */
public class LinkListSubAdapter extends BaseGroupAdapter<Category> {

    private final LayoutInflater inflater;

    public LinkListSubAdapter(Context context) {
        super(context);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.link_list_item_layout, parent, false);
        }
        // Only the name is bound, so a recycled row is reused as it is apart from its text.
        TextView nameView = (TextView) convertView.findViewById(R.id.link_list_item_tv);
        Category category = (Category) getItem(position);
        nameView.setText(category.getCategoryName());
        return convertView;
    }
}

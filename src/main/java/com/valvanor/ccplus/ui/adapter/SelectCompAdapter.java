/*
 * Lists the user's companies, with each row showing a fixed company icon and the company name. The
 * items are supplied at construction.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CompanyList;

import java.util.List;

public class SelectCompAdapter extends LazyBaseAdapter<CompanyList.MyCompany> {

    public SelectCompAdapter(Context context, List<CompanyList.MyCompany> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_company_list;
    }

    @Override
    public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
        CompanyList.MyCompany item = getItem(position);
        ImageView logo = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.title_main_tv);
        TextView email = holder.findView(R.id.title_sub_tv);
        // The same local icon is set for every company on each bind, so no remote image load is
        // needed.
        logo.setImageResource(R.drawable.ic_contacts_comp);
        name.setText(item.companyName);
        return holder.itemView;
    }
}

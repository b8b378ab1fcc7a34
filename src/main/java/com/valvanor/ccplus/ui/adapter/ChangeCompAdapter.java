/*
 * Lists the user's companies (CompanyList.MyCompany), one check box per row, with at most the row
 * at selectedPosition ticked; LazyBaseAdapter supplies the row layout from getLayoutId and a
 * holder to bindView.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CompanyList;

import java.util.List;

public class ChangeCompAdapter extends LazyBaseAdapter<CompanyList.MyCompany> {
    public ChangeCompAdapter(Context context, List<CompanyList.MyCompany> items) {
        super(context, items);
    }

    /**
     * -1 means no row is ticked.
     */
    int selectedPosition = -1;

    @Override
    public int getLayoutId() {
        return R.layout.item_company_change_list;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        CompanyList.MyCompany mc= getItem(position);
        TextView titleView = holder.findView(R.id.title_main_tv);
        CheckBox icon = holder.findView(R.id.icon);
        // The box ignores taps; its state changes only through setSelectedPosition and a rebind.
        icon.setClickable(false);
        titleView .setText(mc.companyName);
        // When there is only one company, its box is shown disabled.
        if (getCount()==1){
            icon.setEnabled(false);
        }else {
            icon.setEnabled(true);
        }

        if(selectedPosition==position)
        {
            icon.setChecked(true);
        }
        else
        {
            icon.setChecked(false);
        }
        return holder.itemView;
    }

    /**
     * Does not notify the list itself, so the caller must refresh it for the new tick to show.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
    }
}

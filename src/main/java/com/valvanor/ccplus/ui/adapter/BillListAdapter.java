/*
 * Binds bills to recycler rows showing title, a status label, content, order number, source
 * system, creation time and a rounded icon. Tapping a row opens the bill's url in a web page
 * without navigation. The icon base URL arrives through the setTag override and must be set before
 * rows are bound.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.BillList;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

public class BillListAdapter extends LazyRecyclerAdapter<BillList.Bill> {
    public BillListAdapter(Context context) {
        super(context);
    }

    /**
     * Prefix for each bill's iconurl, supplied through setTag.
     */
    private String iconBaseUrl;

    @Override
    public View bindView(final ViewHolder holder, final int position) {

        final BillList.Bill bill = getItem(position);

        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.cc_bill_item_name_tv);
        TextView status = (TextView) holder.findView(R.id.cc_bill_item_status_tv);
        TextView content = (TextView) holder.findView(R.id.cc_bill_item_content_tv);
        TextView oId = (TextView) holder.findView(R.id.cc_bill_item_orderid_tv);
        TextView from = (TextView) holder.findView(R.id.cc_bill_item_from_tv);
        TextView time = (TextView) holder.findView(R.id.cc_bill_item_time_tv);

        name.setText(bill.title);
        // Status 1 shows the in-progress label; any other value shows the ended label.
        status.setText(bill.status == 1 ? "进行中" : "已结束");
        content.setText(bill.content);
        // The labels read "Order number:" and "From:" ahead of the values.
        oId.setText("订单号: " + bill.orderNum);
        from.setText("来自: " + bill.sysName);
        time.setText(bill.createTime);

        // The URL is null only when base and icon path together are empty; otherwise the joined
        // string is loaded.
        String iconUrl = TextUtils.isEmpty(iconBaseUrl + bill.iconurl) ? null : iconBaseUrl + bill.iconurl;
        Picasso.with(context).load(iconUrl)
                .transform(TransformPicasso.roundedTransform(10f))
                .placeholder(R.drawable.cc_ic_msg_default_icon)
                .error(R.drawable.cc_ic_msg_default_icon)
                .centerInside().fit()
                .into(icon);

        // Opens the bill's own url, so its detail page is server-provided web content.
        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openWebPageNoNavi(context,"",bill.url);
            }
        });
        return holder.rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fragment_bill_lv;
    }

    // Base URL prepended to each bill's icon path.
    @Override
    public void setTag(String iconBaseUrl) {
        this.iconBaseUrl=iconBaseUrl;
    }
}

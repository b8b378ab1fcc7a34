/*
 * List adapter that shows each child task as a row, with the title underlined and the sponsor in
 * the operator field. Rows are recycled through a view holder kept in the view's plain tag. The
 * bound ChildTask is stored under the layout id key, so it can be read back from the row.
 */
package com.fenlario.activity.task;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.task.ChildTask;
import com.valvanor.ccplus.R;

public class ChildTaskAdapter extends BaseGroupAdapter<ChildTask> {

    private Context context;

    private LayoutInflater inflater;

    public ChildTaskAdapter(Context ctx) {
        super(ctx);
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ChildViewHolder h;

        // A row is inflated only when no recycled view is offered; the holder caches both text
        // views so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.task__detail_taskchild_layout, null);
            h = new ChildViewHolder();
            h.title = (TextView) view.findViewById(R.id.chid_task_title_tv);
            h.operator = (TextView) view.findViewById(R.id.chid_task_operator_tv);

            view.setTag(h);
        } else {
            h = (ChildViewHolder) view.getTag();
        }

        ChildTask dto = (ChildTask) getItem(position);
        // This keyed tag is separate from the holder in the plain tag. It is overwritten on every
        // bind, so it always holds the task currently shown.
        view.setTag(R.layout.task__detail_taskchild_layout, dto);

        // The title is wrapped in u tags and parsed as HTML so it renders underlined.
        h.title.setText(Html.fromHtml("<u>" + dto.getTitle() + "</u>"));

        h.operator.setText(dto.getSponsor());

        return view;
    }

    class ChildViewHolder {
        TextView title;

        TextView operator;
    }
}

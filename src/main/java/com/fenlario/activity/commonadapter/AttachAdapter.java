/*
 * Shows attachment rows, each with a type icon and a tip text taken straight from the Attach
 * fields. A ViewHolder in the row's tag saves repeated view lookups. The list itself comes from
 * BaseGroupAdapter.
 */
package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.entity.Attach;
import com.valvanor.ccplus.R;

public class AttachAdapter extends BaseGroupAdapter<Attach> {

	public LayoutInflater inflater;
	private Context context;

	public AttachAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = this.inflater.inflate(R.layout.item_attach, null);
			viewHolder.typeIcon = (ImageView) contentView
					.findViewById(R.id.iv_attach_type);
			viewHolder.tipView = (TextView) contentView
					.findViewById(R.id.tv_attach_tip);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		Attach attach = (Attach) getItem(position);

		// attachPicResId must be a drawable resource ID, because it is passed to setImageResource.
		viewHolder.typeIcon.setImageResource(attach.attachPicResId);
		viewHolder.tipView.setText(attach.attachTip);
		return contentView;
	}

	static class ViewHolder {
		ImageView typeIcon;
		TextView tipView;
	}
}

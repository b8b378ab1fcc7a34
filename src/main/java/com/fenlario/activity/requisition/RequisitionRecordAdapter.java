/*
 * Renders the approval history rows of the requisition detail screen: each HistoryTask shows its
 * operator photo, name, summary, image grid and file attachments. getView reuses rows through a
 * ChildViewHolder stored in the view tag, and bindAttachments fills the media parts. The adapter
 * owns its own HttpFileLoader and listens to it, so a finished attachment download hides its
 * progress bar and opens the file named by the bar's tag.
 */
package com.fenlario.activity.requisition;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.HistoryTask;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequisitionRecordAdapter extends
	BaseGroupAdapter<HistoryTask> implements FileLoader.OnLoadCompleteListener {
	private Context context;
	private LayoutInflater inflater;
	private List<String> attachExts;
	private HttpFileLoader fileLoader;

	private List<HistoryTask> historyTasks = new ArrayList<HistoryTask>();

	/**
	 * The context must be an Activity, because the photo click casts it to start the personal
	 * center.
	 */
	public RequisitionRecordAdapter(Context context) {
		super(context);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		String[] extArray = context.getResources().getStringArray(
				R.array.attachfileExt);
		this.attachExts = Arrays.asList(extArray);
		// A loader separate from the activity's; this adapter receives its completion callbacks.
		fileLoader = new HttpFileLoader();
		fileLoader.setOnLoadCompleteListener(this);
	}

	/**
	 * Both sections are set to GONE explicitly when empty, since a recycled row would otherwise
	 * keep the previous task's pictures or files.
	 */
	private void bindAttachments(final ChildViewHolder holder, final HistoryTask task) {
        List<SnsFileItem> snsItemImage = task.getSnsItemImage();
        if (snsItemImage != null && snsItemImage.size() > 0) {
            holder.pictureGrid.setVisibility(View.VISIBLE);
            PicHelper.bindPictureGrid(context, holder.pictureGrid, R.drawable.thumble_default_photo, snsItemImage);
        } else {
            holder.pictureGrid.setVisibility(View.GONE);
        }
        List<SnsFileItem> snsItemFiles = task.getSnsItemFiles();
        if (snsItemFiles != null && snsItemFiles.size() > 0) {
            holder.attachList.setVisibility(View.VISIBLE);
            PicHelper.bindAttachList(context, holder.attachList, fileLoader, snsItemFiles);
        } else {
            holder.attachList.setVisibility(View.GONE);
        }
    }

	class ChildViewHolder {
	    ImageView photoIv;
		TextView usernameTv;
		TextView contentTv;
		GridView pictureGrid;
		ListView attachList;
	}

	@Override
	public void onLoadComplete(ProgressBar bar) {
		bar.setVisibility(View.GONE);
		Object tag = bar.getTag();
		AttachHelper.openAttach(context.getApplicationContext(), (String) tag);
	}

	@Override
	public View getView(int i, View v, ViewGroup p) {
		final ChildViewHolder holder;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.requisition_record_child_item_layout, null);
			holder = new ChildViewHolder();
			holder.photoIv = (ImageView) v.findViewById(R.id.record_child_item_photo_iv);
			holder.usernameTv = (TextView) v.findViewById(R.id.record_child_item_username_tv);
			holder.contentTv = (TextView) v.findViewById(R.id.record_child_item_content_tv);
			holder.pictureGrid = (MyGridView) v.findViewById(R.id.record_picture_gv);
			holder.attachList = (ListView) v.findViewById(R.id.record_list_attach);
			v.setTag(holder);
		} else {
			holder = (ChildViewHolder) v.getTag();
		}

        final HistoryTask task = (HistoryTask) getItem(i);

        // Missing or failing photos fall back to the default thumbnail.
        Picasso.with(context)
                .load(Global.getBaseFileServer() + task.getOperatorPhotoUrl())
                .placeholder(R.drawable.thumble_default_photo)
                .error(R.drawable.thumble_default_photo)
                .centerCrop()
                .fit()
                .into(holder.photoIv);

        holder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips "USER" from the operator id as the detail screen does, using an empty id
                // when the operator is null.
                String creator = task.getOperator();
                if (creator != null) {
                	creator = creator.replace("USER","");
                } else {
                	creator = "";
                }
            	TopicHelper.startPersonalCenter((Activity)context, creator);
            }
        });
        holder.usernameTv.setText(task.getOperatorName());
        holder.contentTv.setText(task.getSummary(context));

		bindAttachments(holder, task);
		return v;
	}

}

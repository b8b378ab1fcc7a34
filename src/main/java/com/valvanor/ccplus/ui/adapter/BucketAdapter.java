/*
 * Lists image folders (ImageBucket) and lets the user pick one, ticking the chosen row's check
 * box. getView binds each row through a ViewHolder filled by ButterKnife. A row click records the
 * position through setSelectedPosition, which redraws the list. It then loads the folder's images
 * into the static image list of whichever picker activity hosts the adapter and dismisses that
 * activity's popup. Both picker activities must expose the popup, folder button and grid adapter
 * fields that the click handler touches directly.
 */
package com.valvanor.ccplus.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.image.ImagePickActivity;

import java.util.ArrayList;

/*
 * 
 * 图片列表适配器
 * 
 * 
 */
public class BucketAdapter extends BaseAdapter {

    private ArrayList<ImageBucket> buckets;
    private Activity activity;
    /**
     * -1 means no folder is ticked; only the row whose position equals this value shows a checked
     * box.
     */
    private int selectedPosition = -1;// 选中的位置

    public BucketAdapter(ArrayList<ImageBucket> buckets, Activity avtivity){
        this.buckets = buckets;
        this.activity = avtivity;
    }

    /**
     * Calls notifyDataSetChanged so every visible row rebinds its check box; the position is not
     * range-checked.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public ImageBucket getBucket(int position){
        return buckets.get(position);
    }

    @Override
    public int getCount(){
        return buckets.size();
    }

    @Override
    public Object getItem(int position){
        return getBucket(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final ImageBucket item = getBucket(position);
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // A recycled row already carries its holder in the plain tag, set when it was first
            // inflated.
            viewHolder = (ViewHolder)convertView.getTag(); // 重用已有的布局
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.imagepicker_bucket_item, parent, false);// 初始化布局
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        // Stored under a keyed tag, separate from the holder tag, so the click handler reads the
        // position this view is currently bound to, even after recycling.
        convertView.setTag(R.layout.imagepicker_bucket_item,position);//保存每一个条目的唯一标识
        if(selectedPosition==position)
        {
            viewHolder.checkBox.setChecked(true);
        }
        else
        {
            viewHolder.checkBox.setChecked(false);
        }

        viewHolder.titleTv.setText(item.bucketName);
        viewHolder.countTv.setText(item.imageCount + "张");

        // Thumbnail choice: with two or more images the second one is used (size 3 → index 1);
        // with exactly one, that image is used; an empty folder leaves path null.
        String path=null;
        if(item.imageList.size()>1) {
            path = "file://" + item.imageList.get(1).path;
        }
        if(item.imageList.size()==1)
        {
            path = "file://" + item.imageList.get(0).path;
        }

        Picasso.with(activity).load(path).centerCrop().fit().into(viewHolder.icon);

        // A fresh listener is attached on every bind. It reads the position back from the tag
        // instead of capturing the getView parameter, which it shadows.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int position = (int) v.getTag(R.layout.imagepicker_bucket_item); //获取条目唯一标识
                ImageBucket  bucket=getBucket(position);
                setSelectedPosition(position);
                // The two instanceof checks are independent. In each branch the static list is
                // emptied and refilled in place rather than replaced, so any code holding that
                // same list object sees the new folder's images after the notify.
                if(activity instanceof ImagePickActivity)
                {
                    final ImagePickActivity pickAct = (ImagePickActivity)activity;
                    pickAct.bucketPopupWindow.dismiss();
                    ImagePickActivity.imageInfoList.clear();
                    ImagePickActivity.imageInfoList.addAll(bucket.imageList);
                    pickAct.folderButton.setText(bucket.bucketName);
                    if(pickAct.adapter != null){
                        // Clearing the selection before the redraw keeps picks from the previous
                        // folder from carrying over.
                        pickAct.adapter.clearSelection();
                        pickAct.adapter.notifyDataSetChanged();
                    }


                }
                // Unlike the single-pick branch, this branch does not clear any selection before
                // redrawing the grid.
                if(activity instanceof ImageMutiPickActivity){
                    final ImageMutiPickActivity pickAct = (ImageMutiPickActivity)activity;
                    pickAct.bucketPopup.dismiss();
                    ImageMutiPickActivity.currentImages.clear();
                    ImageMutiPickActivity.currentImages.addAll(bucket.imageList);
                    pickAct.folderListBtn.setText(bucket.bucketName);
                    if(pickAct.gridAdapter != null){
                        pickAct.gridAdapter.notifyDataSetChanged();
                    }
                }
            }
        });



        return convertView;
    }
    /**
     * Created once per inflated row and kept in the view's tag. ButterKnife.inject fills the
     * public fields in the constructor, so the layout must contain all four ids.
     */
    static class ViewHolder {

        @InjectView(R.id.icon)
        public ImageView icon;

        @InjectView(R.id.imagepicker_bucket_title)
        public TextView titleTv;

        @InjectView(R.id.imagepicker_bucket_count)
        public TextView countTv;

        @InjectView(R.id.imagepicker_bucket_check_btn)
        public CheckBox checkBox;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}

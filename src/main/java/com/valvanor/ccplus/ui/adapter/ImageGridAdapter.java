/*
 * Shows topic images in a square grid, loading either a local file or a remote url and marking
 * GIFs with a tip icon. The remote path is checked second and overwrites url, so it wins whenever
 * both paths are set. When neither path is set, url stays null and Picasso shows the placeholder.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.fenlario.common.ui.widget.SquareView;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicImage;

/**
 * 图片列表适配器
 */
public class ImageGridAdapter extends LazyBaseAdapter<TopicImage> {

    /**
     * Prepended to the image's path or shortpath to build the remote url.
     */
    String urlPrefix;
    boolean useShortPath;   // 是否使用短路径


    public ImageGridAdapter(Context context) {
        super(context);
    }

    /**
     * Removes only the first "scale" in the path. For example, "img_scale.gif" becomes "img_.gif".
     */
    private String stripScale(String s) {
        return s.contains("scale") ? s.replaceFirst("scale", "") : s;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_item_imagegrid;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        SquareView imageView = holder.findView(R.id.icon_in_grid);
        ImageView gifTip = holder.findView(R.id.gif_tip_in_grid);

        final TopicImage image = getItem(position);
        String url = null;
        // 图片本地路径不为空时
        if (!TextUtils.isEmpty(image.localPath)) {
            url = "file://" + image.localPath;
            if (image.localPath.endsWith(".gif")) {
                gifTip.setVisibility(View.VISIBLE);
            } else {
                gifTip.setVisibility(View.GONE);
            }
        }

        // 远程url不为空时
        if (!TextUtils.isEmpty(image.path)) {
            // useShortPath chooses between shortpath and path. For a GIF, the full path with its
            // first "scale" removed is used instead, whatever that flag says.
            url = useShortPath ? (urlPrefix + image.shortpath) : (urlPrefix + image.path);
            if (image.path.endsWith(".gif")) {
                url = urlPrefix + stripScale(image.path);
                gifTip.setVisibility(View.VISIBLE);
            } else {
                gifTip.setVisibility(View.GONE);
            }
        }

        // Tagging the request with the context lets all of this screen's loads be paused, resumed
        // or cancelled together through Picasso's tag calls.
        Picasso.with(context).load(url)
                .tag(context)
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .into(imageView);
        return holder.itemView;
    }
}

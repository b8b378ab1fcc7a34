/*
 * Binds library entries shown on a personal page. Each row has the creator avatar and name, title,
 * summary, keyword, parent and sub category, creation time, an image grid and an attachment list.
 * getView fills the plain fields itself and hands files to bindImages and bindAttachments. Those
 * two methods filter each entry's files by extension lists read from resources, write the joined
 * paths back onto the Library item, and install per-row adapters and click handlers. Tapping an
 * image opens PhotoBrowseActivity with thumbnail and original URL arrays. Tapping an attachment
 * opens a file already on disk, or downloads it through the shared HttpFileLoader, whose callback
 * hides the progress bar and opens the file.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.model.library.Library;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * 个人中心页面的适配器
 */
public class PcLibraryAdapter extends BaseGroupAdapter<Library> implements AbsListView.OnScrollListener,
        FileLoader.OnLoadCompleteListener {
    private LayoutInflater inflater;
    private Context context;
    private float density;
    /**
     * One loader serves every row; each load receives the row's progress bar, and the same bar
     * comes back in onLoadComplete.
     */
    private HttpFileLoader fileLoader;
    /**
     * Extension lists from resources: attachExts picks the files listed as attachments and picExts
     * the files shown as pictures. A file matches only when its type equals an entry exactly.
     */
    private List<String> attachExts;
    private List<String> picExts;

    /**
     * Caches a row's child views, including the nested image grid and attachment list, so a
     * recycled row can be rebound without lookups.
     */
    static class ViewHolder {
        ImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView tipContentView;// 固定提示
        TextView contentView;
        TextView titleView;// 标题
        TextView keywordView;// 关键字
        TextView tipKeywordView;// 固定提示
        TextView parentCategoryView;// 父类目
        TextView subCategoryView;// 子类目
        ImageView categoryIcon;//关键字类目之间的图片
        GridView imageGrid;
        ListView attachList;
        ImageView favoriteIcon;
        LinearLayout linkLayout;
    }

    public PcLibraryAdapter(Context context) {
        super(context);

        this.context = context;
        attachExts = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
        picExts = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
        this.inflater = LayoutInflater.from(this.context);
        density = this.context.getResources().getDisplayMetrics().density;
        fileLoader = new HttpFileLoader();
        // Registers this adapter, so every finished download ends in onLoadComplete.
        fileLoader.setOnLoadCompleteListener(this);
    }

    /**
     * 打开照片浏览
     */
    private void openPhotoBrowser(int position, String[] thumbnails,
            String[] originals) {
        // position is the tapped grid cell and indexes both arrays, which bindImages builds from
        // the same filtered files in the same order.
        Intent photoBrowseIntent = new Intent(context, PhotoBrowseActivity.class);
        photoBrowseIntent.putExtra("position", position);
        photoBrowseIntent.putExtra("thumbnails", thumbnails);
        photoBrowseIntent.putExtra("originals", originals);
        context.startActivity(photoBrowseIntent);
    }

    /**
     * Shows the grid only when the item has at least one file whose type is listed in picExts;
     * otherwise the grid is hidden.
     */
    private void bindImages(ViewHolder holder, final Library item) {

        if (item.getAttachmentImageList() != null && item.getAttachmentImageList().size() > 0) {
            StringBuilder thumbnailBuilder = new StringBuilder();
            StringBuilder originalBuilder = new StringBuilder();

            // For each kept file the short path goes to the thumbnail string and the full path to
            // the original string, each followed by a comma.
            for (SnsFileItem pic : item.getAttachmentImageList()) {
                if (!TextUtils.isEmpty(pic.getFileType())) {
                    if (picExts.contains(pic.getFileType())) {
                        thumbnailBuilder.append(pic.getShortPath() + ",");
                        originalBuilder.append(pic.getFilePath() + ",");
                    }
                }
            }
            String thumbnailPic = thumbnailBuilder.toString();
            String originalPic = originalBuilder.toString();

            // Both strings gain a comma in the same iterations, so thumbnailPic is non-empty
            // whenever originalPic is, and lastIndexOf always finds a comma here. The trailing
            // comma is then cut off; for example, "p1,p2," becomes "p1,p2".
            if (TextUtils.isEmpty(originalPic)) {
                holder.imageGrid.setVisibility(View.GONE);
            } else {
                holder.imageGrid.setVisibility(View.VISIBLE);
                String subThumbnailPic = thumbnailPic.substring(0, thumbnailPic.lastIndexOf(","));
                String subOriginalPic = originalPic.substring(0, originalPic.lastIndexOf(","));
                // The joined paths are written back onto the Library item, so the item holds the
                // filtered picture paths after it is bound.
                item.setThumbnailPic(subThumbnailPic);
                item.setOriginalPic(subOriginalPic);
                // 原图地址
                final String[] originals = PicHelper.toFullUrls(subOriginalPic);
                // 缩略图地址
                final String[] thumbnails = PicHelper.toFullUrls(subThumbnailPic);

                // A new PictureAdapter and click listener are set on each bind, so the arrays
                // captured for the photo browser belong to the current item.
                if (thumbnails.length > 0) {
                    PictureAdapter adapter = new PictureAdapter(context,
                            R.drawable.thumble_default_photo, thumbnails);
                    holder.imageGrid.setAdapter(adapter);
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

                            openPhotoBrowser(position, thumbnails, originals);
                        }
                    });
                }
            }
        } else {
            holder.imageGrid.setVisibility(View.GONE);
        }
    }

    /**
     * The progress bar's tag is read as a local file path. A tag that is non-empty and names an
     * existing file is opened directly instead of being downloaded again.
     */
    private void downloadAttach(final Attach attach, final View view) {
        ProgressBar attachBar = (ProgressBar) view
                .findViewById(R.id.progressbar_attach);
        Object object = attachBar.getTag();
        // 已下载过的附件直接打开
        if (object != null && !"".equals(object)
                && FileUtil.isFileExist((String) object)) {
            AttachHelper.openFile(context.getApplicationContext(), (String) object);
            return;
        }

        // Shows the bar, then hands it to the loader; onLoadComplete later reads the file path
        // from this same bar's tag.
        attachBar.setVisibility(View.VISIBLE);
        fileLoader.load(Global.getBaseFileServer() + attach.attachUrl, attachBar);

    }

    /**
     * Mirrors bindImages for attachExts. File paths and file names are joined in parallel, trimmed
     * of their trailing comma, stored on the item, and parsed back into Attach entries for the
     * row's list.
     */
    private void bindAttachments(ViewHolder holder, final Library item) {
        if (item.getAttachmentFileList() != null && item.getAttachmentFileList().size() > 0) {
            StringBuilder attachmentBuilder = new StringBuilder();
            StringBuilder attachmentTipBuilder = new StringBuilder();

            for (SnsFileItem attach : item.getAttachmentFileList()) {
                String fileType = attach.getFileType();
                if (!TextUtils.isEmpty(fileType)) {
                    if (attachExts.contains(fileType)) {
                        attachmentBuilder
                                .append(attach.getFilePath() + ",");
                        attachmentTipBuilder
                                .append(attach.getFileName()
                                        + ",");
                    }
                }
            }
            // Paths and names are appended in the same iterations, so the two strings list the
            // same files in the same order, and both are non-empty together.
            String attachmentPath = attachmentBuilder.toString();
            String attachmentTip = attachmentTipBuilder.toString();

            if (TextUtils.isEmpty(attachmentPath)) {
                holder.attachList.setVisibility(View.GONE);
            } else {
                holder.attachList.setVisibility(View.VISIBLE);
                attachmentPath = attachmentPath.substring(0, attachmentPath.lastIndexOf(","));
                attachmentTip = attachmentTip.substring(0, attachmentTip.lastIndexOf(","));
                item.setAttachPath(attachmentPath);
                item.setAttachTip(attachmentTip);
                final Group<Attach> attaches = AttachHelper.parseAttaches(attachmentPath,
                        attachmentTip);

                // The AttachAdapter and click listener are replaced on each bind, so taps refer to
                // this item's attaches.
                if (attaches.size() > 0) {
                    AttachAdapter adapter = new AttachAdapter(this.context);
                    holder.attachList.setAdapter(adapter);
                    adapter.setGroup(attaches);
                    holder.attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // The tapped attachment row view is passed along so downloadAttach can
                            // find that row's own progress bar.
                            downloadAttach(attaches.get(position), view);
                        }
                    });
                }
            }
        } else {
            holder.attachList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadComplete(ProgressBar downloadProgressBar) {
        downloadProgressBar.setVisibility(View.GONE);
        Object path = downloadProgressBar.getTag();
        AttachHelper.openFile(context.getApplicationContext(), (String) path);
    }

    public void onDataReset() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled view the layout is inflated and every child is looked up once and
        // stored in the holder kept in the default tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.library_child_item_layout, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tipContentView = (TextView) convertView
                    .findViewById(R.id.tip_tv_content);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.keywordView = (TextView) convertView.findViewById(R.id.tv_keyword);
            holder.tipKeywordView = (TextView) convertView
                    .findViewById(R.id.tip_tv_keyword);
            holder.parentCategoryView = (TextView) convertView
                    .findViewById(R.id.tv_category_parent_name);
            holder.subCategoryView = (TextView) convertView
                    .findViewById(R.id.tv_category_sub_name);
            holder.categoryIcon = (ImageView) convertView
                    .findViewById(R.id.iv_category);
            holder.linkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
            holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.iv_favorite);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Library item = (Library) getItem(position);
        // Stored under a key equal to the layout id, separate from the holder, so code that has
        // only the row view can read back its Library item.
        convertView.setTag(R.layout.library_child_item_layout, item);
        holder.nameView.setText(item.getCreatorName());
        // A null title is treated as empty. A non-empty title is shown after a run of leading
        // spaces; an empty one hides the title view.
        String title = item.getTitle() == null ? "" : item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText("         " + title);
        } else {
            holder.titleView.setVisibility(View.GONE);
            }

        String content = item.getSummary() == null ? "" : item.getSummary();
        // The leading spaces go to the content tip only when there is no title, so exactly one of
        // the two lines starts with them.
        if (TextUtils.isEmpty(title)) {
            holder.tipContentView.setText("         " + context.getResources().getString(R.string.tip_library_content));
        } else {
            holder.tipContentView.setText(R.string.tip_library_content);
        }
        holder.contentView.setText(content);
        holder.keywordView.setText(item.getKeyword());
        
        // Null creation times and null parent category names are shown as empty text instead of
        // being passed to setText as null.
        String createTime = item.getCreateTime() == null ? "" : item.getCreateTime();
        holder.timeView.setText(createTime);
        
        String parentCateName = item.getParentCategoryName() == null ? "" : item.getParentCategoryName();
        holder.parentCategoryView.setText(parentCateName);
        // With no sub-category, the icon is hidden and the sub-category text is cleared.
        if (!TextUtils.isEmpty(item.getCategoryName())) {
            holder.categoryIcon.setVisibility(View.VISIBLE);
            holder.subCategoryView.setText(item.getCategoryName());
        } else {
            holder.categoryIcon.setVisibility(View.GONE);
            holder.subCategoryView.setText("");
        }
        
        // The favourite drawable follows isIfCollectByMe, and the icon is then set to GONE for
        // every row.
        if (item.isIfCollectByMe()) {
            holder.favoriteIcon.setImageResource(R.drawable.collected_bg4);
        } else {
            holder.favoriteIcon.setImageResource(R.drawable.collect_bg4);
        }
        holder.favoriteIcon.setVisibility(View.GONE);
        
        // Images and attachments are bound after the text fields; each may write filtered path
        // strings back onto the item.
        bindImages(holder, item);

        bindAttachments(holder, item);

        // The avatar path is appended to the base file server address and passed through
        // TransformPicasso's rounded transform. The request carries the context tag that scrolling
        // pauses.
        Picasso.with(context).load(Global.getBaseFileServer() + item.getPhotoUrl())
                .transform(TransformPicasso.roundedTransform(150))
                .tag(context)
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fit()
                .into(holder.avatar);
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A fling pauses every Picasso request tagged with this context; any other scroll state
        // resumes them.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(context);
        } else {
            Picasso.with(context).resumeTag(context);
        }
    }

    /**
     * Only scroll state changes drive image loading, so this callback ignores positions.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

}

/*
 * Binds shared-post rows: each TopicEntity becomes a row with author name, avatar, relative time,
 * parsed content with link cards and smileys, an attachment list and a picture grid. Server files
 * are sorted into attachments or pictures by extension lists from resources. Pictures cached for
 * the discussion by TopicReleaseActivity are shown only when the server lists no picture file, and
 * are dropped from that cache once it does. Tapping a picture opens PhotoBrowseActivity; tapping
 * an attachment opens a local copy or downloads it through HttpFileLoader, whose completion
 * callback then opens it. Avatar loads are tagged with the context so flinging can pause them.
 */
package com.fenlario.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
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
import com.fenlario.activity.topic.TopicParserUtil;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own list scroll listener and as the file loader's completion listener.
 */
public class PcShareAdapter extends BaseGroupAdapter<TopicEntity> implements AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    private Context context;
    private LayoutInflater inflater;
    private float density;
    private HttpFileLoader fileLoader;
    /**
     * Compared with ServerFile.getFileType(); bindAttachments checks attachExtensions first, so a
     * type in both lists counts as an attachment.
     */
    private List<String> attachExtensions, picExtensions;

    public PcShareAdapter(Context context) {
        super(context);
        this.context = context;
        attachExtensions = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
        picExtensions = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
        inflater = LayoutInflater.from(this.context);
        density = this.context.getResources().getDisplayMetrics().density;

        // One loader per adapter; every finished download comes back through onLoadComplete.
        fileLoader = new HttpFileLoader();
        fileLoader.setOnLoadCompleteListener(this);
    }


    // 打开图片浏览
    private void openPhotoBrowser(int position,
                                  final String[] thumbnails, final String[] originals) {
        // position selects the starting picture; thumbnails and originals must be parallel arrays
        // so the same index means the same picture.
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        context.startActivity(intent);
    }

    /**
     * 绑定图评2的图片
     *
     * @param holder
     * @param topicEntity
     */
    private void bindReleasePictures(ViewHolder holder, final TopicEntity topicEntity) {
        // Pictures come from a static map keyed by discussion id; a row whose discussion has no
        // entry hides the grid.
        if (TopicReleaseActivity.notifyMediaScanner().containsKey(topicEntity.getDiscussionId())) {
            List<String> pictures = TopicReleaseActivity.notifyMediaScanner().get(topicEntity.getDiscussionId());
            holder.picGrid.setVisibility(View.VISIBLE);
            String pictureStr = "";
            // Each path gets the file server prefix and a trailing comma, the final comma is cut
            // below, and the string is split back into URLs. With base S, paths a.png and b.png
            // give "Sa.png,Sb.png," and then two URLs.
            for (String picture : pictures) {
                pictureStr += (Global.getBaseFileServer() + picture + ",");
            }

            if (pictureStr.length() > 0) {
                final String picturePaths = pictureStr.substring(0, pictureStr.length() - 1); // 去除最后一个逗号
                final String shortPaths = picturePaths;
                // Thumbnail and original arrays hold identical URLs here.
                final String[] imageUrls = shortPaths.split(",");
                final String[] imageOriginalUrls = picturePaths.split(",");

                PictureAdapter adapter = new PictureAdapter(context, R.drawable.url_img_default, imageUrls);
                holder.picGrid.setAdapter(adapter);
                holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        openPhotoBrowser(position, imageUrls, imageOriginalUrls);
                    }
                });
            }
        } else {
            holder.picGrid.setVisibility(View.GONE);
        }
    }

    /**
     * The row's progress bar doubles as the download handle: its tag is read as the local file
     * path, both here and in onLoadComplete.
     */
    private void openAttach(final Attach attach, View view) {
        ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progressbar_attach);
        Object object = progressBar.getTag();
        // A local copy is reused only when the tag is a non-empty path and that file still exists;
        // otherwise the file is fetched from the server base plus attachUrl.
        if (object != null && !"".equals(object)&&FileUtil.fileExists((String)object)) {
            String localUrl = (String) object;
            AttachHelper.openLocalFile(context.getApplicationContext(),
                    localUrl);
        } else {
            // 读取文件
            progressBar.setVisibility(View.VISIBLE);
            String url = Global.getBaseFileServer() + attach.attachUrl;
            fileLoader.load(url, progressBar);
        }
    }

    // 处理是否有图片附件
    private boolean hasPicAttachment(TopicEntity topicEntity) {
        // Returns true at the first server file whose non-empty type is a picture extension; a
        // null or empty file list gives false.
        if (topicEntity.getSnsItemFiles() != null && topicEntity.getSnsItemFiles().size() > 0) {
            for (SnsFileItem serverFileList : topicEntity.getSnsItemFiles()) {
                ServerFile serverFile = serverFileList.getSnsServerFile();
                if (!TextUtils.isEmpty(serverFile.getFileType()) && picExtensions.contains(serverFile.getFileType())) {
                        return true;
                }
            }

        }
        return false;
    }

    /**
     * 绑定图评2的图片和附件
     *
     * @param holder
     * @param topicEntity
     */
    private void bindAttachments(ViewHolder holder, final TopicEntity topicEntity) {
        if (topicEntity.getSnsItemFiles() != null && topicEntity.getSnsItemFiles().size() > 0) {
            StringBuilder attachFileBuilder = new StringBuilder();
            StringBuilder attachTipBuilder = new StringBuilder();
            StringBuilder thumbnailPicBuilder = new StringBuilder();
            StringBuilder originalPicBuilder = new StringBuilder();
            // One pass fills four comma-joined strings. The path and tip builders grow together,
            // as do thumbnail and original, so each pair keeps the same order and count.
            for (SnsFileItem serverFileList : topicEntity.getSnsItemFiles()) {
                ServerFile serverFile = serverFileList.getSnsServerFile();
                // Files with an empty type, or a type in neither list, are skipped.
                if (!TextUtils.isEmpty(serverFile.getFileType())) {
                    if (attachExtensions.contains(serverFile.getFileType())) {
                        attachFileBuilder.append(serverFile.getFilePath() + ",");
                        attachTipBuilder.append(serverFile.getOriginalFileName() + ",");
                    } else if (picExtensions.contains(serverFile.getFileType())) {
                        thumbnailPicBuilder.append(serverFile.getShortpath() + ",");
                        originalPicBuilder.append(serverFile.getFilePath() + ",");
                    }
                }
            }
            String attachPathTemp = attachFileBuilder.toString();
            String attachTipTemp = attachTipBuilder.toString();
            if (TextUtils.isEmpty(attachPathTemp)) {
                holder.attachList.setVisibility(View.GONE);
            } else {
                holder.attachList.setVisibility(View.VISIBLE);
                // lastIndexOf(",") cuts the trailing comma, so "p1,p2," becomes "p1,p2".
                attachPathTemp = attachPathTemp.substring(0, attachPathTemp.lastIndexOf(","));
                attachTipTemp = attachTipTemp.substring(0, attachTipTemp.lastIndexOf(","));
                // The joined strings are written back onto the entity before the views are built.
                topicEntity.setAttachPath(attachPathTemp);
                topicEntity.setAttachTip(attachTipTemp);
                // AttachHelper pairs the paths with their names; the click handler uses the list
                // position directly as the index into this group.
                final Group<Attach> attachGroup = AttachHelper.buildAttachGroup(attachPathTemp, attachTipTemp);
                if (attachGroup.size() > 0) {
                    final AttachAdapter attachAdapter = new AttachAdapter(context);
                    holder.attachList.setAdapter(attachAdapter);
                    attachAdapter.setGroup(attachGroup);
                    holder.attachList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openAttach(attachGroup.get(position), view);
                        }
                    });
                }
            }
            String thumbnailPicTemp = thumbnailPicBuilder.toString();
            String originalPicTemp = originalPicBuilder.toString();
            // Only originals are tested, because thumbnails are appended in the same branch, so
            // the two are empty together or non-empty together.
            if (TextUtils.isEmpty(originalPicTemp)) {
                holder.picGrid.setVisibility(View.GONE);
            } else {
                holder.picGrid.setVisibility(View.VISIBLE);
                thumbnailPicTemp = thumbnailPicTemp.substring(0, thumbnailPicTemp.lastIndexOf(","));
                originalPicTemp = originalPicTemp.substring(0, originalPicTemp.lastIndexOf(","));
                topicEntity.setThumbnailPic(thumbnailPicTemp);
                topicEntity.setOriginalPic(originalPicTemp);
                // Both strings were built in the same loop, so grid position n refers to the same
                // file in thumbnails and originals.
                final String[] thumbnails = PicHelper.toFullUrls(thumbnailPicTemp);
                final String[] originals = PicHelper.toFullUrls(originalPicTemp);
                if (thumbnails.length > 0) {
                    PictureAdapter adapter = new PictureAdapter(context, R.drawable.thumble_default_photo, thumbnails);
                    holder.picGrid.setAdapter(adapter);
                    holder.picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openPhotoBrowser(position, thumbnails, originals);
                        }
                    });
                }
            }
        } else {
            // With no server files both views are hidden; getView may still show release pictures
            // afterwards.
            holder.picGrid.setVisibility(View.GONE);
            holder.attachList.setVisibility(View.GONE);
        }
    }

    /**
     * Called when HttpFileLoader finishes a download; hides the bar and opens the path stored in
     * its tag.
     */
    @Override
    public void onLoadComplete(ProgressBar progressBar) {
        progressBar.setVisibility(View.GONE);
        Object object = progressBar.getTag();
        String localUrl = (String) object;
        AttachHelper.openLocalFile(context.getApplicationContext(),
                localUrl);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and then found again through the holder kept
        // in the default tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.p_c_item_share, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.wrapLinkLayout = (LinearLayout) convertView.findViewById(R.id.layout_wrap_link);
            holder.shareLinkLayout = (LinearLayout) convertView.findViewById(R.id.layout_share_link);
            holder.shareLinkIcon = (ImageView) convertView.findViewById(R.id.iv_share_link);
            holder.shareLinkTitle = (TextView) convertView.findViewById(R.id.tv_link_title);
            holder.picGrid = (GridView) convertView.findViewById(R.id.grid_status_image);
            holder.attachList = (ListView) convertView.findViewById(R.id.list_attach);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TopicEntity topicEntity = (TopicEntity) getItem(position);
        // The entity is stored under a separate key so the holder in the default tag is kept.
        convertView.setTag(R.layout.p_c_item_share, topicEntity);

        holder.nameView.setText(topicEntity.getUserName());

        String contentStr = topicEntity.getContent() == null ? "" : topicEntity
                .getContent();

        // Recycled rows would otherwise keep the link cards of the item they last showed.
        holder.wrapLinkLayout.removeAllViews();
        // 首先匹配链接
        contentStr = TopicParserUtil.renderLinkCards(context,
                holder.wrapLinkLayout, R.drawable.url_img_default, contentStr);
        // 转匹配文字
        contentStr = SmileyAtReplyParser.convertImgTagsToCodes(contentStr);

        // buildReplyText receives the text with image tags turned into codes and the entity's
        // forwarded member; the other two arguments are left null.
        CharSequence content = SmileyAtReplyParser.buildReplyText(contentStr,
                topicEntity.getSnsDscsFwdMbr(), null, null);

        // 自己发表的内容+转发的内容
        String selfStr = context.getResources().getString(
                R.string.share_content_blank);
        // The row text is the share_content_blank resource followed by the parsed content.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(selfStr);
        strBuilder.append(content);

        holder.contentView.setText(strBuilder);

        // After link cards are extracted, an empty remaining text hides the content view.
        boolean isVideo = contentStr.equals("");
        if (isVideo) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
        }

        // A null creation time shows an empty label instead of a relative time.
        holder.timeView
                .setText(topicEntity.getCreatedAt() == null ? ""
                        : StringFormatters
                        .formatRelativeTime(topicEntity
                                .getCreatedAt()));
        bindAttachments(holder, topicEntity);
        // If the server already lists picture files, the cached release pictures for that
        // discussion are dropped; otherwise they are bound after the attachments, so they decide
        // the grid's final visibility.
        if (!hasPicAttachment(topicEntity)) {
            bindReleasePictures(holder, topicEntity);
        } else {
            TopicReleaseActivity.notifyMediaScanner().remove(topicEntity.getDiscussionId());
        }
        // The avatar request is tagged with the context so onScrollStateChanged can pause and
        // resume it together with every other request under that tag.
        final String userIcon = Global.getBaseFileServer()
                + topicEntity.getIconUrl();
        Picasso.with(context).load(userIcon).tag(context)
                .placeholder(R.drawable.default_photo).error(R.drawable.default_photo)
                .centerCrop().fit().into(holder.avatarView);

        return convertView;
    }

    /**
     * Required by OnScrollListener; only scroll state changes are used.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //判断当前滚动状态，启停Picasso thread
        if (scrollState == SCROLL_STATE_FLING) {
            // Only flings pause loading; idle and touch scrolling resume every request tagged with
            // this context.
            Picasso.with(context).pauseTag(context);
        } else {
            Picasso.with(context).resumeTag(context);
        }

    }
    /**
     * Row view references, cached in the convertView tag by getView.
     */
    static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        LinearLayout wrapLinkLayout;
        LinearLayout shareLinkLayout;
        ImageView shareLinkIcon;
        TextView shareLinkTitle;
        GridView picGrid;
        ListView attachList;
        TextView timeView;
    }
}

/*
 * Renders QuestionEntity rows for a list: author avatar and name, category, title, relative time,
 * reply count, a party marker and a picture grid. Pictures come from the item's server files or,
 * until the server reports a picture, from local URLs kept under the question's discussion id in
 * the map returned by TopicReleaseActivity.notifyMediaScanner(). Taps open the photo browser, the
 * question detail, the author's personal center or the reply composer. Each of these casts the
 * Context to Activity or FragmentActivity, so the adapter needs such a context. Avatar loads are
 * tagged with the context so the scroll listener can pause them during flings.
 */
package com.fenlario.activity.commonadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.question.QuesDetailActivity;
import com.fenlario.activity.topic.question.QuestionReleaseActivity;
import com.fenlario.common.entity.QuestionEntity;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.customview.MyGridView;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.fenlario.common.utils.AttachHelper;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.common.utils.PicHelper;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.Arrays;
import java.util.List;

public class QuestionAdapter extends BaseGroupAdapter<QuestionEntity> implements AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    private Context context;
    /**
     * Extension lists read from the attachfileExt and picfileExt string arrays. Each server file's
     * type is checked against them to sort it into attachments or pictures. A type found in both
     * lists counts as an attachment, because that list is checked first.
     */
    private List<String> attachFileExts;
    private List<String> picFileExts;

    private LayoutInflater inflater;
    private float density;
    /**
     * Built with this adapter as its completion listener, so finished downloads arrive in
     * onLoadComplete.
     */
    private HttpFileLoader fileLoader;

    public QuestionAdapter(Context context) {
        super(context);
        this.context = context;
        this.attachFileExts = Arrays.asList(context.getResources().getStringArray(R.array.attachfileExt));
        this.picFileExts = Arrays.asList(context.getResources().getStringArray(R.array.picfileExt));
        inflater = LayoutInflater.from(this.context);
        density = this.context.getResources().getDisplayMetrics().density;
        this.fileLoader = new HttpFileLoader();
        this.fileLoader.setOnLoadCompleteListener(this);
    }

    /**
     * Starts PhotoBrowseActivity at the tapped index, passing the matching thumbnail and original
     * arrays. It then swaps the transition for a fade, which needs the context to be an Activity.
     */
    private void openPhotoBrowser(int position, String[] thumbnails, String[] originals) {
        Intent intent = new Intent(this.context, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnails);
        intent.putExtra("originals", originals);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows pictures held only locally, keyed by the question's discussion id. Each stored URL
     * gets the file-server base as a prefix and is joined with commas. The last comma is cut and
     * the string is split again, so one array serves as both thumbnails and originals. Example:
     * stored ["a.jpg", "b.jpg"] with base B gives "Ba.jpg,Bb.jpg" and two grid cells. Without an
     * entry the grid is hidden.
     */
    private void bindPendingPictures(final ViewHolder viewHolder, final QuestionEntity entity) {
        if (TopicReleaseActivity.notifyMediaScanner().containsKey(entity.getDiscussionId())) {
            List<String> urlList = TopicReleaseActivity.notifyMediaScanner().get(entity.getDiscussionId());
            viewHolder.imageGrid.setVisibility(View.VISIBLE);

            String originalPaths = "";
            for (String url : urlList) {
                originalPaths += Global.getBaseFileServer() + url + ",";
            }

            // Only a non-empty URL list installs the grid adapter and its click handler.
            if (originalPaths.length() > 0) {
                originalPaths = originalPaths.substring(0, originalPaths.length() - 1);
                final String[] originals = originalPaths.split(",");
                final String[] thumbnails = originalPaths.split(",");
                PictureAdapter gridAdapter = new PictureAdapter(context, R.drawable.url_img_default, thumbnails);
                viewHolder.imageGrid.setAdapter(gridAdapter);
                viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openPhotoBrowser(position, thumbnails, originals);
                    }
                });
            }
        } else {
            viewHolder.imageGrid.setVisibility(View.GONE);
        }
    }
    /**
     * Returns true as soon as one server file has a non-empty type that is in the picture list. A
     * null or empty file list, or files with empty types only, give false.
     */
    private boolean hasPictureAttachment(QuestionEntity entity) {
        if (entity.getSnsItemFiles() != null && entity.getSnsItemFiles().size() > 0) {
            for (SnsFileItem item : entity.getSnsItemFiles()) {
                ServerFile snsServerFile = item.getSnsServerFile();
                if (!TextUtils.isEmpty(snsServerFile.getFileType())) {
                    if (picFileExts.contains(snsServerFile.getFileType())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Sorts the item's server files into attachments and pictures. Each picture adds its short
     * path to the thumbnail string and its full path to the original string. The two strings stay
     * in step, so entry i of one matches entry i of the other.
     */
    private void bindServerPictures(final ViewHolder viewHolder, final QuestionEntity entity) {
        if (entity.getSnsItemFiles() != null && entity.getSnsItemFiles().size() > 0) {
            StringBuilder attachPathBuilder = new StringBuilder();
            StringBuilder attachNameBuilder = new StringBuilder();
            StringBuilder thumbnailBuilder = new StringBuilder();
            StringBuilder originalBuilder = new StringBuilder();

            for (SnsFileItem item : entity.getSnsItemFiles()) {
                ServerFile snsServerFile = item.getSnsServerFile();
                if (!TextUtils.isEmpty(snsServerFile.getFileType())) {
                    if (attachFileExts.contains(snsServerFile.getFileType())) {
                        attachPathBuilder.append(snsServerFile.getFilePath() + ",");
                        attachNameBuilder.append(snsServerFile.getOriginalFileName() + ",");
                    } else if (picFileExts.contains(snsServerFile.getFileType())) {
                        thumbnailBuilder.append(snsServerFile.getShortpath() + ",");
                        originalBuilder.append(snsServerFile.getFilePath() + ",");
                    }
                }
            }

            String aPath = attachPathBuilder.toString();
            String aName = attachNameBuilder.toString();

            // bind picture list

            String tPaths = thumbnailBuilder.toString();
            String originalPaths = originalBuilder.toString();
            // Thumbnails are appended in the same branch as originals. So a non-empty original
            // string means the thumbnail string also ends in a comma, and both lastIndexOf cuts
            // are valid.
            if (TextUtils.isEmpty(originalPaths)) {
                viewHolder.imageGrid.setVisibility(View.GONE);
            } else {
                viewHolder.imageGrid.setVisibility(View.VISIBLE);
                String thumbnailPaths = tPaths.substring(0, tPaths.lastIndexOf(","));
                originalPaths = originalPaths.substring(0, originalPaths.lastIndexOf(","));

                // The joined paths, without the trailing comma, are written back onto the entity;
                // two pictures give, for example, "t1,t2" and "o1,o2".
                entity.setThumbnailPic(thumbnailPaths);
                entity.setOriginalPic(originalPaths);

                final String[] thumbnails = PicHelper.toFullUrls(thumbnailPaths);
                final String[] originals = PicHelper.toFullUrls(originalPaths);

                // The grid adapter and click handler are replaced only when PicHelper.toFullUrls
                // returns at least one URL.
                if (thumbnails.length > 0) {
                    PictureAdapter gridImageAdapter = new PictureAdapter(this.context, R.drawable.thumble_default_photo, thumbnails);
                    viewHolder.imageGrid.setAdapter(gridImageAdapter);
                    viewHolder.imageGrid.setFocusable(false);
                    viewHolder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            openPhotoBrowser(position, thumbnails, originals);
                        }
                    });
                }
            }
        } else {
            viewHolder.imageGrid.setVisibility(View.GONE);
        }
    }


    public void release()
    {

    }


    /**
     * Reuses the ViewHolder when a recycled view comes in. Otherwise it inflates
     * question_pull_listview_item and caches the child views in a new holder set as the view's
     * tag. All listeners are set again on every call, so a recycled row never acts on the entity
     * it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.question_pull_listview_item, null);

            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.imageGrid = (MyGridView) convertView.findViewById(R.id.grid_status_image);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_question_time);
            viewHolder.commentCountText = (TextView) convertView.findViewById(R.id.tv_comment_count);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.immediateResponseText = (TextView) convertView.findViewById(R.id.tv_immediately_response);
            viewHolder.partyIcon = (ImageView) convertView.findViewById(R.id.ic_party);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final QuestionEntity entity = (QuestionEntity) getItem(position);

        viewHolder.immediateResponseText.setOnClickListener(new TimeLineListener(1, entity));
        // Keeps the bound entity under a separate tag key, so the ViewHolder tag stays in place.
        convertView.setTag(R.layout.item_share, entity);

        viewHolder.nameText.setText(entity.getCreatePersonName());

        viewHolder.typeText.setText(entity.getCategoryName());


        String comment = entity.getTitle() == null ? "" : entity.getTitle();
        SmileyAtReplyParser.convertImgTagsToCodes(null);
        viewHolder.contentText.setText(comment);

        Log.d("TAG", "time==" + entity.getCreateTime());

        // A null time shows an empty string. Otherwise ":00" is appended to the stored time before
        // it is passed to formatRelativeTime.
        viewHolder.timeText.setText(entity.getCreateTime() == null ? "" : StringFormatters.formatRelativeTime(entity.getCreateTime() + ":00"));

        viewHolder.commentCountText.setText((entity.getReplyCount() == 0 ? 0 : entity.getReplyCount()) + "");


        // The order matters. Pending local pictures are used only until the server returns a
        // picture for this id, and then the pending entry is dropped. bindServerPictures runs
        // afterwards only in that case and sets the grid from the server files.
        if (!hasPictureAttachment(entity)) {
            bindPendingPictures(viewHolder, entity);
        } else {
            TopicReleaseActivity.notifyMediaScanner().remove(entity.getDiscussionId());
        }


        // bind server file resources
        if (hasPictureAttachment(entity)) {
            // Same test as above. Removing the map entry does not touch the entity's files, so it
            // gives the same answer and server pictures bind only when one exists.
            bindServerPictures(viewHolder, entity);
        }

        // Tagged with the context, which onScrollStateChanged pauses and resumes. The rounded
        // transform, placeholder and error image all apply to the avatar.
        Picasso.with(context)
                .load(Global.getBaseFileServer() + entity.getIconUrl())
                .tag(context)
                .transform(TransformPicasso.roundedTransform(150.0F)).placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo).centerCrop().fit().into(viewHolder.avatar);

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicHelper.startPersonalCenter((Activity) context, entity.getCreatePerson());
            }
        });

        // A position of -1 opens the question detail and returns true; any other position returns
        // false.
        viewHolder.imageGrid.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

            @Override
            public boolean onTouchBlankPosition(int position) {
                boolean b = false;
                if (position == -1) {
                    b = true;
                    openQuestionDetail(entity);
                }

                return b;
            }
        });

        // The party marker is shown only when party is exactly "10". Null, empty and other values
        // hide it, which also resets recycled rows.
        if (TextUtils.isEmpty(entity.party) == false && "10".equals(entity.party)) {
            viewHolder.partyIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.partyIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Opens QuesDetailActivity for the question id with question_type 1 and request code 2, so the
     * hosting FragmentActivity receives the result.
     */
    private void openQuestionDetail(QuestionEntity entity) {
        Intent intent = new Intent(context, QuesDetailActivity.class);
        intent.putExtra("question_ID", entity.getId());
        intent.putExtra("question_type", 1);
        ((FragmentActivity) context).startActivityForResult(intent, 2);
    }

    static class ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView contentText;
        TextView typeText;
        MyGridView imageGrid;
        TextView timeText;
        TextView commentCountText;
        TextView immediateResponseText;

        ImageView partyIcon;

    }

    /**
     * Click handler that carries an action code and its entity. Code 1, the only one handled,
     * opens QuestionReleaseActivity in mode 4 for the question id with request code 3. Other codes
     * do nothing.
     */
    private class TimeLineListener implements View.OnClickListener {

        private int type;
        private QuestionEntity entity;

        public TimeLineListener(int type, QuestionEntity entity) {
            this.type = type;
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            switch (type) {
                case 1:
                    Intent intent = new Intent(context, QuestionReleaseActivity.class);
                    //若是评论
                    intent.putExtra("mode", 4);
                    intent.putExtra("discussId", entity.getId());
                    ((Activity) context).startActivityForResult(intent, 3);
                    break;
            }
        }
    }

    /**
     * Hides the progress bar and opens the file whose path the bar's tag holds, using the
     * application context.
     */
    @Override
    public void onLoadComplete(ProgressBar bar) {
        bar.setVisibility(View.GONE);
        Object obj = bar.getTag();
        AttachHelper.openFile(this.context.getApplicationContext(), (String) obj);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Avatar loads tagged with the context are paused while the list flings. They resume on
        // any other state, idle or touch scroll.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Picasso.with(context) //
                    .pauseTag(context);
        } else {
            Picasso.with(context) //
                    .resumeTag(context);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}

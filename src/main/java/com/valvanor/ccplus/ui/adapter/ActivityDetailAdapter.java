/*
 * Binds each TopicComment to a comment row showing the author's avatar, nickname, time and text.
 * When the comment replies to someone, the text gets a tappable "reply + nickname:" prefix. The
 * delete icon and the report block both compare the comment's authorId with the user id read from
 * PrefUtil in the constructor. Deleting stores the comment in selectedComment, asks for
 * confirmation, then calls DataApi.deleteActivityComment with activityId. On success it removes
 * that comment locally and, inside ActivityDetail3Activity, reloads the comment fragment.
 * setPhotoBaseUrl and setActivityId must be called before binding and deleting, since both values
 * are only read there.
 */
package com.valvanor.ccplus.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.DeleteReplyResp;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.ui.activitx.AllActivityCommentActivity;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.fragment.ActivityCommentFragment;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class ActivityDetailAdapter extends LazyBaseAdapter<TopicComment> {

    /**
     * Read once at construction, so a later login change is not seen by this adapter instance.
     */
    private String currentUserId;
    /**
     * Set when the delete icon is tapped and read only after the server confirms the delete, to
     * know which item to remove.
     */
    private TopicComment selectedComment;
    /**
     * Prefix joined to each comment's authorPhoto to build the avatar URL.
     */
    private String photoBaseUrl;
    /**
     * Sent with every delete request alongside the comment id.
     */
    private String activityId;

    public ActivityDetailAdapter(Context context) {
        super(context);
        currentUserId = PrefUtil.getUserInfo().id;
    }

    private void setSelectedComment(TopicComment selectedComment) {
        this.selectedComment = selectedComment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_detail_comments;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {

        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView titleMainTv = (TextView) holder.findView(R.id.title_main_tv);
        TextView titleSubTv = (TextView) holder.findView(R.id.title_sub_tv);
        ImageView delIv = (ImageView) holder.findView(R.id.cc_reply_delete_iv);
        TextView content = (TextView) holder.findView(R.id.content);

        final TopicComment comment = getItem(position);

        // The isEmpty check runs first so a null authorId never reaches equals. Both branches set
        // visibility because recycled rows keep whatever the previous comment left.
        if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
            delIv.setVisibility(View.VISIBLE);
        } else {
            delIv.setVisibility(View.GONE);
        }

        titleMainTv.setText(comment.authorNickName);
        titleSubTv.setText(comment.createTime);

        // The URL is null only when the concatenation of base and photo path is empty; otherwise
        // the joined string is handed to Picasso.
        String url = TextUtils.isEmpty(photoBaseUrl + comment.authorPhoto) ? null : photoBaseUrl + comment.authorPhoto;
        Picasso.with(context).load(url)
                .transform(TransformPicasso.roundedTransform(150f))
                .centerCrop().fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(icon);

        // Example: if the reply prefix is 6 characters, replyNickName is "Ann" and content is
        // "ok", the text is prefix + "Ann:ok". The span then covers indices 6 to 10, which is
        // "Ann:", so only the nickname and colon are tappable and open that user's info.
        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String prefix = context.getString(R.string.reply);
            ssb.append(prefix + comment.replyNickName + ":" + comment.content);
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ToActivity.openFriendInfoSimple(context, comment.replyPersonId, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and recolours the nickname so it reads as a
                    // name rather than a hyperlink.
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.blue_cc));
                }

            }, prefix.length(), (prefix + comment.replyNickName + ":").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setText(ssb);
            // Without LinkMovementMethod the TextView does not route touches to the ClickableSpan,
            // and the nickname tap would do nothing.
            content.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            content.setText(comment.content);
        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.startForUser(context, comment.authorId);
            }
        });

        delIv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Stored before the dialog so that onSuccess in deleteComment, which runs later,
                // knows which item to drop.
                setSelectedComment(comment);
                DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteComment(comment.id);
                    }
                });
            }
        });

        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                showCommentMenu(comment);
            }
        });

        // Reset on every bind so a recycled row does not keep a background set elsewhere.
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));

        return holder.itemView;
    }

    /**
     * Index 0 is reply and index 1 is report, matching the array order. For reply, the host
     * activity type decides the action, and any other host ignores it.
     */
    public void showCommentMenu(final TopicComment comment) {
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[]{
                        context.getString(R.string.reply),
                        context.getString(R.string.report)
                }), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (context instanceof ActivityDetail3Activity) {
                                    ((ActivityDetail3Activity) context).openComment(true, comment);
                                } else if (context instanceof AllActivityCommentActivity) {
                                    ((AllActivityCommentActivity) context).setReplyTarget(comment);
                                }
                                break;
                            case 1:
                                // Users cannot report their own comment; they get a toast instead
                                // and ReportActivity is not opened.
                                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                    ToastUtil.showToastById(R.string.report_self);
                                } else {
                                    // Carries the author, comment id and time, tagged as an
                                    // activity-comment report, to ReportActivity.
                                    ReportModel reportModel = new ReportModel();
                                    reportModel.publishPerson = comment.authorId;
                                    reportModel.sourceId = comment.id;
                                    reportModel.publishTime = comment.createTime;
                                    reportModel.sourceName = ReportModel.Type.ActivityCommentReport.name();
                                    ReportActivity.start(context, reportModel);
                                }
                        }
                    }
                }).create().show();
    }

    public void setPhotoBaseUrl(String photoBaseUrl) {
        this.photoBaseUrl = photoBaseUrl;
    }

    // Removes the comment last chosen for deletion from the list.
    public void updateSelectedComment() {
        if (selectedComment != null) {
            removeItem(selectedComment);
        }
    }

    /**
     * An empty id is logged ("comment id passed in is empty") and returns before any progress
     * dialog or request. The progress dialog is shown and dismissed only when the context is a
     * BaseActivity.
     */
    public void deleteComment(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(R.string.dialog_loading);
        }

        DataApi.deleteActivityComment(commentId, activityId, new Callback<DeleteReplyResp>() {

            @Override
            public void onFailure(HttpError error) {
                // The progress dialog is dismissed on both callbacks so it never stays up after
                // the request ends.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgress();
                }
                ToastUtil.showToastById(R.string.get_failed_please_check);
                Timber.d(error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(DeleteReplyResp dor, Response response) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissProgress();
                }

                // A null response body only dismisses progress; no toast is shown.
                if (dor != null) {
                    if (dor.result) {
                        // Removes the row immediately, then asks the detail screen's fragment to
                        // reload from the server so its list matches.
                        updateSelectedComment();
                        if (context instanceof ActivityDetail3Activity) {
                            ActivityCommentFragment fragment = ((ActivityDetail3Activity) context).commentFragment;
                            if (fragment != null) {
                                fragment.loadComments();
                            }
                        }
                    } else {
                        ToastUtil.showToastById(R.string.Delete_failed);
                    }
                }
            }
        });
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

}

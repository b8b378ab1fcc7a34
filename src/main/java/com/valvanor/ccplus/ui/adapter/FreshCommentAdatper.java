/*
 * Shows the comments of one topic, each with avatar, author name, time and content. When a comment
 * replies to someone, the replied-to name becomes a blue, tappable span that opens that person's
 * info. Tapping a row opens a delete menu for the current user's own comments and a reply/report
 * menu for everyone else's. Deleting goes through a confirm dialog, a progress dialog and a server
 * call chosen by replyToReply; on success the selected comment is removed locally and the hosting
 * activity reloads. avatarBaseUrl and replyToReply are read while binding and in the menus, so
 * their setters should run before use.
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
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class FreshCommentAdatper extends LazyBaseAdapter<TopicComment> {

    /**
     * Passed on to the reply screens from the comment menu.
     */
    private String topicId;
    private String avatarBaseUrl;
    /**
     * Read once at construction from the stored user info; each comment's authorId is compared
     * with it to choose which menu to show.
     */
    private String currentUserId;
    /**
     * false targets the topic-comment reply and delete calls, true the hawk-eye ones.
     */
    private boolean replyToReply;
    /**
     * Set when the user picks delete, and removed from items once the server confirms the
     * deletion.
     */
    private TopicComment selectedComment;

    public FreshCommentAdatper(Context context, String topicId) {
        super(context);
        this.topicId = topicId;
        currentUserId = PrefUtil.getUserInfo().id;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_fresh_detail_comments;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        TopicComment comment = getItem(position);
        bindComment(comment, holder);
        return holder.itemView;
    }


    public void setSelectedComment(TopicComment comment) {
        this.selectedComment = comment;
    }

    /**
     * Binds every part of the row, including both click listeners and the background, so a
     * recycled row keeps nothing from the comment it showed before.
     */
    public void bindComment(final TopicComment comment, final ViewHolder holder) {
        ImageView iconView = holder.findView(R.id.icon);
        TextView titleView = holder.findView(R.id.title_main_tv);
        TextView timeView = holder.findView(R.id.title_sub_tv);
        ImageView delView = holder.findView(R.id.cc_reply_delete_iv);
        TextView contentView = holder.findView(R.id.content);

        /*当有值得时候为回复，没有值得时候就为普通评论*/
        titleView.setText(comment.authorNickName);
        timeView.setText(comment.createTime);

        // The avatar is requested from avatarBaseUrl followed by authorPhoto and drawn as a
        // cropped circle, with the default circle image shown while loading and on error.
        Picasso.with(context)
                .load(TextUtils.isEmpty(avatarBaseUrl + comment.authorPhoto) ? null : avatarBaseUrl + comment.authorPhoto)
                .transform(TransformPicasso.roundedTransform(150.0F)).centerCrop().fit()
                .placeholder(R.drawable.cc_ic_default_circle).error(R.drawable.cc_ic_default_circle).into(iconView);
        String content = "";
        // For a reply, the text becomes the reply label + replyNickName + ":" + content. The span
        // covers only the name and colon: with a 2-character label and the name "Amy", it runs
        // from index 2 to 6.
        if (!TextUtils.isEmpty(comment.replyPersonId)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String reply = context.getResources().getString(R.string.reply);
            content = reply + comment.replyNickName + ":" + comment.content;
            builder.append(content);
            builder.setSpan(new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    ToActivity.openFriendInfoSimple(context, comment.replyPersonId, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The span keeps the default link handling but shows the name in blue_cc
                    // without an underline.
                    ds.setUnderlineText(false);
                    ds.setColor(context.getResources().getColor(R.color.blue_cc));
                }
            }, reply.length(), (reply + comment.replyNickName + ":").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
            // Without LinkMovementMethod the ClickableSpan would never receive taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(comment.content);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.startForUser(context, comment.authorId);
            }
        });
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // An empty authorId is checked first, so a comment without an author never counts
                // as the user's own.
                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                    showDeleteMenu(topicId, comment);
                } else {
                    showCommentMenu(topicId, comment);
                }
            }
        });

        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }

    public void setAvatarBaseUrl(String avatarBaseUrl) {
        this.avatarBaseUrl = avatarBaseUrl;
    }

    /**
     * The chosen index follows the array order: 0 is reply, 1 is report.
     */
    public void showCommentMenu(final String topicId, final TopicComment comment) {
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1,
                        new String[]{
                                context.getString(R.string.reply),
                                context.getString(R.string.report)
                        }), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //回复动态的评论
                                if (!replyToReply) {
                                    // Topic comments open the normal reply screen; hawk-eye
                                    // comments open their own reply screen.
                                    ToActivity.openReply(context, topicId, comment.id, comment.authorNickName, false, false);
                                }
                                //回复鹰眼报的评论
                                else {
                                    ToActivity.openHawkEyeReply(context, topicId, comment.id, false);
                                }
                                break;
                            case 1:
                                // Own comments get the delete menu from a row tap, so this toast
                                // is reached only when the public method is called directly for
                                // one of the user's own comments.
                                if (!TextUtils.isEmpty(comment.authorId) && comment.authorId.equals(currentUserId)) {
                                    ToastUtil.showToast(context.getString(R.string.report_self));
                                } else {
                                    // The report carries the author, comment id and creation time,
                                    // and is always typed as a topic-comment report, whatever
                                    // replyToReply is.
                                    ReportModel reportModel = new ReportModel();
                                    reportModel.publishPerson = comment.authorId;
                                    reportModel.sourceId = comment.id;
                                    reportModel.publishTime = comment.createTime;
                                    reportModel.sourceName = ReportModel.Type.TopicCommentReport.name();
                                    ReportActivity.start(context, reportModel);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

    /**
     * Shared by both delete endpoints; the progress dialog is dismissed first in every outcome. A
     * null body only dismisses it. On result true the selected comment is removed, and the host
     * reloads: loadComments for the two detail activities, onRefresh for the all-comments screen,
     * and nothing further for other hosts.
     */
    private Callback<DeleteReplyResp> deleteCallback = new Callback<DeleteReplyResp>() {
        @Override
        public void onSuccess(DeleteReplyResp deleteReply, Response response) {
            loadingDialog.dismissProgress();
            if (null != deleteReply) {
                if (deleteReply.result) {
                    removeSelectedComment();
                    if (context instanceof FreshDetailActivity) {
                        ((FreshDetailActivity) context).loadComments();
                    } else if (context instanceof HawkEyeDetailActivity) {
                        ((HawkEyeDetailActivity) context).loadComments();
                    } else if (context instanceof AllFreshCommentActivity) {
                        ((AllFreshCommentActivity) context).onRefresh();
                    }
                } else {
                    ToastUtil.showToastById(R.string.delete_commment_failed);
                }
            }
        }

        @Override
        public void onFailure(HttpError error) {
            loadingDialog.dismissProgress();
            ToastUtil.showToastById(R.string.get_failed_please_check);
            error.printStackTrace();
        }
    };
    /**
     * Works as a field initialiser because super(context) has already run when field initialisers
     * execute, so context is set.
     */
    DialogUtil loadingDialog = new DialogUtil(context);

    /**
     * 删除评论
     */
    private void deleteComment(String commentId) {
        // An empty id is logged and rejected before the progress dialog opens, so no dialog is
        // left showing.
        if (TextUtils.isEmpty(commentId)) {
            Timber.e("传入的 评论 Id 为空");
            return;
        }
        loadingDialog.showProgressById(R.string.dialog_loading);
        if (!replyToReply) {
            DataApi.deleteTopicComment(commentId, deleteCallback);
        } else {
            DataApi.deleteHawkEyeComment(commentId, deleteCallback);
        }
    }

    public void setReplyToReply(boolean replyToReply) {
        this.replyToReply = replyToReply;
    }

    /**
     * Removes through the list's remove(Object), which matches by TopicComment's equals;
     * selectedComment keeps its value afterwards.
     */
    public void removeSelectedComment() {
        if (this.selectedComment != null) {
            items.remove(selectedComment);
            notifyDataSetChanged();
        }
    }

    /**
     * Offers delete or cancel. Delete records the comment as selected before asking for
     * confirmation, so the callback knows which item to drop, and the server call starts only
     * after the user confirms.
     */
    public void showDeleteMenu(final String topicId, final TopicComment comment) {
        new AlertDialog.Builder(context)
                .setTitle(comment.authorNickName)
                .setAdapter(new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1,
                        new String[]{
                                context.getString(R.string.delete),
                                context.getString(R.string.cancel)
                        }), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                FreshCommentAdatper.this.setSelectedComment(comment);
                                DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_to_delte_comment), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteComment(comment.id);
                                    }
                                });
                                break;
                            case 1:
                            default:
                                break;
                        }
                    }
                }).create().show();
    }

}

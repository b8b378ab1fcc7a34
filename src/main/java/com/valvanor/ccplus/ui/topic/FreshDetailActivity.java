/*
 * Shows one post: its author, images, text, counts and the first comments, all in the header of an
 * otherwise empty ListView, with a bottom bar for like, comment and favourite. onCreate reads the
 * post id, builds the header and starts two independent requests, one for the detail and one for
 * the first page of comments. Each response rebinds the header and bottom bar. Like, favourite and
 * follow taps send the toggled state to the server; on success they flip the cached detailEntity
 * and rebind from it. Leaving the screen posts a TopicEvent on EventBus carrying the final counts
 * and whether the post was deleted.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshDetailResp;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollListView;
import com.valvanor.ccplus.widget.ShareDialog;
import com.valvanor.ccplus.widget.TitleBar;
import com.valvanor.ccplus.widget.animator.LikeAnimator;
import com.valvanor.ccplus.widget.imagetag.ImageTagLayout;
import com.valvanor.ccplus.widget.imagetag.TransformViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FreshDetailActivity extends BaseActivity {

    //屏幕尺寸
    int screenWidth;
    /**
     * Both screen sizes are read in onCreate before any pager page is built. A page taller than
     * screenHeight * 1.5 gets screenWidth as its pager height instead.
     */
    int screenHeight;
    TitleBar mTitleBar; // 标题栏
    AdapterEmptyView mEmptyView; // 空状态
    ListView mListView; // 内容列表
    ImageView mPraiseIv; // 点赞
    TextView mPraiseTv;
    LinearLayout mPrll;
    TextView mCommentTv; // 评论
    TextView mColleTv; // 收藏
    View headerView;
    /**
     * Created in initViews. Its constructor also creates commentAdapter, so both stay null until
     * initViews has run.
     */
    public HeaderViewHolder headerHolder;
    /**
     * The post id from the launching intent. It is used by every request and by the share and
     * reply actions, and it must be set before initViews because the header holder reads it.
     */
    String freshId;
    FreshCommentAdatper commentAdapter;
    /**
     * Copied from the loaded entity. It chooses between the owner menu (share/delete) and the
     * other-user menu (share/report), and stays false until the detail arrives.
     */
    private boolean isSponsor;
    /**
     * Built lazily on the first share tap and then reused, so its title, content and image come
     * from detailEntity as it was at that first tap.
     */
    private ShareDialog shareDialog;
    /**
     * The last loaded post. Like, favourite and follow change this object in place, and
     * onBackPressed reports its counts.
     */
    private FreshDetailResp.Entity detailEntity;

    /**
     * With a null activity it falls back to MainActivity.getInstance() as the launching context.
     * The transition name must match the one onCreate gives headerHolder.mVP, so that the tapped
     * view animates into the pager.
     */
    public static void start(AppCompatActivity activity, View transitView, String id) {
        if (activity == null) {
            activity = MainActivity.getInstance();
        }
        ActivityOptionsCompat opt = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitView,
                "com.valvanor.ccplus.extraImage");
        Intent intent = new Intent(activity, FreshDetailActivity.class);
        intent.putExtra("serializable_data", id);
        ActivityCompat.startActivity(activity, intent, opt.toBundle());
    }

    /**
     * 绑定帖子详情数据
     *
     * @param entity 数据
     */
    private void bindDetail(FreshDetailResp.Entity entity, boolean isPraise) {
        // bindDetail is the single place that maps the entity's flags onto the bottom bar and the
        // header follow button. Toggle callbacks change the entity first and then call this to
        // redraw.
        mPraiseIv.setImageResource(entity.isPraised ? R.drawable.cc3_ic_fresh_detail_like
                : R.drawable.cc3_ic_fresh_detail_unlike);

        mColleTv.setText(entity.isCollect ? getString(R.string.unfavorite)
                : getString(R.string.favorite));
        mColleTv.setTextColor(
                entity.isCollect ? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));
        // A collected post gets a background of 0, which is a fully transparent colour, while an
        // uncollected one gets the yellow fill.
        mColleTv.setBackgroundColor(entity.isCollect ? 0 : getResources().getColor(R.color.cc_home_side_yellow));

        UIUtil.setDrawableLeft(this, mColleTv,
                entity.isCollect ? R.drawable.cc3_ic_fresh_detail_colle : R.drawable.cc3_ic_fresh_detail_uncolle);

        headerHolder.follow.setText(entity.isFocus ? getString(R.string.unfollow) : getString(R.string.plus_follow));
        headerHolder.follow.setBackgroundResource(
                entity.isFocus ? R.drawable.cc3_ic_follow_fresh_cancel : R.drawable.cc3_ic_follow_fresh);
        // The follow button is hidden on the viewer's own post, so follow is only reachable for
        // posts by others.
        headerHolder.follow.setVisibility(entity.isSponsor ? View.GONE : View.VISIBLE);
        headerHolder.colleCount.setText(entity.collectCount + getString(R.string.favorites));
        headerHolder.praiseCount.setText(entity.praisedCount + getString(R.string.likes));

        // Only a like that this tap just turned on plays the animation. Loading and unliking pass
        // isPraise as false or leave isPraised false.
        if (isPraise && entity.isPraised) {
            LikeAnimator animator = new LikeAnimator();
            animator.animate(mPraiseIv, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    private void praise(final FreshDetailResp.Entity entity) {
        if (entity != null) {
            // The request sends the desired new state, the opposite of the current flag. The local
            // flag is flipped only after the server confirms.
            DataApi.praiseTopic(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void onFailure(HttpError error) {
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }

                @Override
                public void onSuccess(PraiseResult result, Response response) {
                    if (result.result) {
                        entity.isPraised = !entity.isPraised;
                        // The server-returned count is taken as an absolute value, so a negative
                        // count displays as positive.
                        entity.praisedCount = Math.abs(result.praisedCount);
                        Timber.d(result.toJson());
                        bindDetail(entity, true);
                    } else {
                        ToastUtil.showToast(getString(R.string.like_failed));
                    }
                }
            });
        }
    }

    private void collect(final FreshDetailResp.Entity entity) {
        if (entity != null) {
            // "shoucang" selects the favourite kind of attention, and follow sends "guanzhu" to
            // the same endpoint. Failures are ignored silently.
            DataApi.setAttention(entity.id, "shoucang", !entity.isCollect,
                    new Callback<BaseResult>() {
                        @Override
                        public void onFailure(HttpError error) {
                        }

                        @Override
                        public void onSuccess(BaseResult result, Response response) {
                            if (result != null) {
                                if (result.result) {
                                    entity.isCollect = !entity.isCollect;
                                    // The count is adjusted locally rather than read from the
                                    // server. For example, collectCount 4 with isCollect false
                                    // becomes isCollect true and collectCount 5.
                                    entity.collectCount += entity.isCollect ? 1 : -1;

                                    bindDetail(entity, false);
                                } else {
                                    ToastUtil.showToast(getString(R.string.favorite_failed));
                                }
                                Timber.d(result.toJson());
                            }
                        }
                    });
        }
    }

    private void bindSponsor(FreshDetailResp.Entity entity) {
        if (entity != null) {
            // isSponsor is cached before the header binds so that the title-bar menu can pick
            // owner or other options as soon as the detail is shown.
            isSponsor = entity.isSponsor;
            headerHolder.bindDetail(this, entity);
        }
    }


    private void initViews() {
        // listview
        headerView = (View) getLayoutInflater().inflate(R.layout.header_cc3_fresh_detail, null);
        headerHolder = new HeaderViewHolder(headerView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1));
        // 填写评论
        headerHolder.mEditText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The comment entry in the header and the comment button in the bottom bar open
                // the same reply screen with identical arguments.
                ToActivity.openReply(FreshDetailActivity.this, freshId, null, null, false, true);
            }
        });

        // 标题栏
        mTitleBar.setIconRight(R.drawable.cc_ic_top_overflow);
        mTitleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Until the detail loads, isSponsor is false, so the other-user menu is shown.
                if (isSponsor) {
                    showOwnerMenu();
                } else {
                    showOtherMenu();
                }
            }
        });

        // 关注
        headerHolder.follow.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // detailEntity is read at tap time. Before the detail loads, follow receives null
                // and does nothing.
                follow(detailEntity);
            }
        });
    }

    DebouncingClickListener emptyRetryListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // A retry happens only when the empty view is in a non-normal state, such as an error,
            // so taps on it during loading or after success do nothing. A retry reloads both the
            // detail and the comments.
            if (mEmptyView.getState() != AdapterEmptyView.State.normal) {
                mEmptyView.showLoading();
                mEmptyView.show();
                loadDetail(freshId);
                loadComments();
            }
        }
    };

    /**
     * 加载评论
     */
    public void loadComments() {
        // Always requests page 1. The header shows at most three comments, and the full list lives
        // in AllFreshCommentActivity. Failures and unsuccessful results leave the current comments
        // in place.
        DataApi.fetchTopicComments(freshId, 1, new Callback<FreshCommentResp>() {
            @Override
            public void onFailure(HttpError error) {
            }

            @Override
            public void onSuccess(FreshCommentResp freshCommentResp, Response response) {
                if (freshCommentResp != null && freshCommentResp.result) {
                    Timber.d(freshCommentResp.toJson());
                    showComments(freshCommentResp);
                }
            }
        });
    }

    /**
     * Called by the injector's click listeners for the three bottom-bar ids. Any other id falls
     * through without action.
     */
    void onClicks(View v) {
        switch (v.getId()) {
            case R.id.fresh_detail_praise_ll: // 点赞
                Timber.d("点赞");
                praise(detailEntity);
                break;

            case R.id.fresh_detail_comment_tv: // 点评论
                Timber.d("评论");
                ToActivity.openReply(this, freshId, null, null, false, true);
                break;

            case R.id.fresh_detail_colle_tv:// 点收藏
                Timber.d("收藏");
                collect(detailEntity);
                break;

        }
    }

    /**
     * 显示评论列表
     *
     * @param commentResp
     */
    public void showComments(FreshCommentResp commentResp) {
        headerHolder.bindComments(this, commentResp);
    }

    public void follow(final FreshDetailResp.Entity entity) {
        if (entity != null && entity.sponsor != null) {
            // The sponsor's user id is sent, not the post id, so following acts on the author.
            // Only isFocus changes locally; no follower count is kept.
            DataApi.setAttention(entity.sponsor.id, "guanzhu", !entity.isFocus, new Callback<BaseResult>() {
                @Override
                public void onFailure(HttpError error) {
                }

                @Override
                public void onSuccess(BaseResult result, Response response) {
                    if (result != null) {
                        if (result.result) {
                            entity.isFocus = !entity.isFocus;
                            bindDetail(entity, false);
                        } else {
                            ToastUtil.showToastById(R.string.follow_failed);
                        }
                        Timber.d(result.toJson());
                    }
                }
            });
        }
    }

    /**
     * 加载帖子详情
     *
     * @param freshId
     */
    void loadDetail(String freshId) {
        // A network failure shows the net-error state, while a response with result false shows
        // the generic error state. Both leave the empty view visible for emptyRetryListener to
        // retry.
        DataApi.getFreshDetail(freshId, new Callback<FreshDetailResp>() {
            @Override
            public void onFailure(HttpError error) {
                mEmptyView.showNetError();
            }

            @Override
            public void onSuccess(FreshDetailResp freshDetailResp, Response response) {
                if (freshDetailResp != null && freshDetailResp.result) {
                    // bindSponsor runs before bindDetail so that isSponsor and the header's author
                    // fields are set by the time the buttons are redrawn. The empty view is hidden
                    // only on success.
                    detailEntity = freshDetailResp.entity;
                    bindSponsor(detailEntity);// 用户基本信息
                    bindDetail(detailEntity, false);// 帖子数据
                    mEmptyView.hide();
                } else {
                    mEmptyView.showError();
                }
            }
        });
    }

    /**
     * 自己动态的操作menu
     */
    void showOwnerMenu() {

        AlertDialog dialog = new AlertDialog.Builder(FreshDetailActivity.this)
                .setAdapter(new ArrayAdapter<String>(FreshDetailActivity.this, android.R.layout.simple_list_item_1,
                        new String[]{getString(R.string.share), getString(R.string.delete),
                                getString(R.string.cancel)}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is share, index 1 is delete and index 2 is cancel. Cancel
                        // matches no case and just reaches dismiss.
                        switch (which) {
                            case 0:
                                if (shareDialog == null) {
                                    shareDialog = new ShareDialog(FreshDetailActivity.this);
                                    // The share link removes every "mobile" from the API base URL
                                    // and appends the share page path with this post's id.
                                    shareDialog.setShareUrl(DataApi.baseApiUrl.replace("mobile", "") +
                                            "cc/choice/share/noveltyShare.html?id=" + freshId);
                                    if (detailEntity != null) {
                                        shareDialog.setShareTitle("新鲜事");
                                        shareDialog.setShareContent(detailEntity.content);
                                        if (detailEntity.imageLabelList != null &&
                                                detailEntity.imageLabelList.size() > 0) {
                                            // The share image is the preview base URL joined with
                                            // the first image's short path, and is set only when
                                            // the post has at least one image.
                                            shareDialog.setShareImageUrl(detailEntity.filePreviewUrl +
                                                    detailEntity.imageLabelList.get(0).imgShortPath);
                                        }
                                    }
                                }
                                shareDialog.show();
                                break;

                            // 删除动态
                            case 1:
                                // Deletion waits for the confirm dialog. deleteFresh then runs
                                // with freshId, not with detailEntity.
                                DialogUtil.showConfirmDialog(FreshDetailActivity.this, "确定要删除当前新鲜事吗",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                deleteFresh();
                                            }
                                        });
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 他人操作menu
     */
    void showOtherMenu() {
        AlertDialog dialog = new AlertDialog.Builder(this).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                        new String[]{getString(R.string.share), getString(R.string.report),
                                getString(R.string.cancel)}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (shareDialog == null) {
                                    shareDialog = new ShareDialog(FreshDetailActivity.this);
                                    shareDialog.setShareUrl(DataApi.baseApiUrl.replace("mobile", "") +
                                            "cc/choice/share/noveltyShare.html?id=" + freshId);
                                    if (detailEntity != null) {
                                        shareDialog.setShareTitle("新鲜事");
                                        shareDialog.setShareContent(detailEntity.content);
                                        if (detailEntity.imageLabelList != null &&
                                                detailEntity.imageLabelList.size() > 0) {
                                            shareDialog.setShareImageUrl(detailEntity.filePreviewUrl +
                                                    detailEntity.imageLabelList.get(0).imgShortPath);
                                        }
                                    }
                                }
                                shareDialog.show();
                                break;
                            case 1:
                                // 举报
                                if (detailEntity != null && detailEntity.sponsor != null) {
                                    ReportModel model = new ReportModel();
                                    model.publishPerson = detailEntity.sponsor.id;
                                    model.sourceId = detailEntity.id;
                                    model.publishTime = detailEntity.createTime;
                                    model.sourceName = ReportModel.Type.TopicReport.name();
                                    ReportActivity.start(FreshDetailActivity.this, model);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    void deleteFresh() {
        // The progress dialog is dismissed on both failure and success before anything else runs.
        showProgress(R.string.dialog_loading);
        DataApi.deleteFresh(freshId, new Callback<BaseResult>() {
            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
                Timber.d(error.getMessage());
                error.printStackTrace();
            }

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                dismissProgress();
                if (baseResult != null) {
                    if (baseResult.result) {
                        ToastUtil.showToast("删除成功");
                        // Setting eventType before onBackPressed makes the posted TopicEvent carry
                        // delete, so listeners can remove the post. onBackPressed then finishes
                        // the activity.
                        eventType = TopicEvent.Type.delete;
                        onBackPressed();
                    } else {
                        ToastUtil.showToast("删除失败");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 20485 is the request code that the header's view-all tap passes to
            // AllFreshCommentActivity.start. A RESULT_OK from that screen refreshes the first
            // comments.
            if (requestCode == 20485) {
                // 重新加载评论列表
                loadComments();
            }
        }
    }

    /**
     * Stays refresh unless deleteFresh succeeds.
     */
    private TopicEvent.Type eventType = TopicEvent.Type.refresh;

    @Override
    public void onBackPressed() {
        // The event is posted on every exit through this method, including the title-bar back
        // button, which calls it too. Counts are added only when a detail was loaded.
        TopicEvent event = new TopicEvent();
        event.type = eventType;
        event.id = freshId;

        if (detailEntity != null) {
            event.commentCount = detailEntity.commentCount;
            event.praisedCount = detailEntity.praisedCount;
            event.isPraised = detailEntity.isPraised;
        }

        EventBus.getDefault().post(event);
        // After a delete, finish() is called in place of super.onBackPressed(), so the exit skips
        // the default back handling.
        if (eventType == TopicEvent.Type.delete) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_detail);
        // Injection must come right after setContentView, since every later line uses the injected
        // views.
        ButterKnife.inject(this);

        screenWidth = UIUtil.getScreenWidth(this);
        screenHeight = UIUtil.getScreenHeight(this);

        mTitleBar.setTitle(R.string.fresh_detail);
        // The id is read before initViews because the HeaderViewHolder constructor passes freshId
        // to the comment adapter and the view-all handler.
        freshId = getIntent().getStringExtra("serializable_data");

        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });
        mEmptyView.setOnClickListener(emptyRetryListener);
        initViews();

        //转场动画
        ViewCompat.setTransitionName(headerHolder.mVP, "com.valvanor.ccplus.extraImage");
        // 加载帖子详情
        loadDetail(freshId);

        // 加载帖子评论
        loadComments();
    }

    /**
     * Owns the header views. bindDetail fills them from the post, bindComments fills the comment
     * preview, and MyAdapter with Transformer resizes the image pager to the current page.
     */
    class HeaderViewHolder {
        ImageView icon;
        TextView name;
        TextView follow;
        TransformViewPager mVP;
        HrefTextView mContent;
        TextView praiseCount;
        TextView colleCount;
        NoScrollListView mCommentLV;
        TextView mViewAllTv; // 查看所有评论
        TextView mTitleComment;
        LinearLayout mViewAll;
        TextView mAdddressTv;
        TextView mIdicatorTv;
        MyAdapter pagerAdapter;
        ImageView myIcon;
        TextView mEditText;// 写入评论的,
        TextView mTimeTv;

        public HeaderViewHolder(View contentView) {
            // The constructor assigns the outer activity's commentAdapter, so the activity and the
            // holder share one adapter.
            ButterKnife.inject(this, contentView);

            commentAdapter = new FreshCommentAdatper(FreshDetailActivity.this, freshId);
            mCommentLV.setAdapter(commentAdapter);
            mViewAll.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllFreshCommentActivity.start(FreshDetailActivity.this, freshId, false,
                            20485);
                }
            });

            // 本人的头像
            SmartiInfo.UserInfo user = PrefUtil.getUserInfo();
            if (user != null) {
                // An empty photoUrl is turned into null because Picasso rejects an empty path but
                // accepts null, showing the placeholder instead. Without a saved user, myIcon
                // keeps its layout image.
                Picasso.with(FreshDetailActivity.this).load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl).transform(TransformPicasso.roundedTransform(150.0F)).centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(myIcon);
            }
            // The Transformer reads pagerAdapter and its primary layout, which are set once
            // bindDetail has built MyAdapter.
            mVP.setPageTransformer(true, new Transformer());
        }

        public void bindComments(Context pContext, FreshCommentResp data) {
            // Avatar URLs in the comments are relative to the response's filePreviewUrl, so the
            // base is set before any items.
            commentAdapter.setAvatarBaseUrl(data.filePreviewUrl);
            // 条目数为0时隐藏
            if (data.list.size() == 0) {
                mCommentLV.setVisibility(View.GONE);
                mTitleComment.setVisibility(View.GONE);
                mViewAll.setVisibility(View.GONE);
            } else {
                mTitleComment.setVisibility(View.VISIBLE);
                mCommentLV.setVisibility(View.VISIBLE);
            }

            // 条目数为1到3条的时候
            if (data.list.size() > 0 && 3 >= data.list.size()) {
                mViewAll.setVisibility(View.GONE);
                commentAdapter.setItems3(data.list);
            }

            // 大于3条的时候
            if (3 < data.list.size()) {
                mViewAll.setVisibility(View.VISIBLE);
                mViewAllTv.setText(String.format(getString(R.string.view_all_comments),
                        String.valueOf(data.totalRecords)));
                List list = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    list.add(data.list.get(i));
                }
                commentAdapter.setItems3(list);
            }
        }

        public void bindDetail(Context context, final FreshDetailResp.Entity entity) {
            mContent.setHrefText(entity.content, new HrefTextView.SpanClickListener() {
                @Override
                public void onSpanClick(View view, String url) {
                    //Navigate to url
                    ToActivity.openWebPageNoNavi(FreshDetailActivity.this, "", url);
                }
            });

            // 地址
            if (!TextUtils.isEmpty(entity.address)) {
                mAdddressTv.setVisibility(View.VISIBLE);
                // Addresses longer than 10 characters are cut to 10 plus "...". For example,
                // "abcdefghijkl" (12 characters) becomes "abcdefghij...".
                String address =
                        entity.address.length() > 10 ? entity.address.substring(0, 10) + "..." : entity.address;
                mAdddressTv.setText(address);
            } else {
                mAdddressTv.setVisibility(View.GONE);
                mAdddressTv.setText("");
            }

            colleCount.setText(entity.collectCount + getString(R.string.favorites));
            praiseCount.setText(entity.praisedCount + getString(R.string.likes));

            // A listener with an empty doClick makes praiseCount take taps without doing anything.
            praiseCount.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                }
            });

            // 用户信息
            if (entity.sponsor != null) {
                name.setText(entity.sponsor.nickName);
                mTimeTv.setText(entity.createTime);
                // The author's avatar path is relative, so it is joined to the entity's
                // filePreviewUrl.
                Picasso.with(FreshDetailActivity.this).load(
                        entity.filePreviewUrl + entity.sponsor.photoUrl).error(R.drawable.default_circle).transform(TransformPicasso.roundedTransform(150.0F)).placeholder(R.drawable.default_circle).centerCrop().fit().into(icon);

                // One listener serves both the name and the avatar. It opens the author's profile
                // by sponsor id.
                DebouncingClickListener clickListener = new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        PersonalInfoActivity.startForUser(FreshDetailActivity.this, entity.sponsor.id);
                    }
                };
                name.setOnClickListener(clickListener);
                icon.setOnClickListener(clickListener);
            }

            // 图片
            if (entity.imageLabelList != null && entity.imageLabelList.size() > 0) {
                // The indicator starts at 1 of N and is updated from onPageSelected. A post
                // without images keeps any earlier adapter and indicator text.
                mIdicatorTv.setText("1/" + entity.imageLabelList.size());
                pagerAdapter = new MyAdapter(FreshDetailActivity.this, entity.imageLabelList);
                mVP.setAdapter(pagerAdapter);
                mVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        mIdicatorTv.setText((i + 1) + "/" + pagerAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        }

        /**
         * Changes the pager's height while swiping so that it blends between the current page's
         * height and the neighbour's. Both heights are capped the same way as in setPrimaryItem.
         */
        class Transformer implements ViewPager.PageTransformer {

            @Override
            public void transformPage(View page, float position) {
                int targetHeight = ((ImageTagLayout) page).getFullHeight();
                // An image taller than 1.5 screen heights is not shown at full height; the pager
                // uses screenWidth instead.
                if (targetHeight > screenHeight * 1.5f) {
                    Timber.d("图片太大");
                    targetHeight = screenWidth;
                }

                int primaryHeight = pagerAdapter.getPrimaryLayout().getFullHeight();
                if (primaryHeight > screenHeight * 1.5f) {
                    Timber.d("图片太大");
                    primaryHeight = screenWidth;
                }
                if (targetHeight != primaryHeight){
                    // The height equals targetHeight at position 0 and primaryHeight at position
                    // ±1. For example, target 800 and primary 600 give delta 200, so position -0.5
                    // gives 800 - 200 * 0.5 = 700.
                    float deltaHeight = targetHeight - primaryHeight;
                    if (position < -1)
                    {
                        //[-Infinity,-1)
                    }
                    else if(position<=0)
                    {
                        //[-1,0]
                        //1.向左
                        //2.target->primary
                        mVP.setHeight((int) (targetHeight - deltaHeight * (-position)));
                        mVP.requestLayout();
                    }
                    else if(position<=1)
                    {
                        //(0,1]
                        //1.向右
                        //2.primary->target
                        mVP.setHeight((int) (targetHeight - deltaHeight * (position)));
                        mVP.requestLayout();
                    }
                }
            }
        }

        /**
         * Builds one ImageTagLayout per image. It records the primary page so that Transformer and
         * the pager height follow the page being shown.
         */
        class MyAdapter extends PagerAdapter {
            Context context;
            List<FreshImage> images;
            ImageTagLayout primaryLayout;

            public MyAdapter(Context pContext, List<FreshImage> pImages) {
                context = pContext;
                images = pImages;
            }

            public ImageTagLayout getPrimaryLayout() {
                return primaryLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FreshImage image = images.get(position);
                // When paserSize reports no size, the page falls back to a square of screenWidth.
                // Otherwise its height is screenWidth scaled by height over width.
                boolean hasRatio = image.paserSize();
                int targetHeight = screenWidth;
                if (hasRatio) {
                    float ratio = image.height / image.width;
                    targetHeight = (int) (screenWidth * ratio);
                }
                ImageTagLayout layout = new ImageTagLayout(context);
                layout.setHeight(targetHeight);
                // The layout keeps the uncapped targetHeight. Only the pager height below is
                // capped when the width or height exceeds 1.5 screen heights.
                layout.setImageInfo(detailEntity.filePreviewUrl, image,
                        screenWidth, targetHeight, hasRatio);
                if (image.width> screenHeight * 1.5f ||
                        targetHeight > screenHeight * 1.5f){
                    targetHeight = screenWidth;
                }
                // Every newly built page resizes the pager. setPrimaryItem later sets it again to
                // match the page actually shown.
                mVP.setHeight(targetHeight);
                mVP.requestLayout();
                Timber.d("screenWidth:"+screenWidth+"  height:"+targetHeight);
                container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return layout;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the layout itself as the key, so identity comparison is
                // enough.
                return view == o;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // primaryLayout stays null until the pager reports its first primary item.
                // Transformer reads it on every frame.
                primaryLayout = (ImageTagLayout) object;
                int targetHeight = primaryLayout.getFullHeight();
                if (targetHeight > screenHeight * 1.5f) {
                    Timber.d("图片太大");
                    targetHeight = screenWidth;
                }
                mVP.setHeight(targetHeight);
                mVP.requestLayout();
            }
        }
    }
}

/*
 * Shows the detail of a single hawk-eye post in a list whose only content is a header built from
 * layout, with a like button, reply entry and overflow menu below. launch passes the post id in
 * the "serializable_data" extra with a shared-image transition. onCreate injects views, builds the
 * header holder, then starts loadDetail and loadComments, whose callbacks fill the holder.
 * loadDetail stores hawkEyeEntity and filePreviewUrl, which praise, the share/report menu, sponsor
 * photo loading and the image pager all read afterwards. On back, the latest like state is posted
 * on EventBus.
 */
package com.valvanor.ccplus.ui.hawkeye;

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
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.HawkEye;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.AllLikedActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;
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

public class HawkEyeDetailActivity extends BaseActivity {

    /**
     * Bound by the view injector during ButterKnife.inject in onCreate; null before that call.
     */
    TitleBar titleBar;
    AdapterEmptyView emptyView;
    ListView listView;
    ImageView praiseIcon;
    TextView praiseLabel;
    LinearLayout praiseLayout;
    TextView commentText;
    TextView collectText;

    /**
     * The header is the whole visible content of the list: post images, text, counts, comment
     * preview and reply box.
     */
    View headerView;
    public HeaderViewHolder headerHolder;
    /**
     * Read from the intent in onCreate before initViews, because the header holder's constructor
     * passes it to the comment adapter.
     */
    String hawkEyeId;
    /**
     * Assigned by HeaderViewHolder's constructor rather than by the activity itself.
     */
    FreshCommentAdatper commentAdapter;
    /**
     * Created on the first share choice and reused afterwards; its URL, title, content and image
     * are set only at that creation.
     */
    private ShareDialog shareDialog;

    /**
     * Null until loadDetail succeeds; praise, the report menu item and onBackPressed all check for
     * null before using it.
     */
    private HawkEye.HawkEyeEntity hawkEyeEntity;
    /**
     * Prefix from the detail response; sponsor photo paths and image short paths are appended to
     * it to form full image URLs.
     */
    private String filePreviewUrl;

    /**
     * A null caller falls back to MainActivity.getInstance(). The transition name given to
     * transitionImage matches the one onCreate sets on the header pager, so the image animates
     * into the pager.
     */
    public static void launch(AppCompatActivity activity, View transitionImage, String hawkEyeId) {
        if (activity == null) {
            activity = MainActivity.getInstance();
        }

        final ActivityOptionsCompat activityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionImage, "com.valvanor.ccplus.extraImage");

        final Intent intent = new Intent(activity, HawkEyeDetailActivity.class);
        intent.putExtra("serializable_data", hawkEyeId);
        ActivityCompat.startActivity(activity,
                intent, activityOptions.toBundle());
    }

    /**
     * Requests the opposite of the current state, so a post with isPraised 0 sends true and one
     * with 1 sends false. When the detail has not loaded yet the entity is null and the tap does
     * nothing.
     */
    private void praise(final HawkEye.HawkEyeEntity hawkEyeEntity) {
        if (hawkEyeEntity != null) {
            DataApi.praiseHawkEye(hawkEyeEntity.id, !hawkEyeEntity.isPraised(), new Callback<PraiseResult>() {
                @Override
                public void onFailure(HttpError error) {
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }

                @Override
                public void onSuccess(PraiseResult praiseResult, Response response) {
                    if (praiseResult.result) {
                        // The local flag is flipped rather than read back, so the icon follows the
                        // request that just succeeded.
                        hawkEyeEntity.isPraised = hawkEyeEntity.isPraised() ? 0 : 1;
                        // The server count is stored as a non-negative number; a reply of -3 is
                        // kept as 3.
                        hawkEyeEntity.praisedCount = Math.abs(praiseResult.praisedCount);
                        Timber.d(praiseResult.toJson());
                        updatePraiseState(hawkEyeEntity, true);
                    } else {
                        ToastUtil.showToast(getString(R.string.like_failed));
                    }
                }
            });
        }

    }

    /**
     * Count text is the number followed by the likes string, for example 12 then the suffix. Only
     * a change into the liked state animates; loadDetail passes false so the first display never
     * animates.
     */
    private void updatePraiseState(HawkEye.HawkEyeEntity entity, boolean isAnimate) {

        praiseIcon.setImageResource(entity.isPraised() ? R.drawable.cc3_ic_fresh_detail_like
                : R.drawable.cc3_ic_fresh_detail_unlike);
        headerHolder.praiseCountView.setText(entity.praisedCount + getString(R.string.likes));

        if (isAnimate && entity.isPraised()) {
            LikeAnimator likeAnimator = new LikeAnimator();
            likeAnimator.animate(praiseIcon, 500L, 0L,
                    new AccelerateDecelerateInterpolator(), null);
        }
    }

    /**
     * A null entity leaves the header as inflated.
     */
    private void bindHeader(HawkEye.HawkEyeEntity data) {
        if (data != null)
            headerHolder.bindEntity(this, data);

    }

    /**
     * The header is added before setAdapter, which older ListView versions require. The empty
     * ArrayAdapter gives the list no rows of its own, so only the header shows.
     */
    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.header_cc3_hawkeye_detail, null);
        headerHolder = new HeaderViewHolder(headerView);
        listView.addHeaderView(headerView);

        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));
        //评论
        headerHolder.editText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                ToActivity.openHawkEyeReply(HawkEyeDetailActivity.this, hawkEyeId, null, false);
            }
        });
        titleBar.setIconRight(R.drawable.cc_ic_top_overflow);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                showMenu();
            }
        });
    }

    /**
     * Always asks for page 1. Failures are ignored, and a response without result true leaves the
     * comment preview unchanged. Also rerun by the retry listener and after the full comment
     * screen returns RESULT_OK.
     */
    public void loadComments() {
        DataApi.fetchHawkEyeComments(hawkEyeId, 1, new Callback<FreshCommentResp>() {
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
     * Dispatches by view id from the injected listeners; the collect case only logs.
     */
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.fresh_detail_praise_ll:
                Timber.d("点赞");
                praise(hawkEyeEntity);
                break;
            case R.id.fresh_detail_comment_tv:
                Timber.d("评论");
                ToActivity.openHawkEyeReply(this, hawkEyeId, null, false);
                break;
            case R.id.fresh_detail_colle_tv:
                Timber.d("收藏");
                break;

            default:
                break;
        }
    }

    public void showComments(FreshCommentResp data) {
        headerHolder.bindComments(this, data);
    }

    /**
     * Taps on the empty view reload only when it is showing a non-normal state, then refetch both
     * detail and comments.
     */
    DebouncingClickListener retryListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            if (emptyView.getState() != AdapterEmptyView.State.normal) {
                emptyView.showLoading();
                emptyView.show();

                loadDetail(hawkEyeId);
                loadComments();
            }
        }
    };

    /**
     * The entity and preview URL are stored before bindHeader because bindEntity and the image
     * adapter read filePreviewUrl. A null response or result false shows the error state, and a
     * transport failure shows the network error.
     */
    void loadDetail(String freshNewsId) {
        DataApi.fetchHawkEyeDetail(freshNewsId, new Callback<HawkEye>() {
            @Override
            public void onFailure(HttpError error) {
                emptyView.showNetError();
            }

            @Override
            public void onSuccess(HawkEye hawkEye, Response response) {
                if (hawkEye != null && hawkEye.result) {
                    hawkEyeEntity = hawkEye.hawkEye;
                    filePreviewUrl = hawkEye.filePreviewUrl;
                    bindHeader(hawkEyeEntity);
                    updatePraiseState(hawkEyeEntity, false);
                    emptyView.hide();
                } else {
                    emptyView.showError();
                }

            }
        });
    }

    /**
     * Item indexes map as 0 share, 1 report, 2 cancel; cancel falls to default and only dismisses.
     */
    void showMenu() {
        new AlertDialog.Builder(this).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                        new String[]{getString(R.string.share), getString(R.string.report), getString(R.string.cancel)}),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                if (shareDialog == null) {
                                    shareDialog = new ShareDialog(HawkEyeDetailActivity.this);
                                    // The share link is baseApiUrl with "mobile" removed, then the
                                    // share page path and the post id.
                                    shareDialog.setShareUrl(DataApi.baseApiUrl.replace("mobile", "")
                                            + "cc/choice/share/noveltyShare.html?id=" + hawkEyeId);
                                    if (hawkEyeEntity != null) {
                                        shareDialog.setShareTitle("新鲜事");
                                        shareDialog.setShareContent(hawkEyeEntity.content);
                                        if (hawkEyeEntity.imageInfo != null)
                                            shareDialog.setShareImageUrl(filePreviewUrl + hawkEyeEntity.imageInfo.imgShortPath);
                                    }
                                }
                                shareDialog.show();
                                break;
                            case 1:
                                // Without a loaded entity and sponsor the report choice does
                                // nothing, but the dialog is still dismissed below.
                                if (hawkEyeEntity != null && hawkEyeEntity.sponsor != null) {
                                    ReportModel reportModel = new ReportModel();
                                    reportModel.publishPerson = hawkEyeEntity.sponsor.id;
                                    reportModel.sourceId = hawkEyeEntity.id;
                                    reportModel.sourceName = ReportModel.Type.TopicReport.name();
                                    ReportActivity.start(HawkEyeDetailActivity.this, reportModel);
                                }
                                break;

                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 0x5005 is the request code the header passes when opening the full comment list; a RESULT_OK
     * return refreshes the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0x5005) {
            loadComments();
        }
    }

    /**
     * What onBackPressed posts; the delete branch there finishes directly instead of calling
     * super.
     */
    private TopicEvent.Type eventType = TopicEvent.Type.refresh;

    /**
     * The title bar's back button also comes here. The event always carries the id, and carries
     * praise count and flag only once the detail has loaded, so subscribers receive the like state
     * current at exit.
     */
    @Override
    public void onBackPressed() {

        TopicEvent event = new TopicEvent();
        event.type = eventType;
        event.id = hawkEyeId;

        if (hawkEyeEntity != null) {
            event.praisedCount = hawkEyeEntity.praisedCount;
            event.isPraised = hawkEyeEntity.isPraised == 1;
        }

        EventBus.getDefault().post(event);

        if (eventType == TopicEvent.Type.delete) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters: views must be injected before initViews, and the id must be read before
     * initViews creates the holder that uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawk_detail);

        ButterKnife.inject(this);
        titleBar.setTitle(R.string.hawk_detail);
        hawkEyeId = getIntent().getStringExtra("serializable_data");
        titleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                onBackPressed();
            }
        });
        emptyView.setOnClickListener(retryListener);

        initViews();
        // Must match the name used in launch, and can only run after initViews has created
        // headerHolder.
        ViewCompat.setTransitionName(headerHolder.pager, "com.valvanor.ccplus.extraImage");

        loadDetail(hawkEyeId);
        loadComments();

    }

    /**
     * Inner class that writes the activity's commentAdapter field and reads its hawkEyeId,
     * filePreviewUrl and pager.
     */
    class HeaderViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView followView;
        TransformViewPager pager;
        HrefTextView contentView;
        TextView praiseCountView;
        TextView colleCountView;
        NoScrollListView commentList;
        TextView viewAllText;
        TextView commentTitle;
        LinearLayout viewAllLayout;
        TextView viewDetailText;
        TextView indicatorText;
        ImageView myIcon;
        TextView editText;
        TextView hawkNameText;

        MyAdapter pagerAdapter;

        public HeaderViewHolder(View view) {
            ButterKnife.inject(this, view);
            // Needs hawkEyeId already set, which onCreate ensures.
            commentAdapter = new FreshCommentAdatper(HawkEyeDetailActivity.this, hawkEyeId);
            commentAdapter.setReplyToReply(true);
            commentList.setAdapter(commentAdapter);
            viewAllLayout.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    AllFreshCommentActivity.start(HawkEyeDetailActivity.this, hawkEyeId, true, 0x5005);
                }
            });
            // An empty or missing photo URL is passed as null, so Picasso shows the placeholder
            // circle; with no stored user the avatar is left as inflated.
            SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
            if (userInfo != null) {
                Picasso.with(HawkEyeDetailActivity.this).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                        .transform(TransformPicasso.roundedTransform(150.0F)).centerCrop().fit()
                        .error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(myIcon);
            }
            pager.setPageTransformer(true, new Transformer());
        }

        /**
         * With 0 comments all three comment views are hidden. With 1 to 3, all are shown without
         * "view all". With more, only the first 3 are shown and the link shows the total; for
         * example 5 items and total 20 give 3 rows and a label with "20".
         */
        public void bindComments(Context context, FreshCommentResp data) {

            commentAdapter.setAvatarBaseUrl(data.filePreviewUrl);
            if (data.list.size() == 0) {
                commentList.setVisibility(View.GONE);
                commentTitle.setVisibility(View.GONE);
                viewAllLayout.setVisibility(View.GONE);
            } else {
                commentTitle.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.VISIBLE);
            }
            if (data.list.size() > 0 && 3 >= data.list.size()) {
                viewAllLayout.setVisibility(View.GONE);
                commentAdapter.setItems3(data.list);

            }
            if (3 < data.list.size()) {
                viewAllLayout.setVisibility(View.VISIBLE);
                viewAllText.setText(String.format(getString(R.string.view_all_comments), String.valueOf(data.total)));
                // Copies the first three entries by index instead of passing a sublist.
                List datas = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    datas.add(data.list.get(i));
                }
                commentAdapter.setItems3(datas);
            }
        }

        /**
         * Called on each successful detail load; every call reinstalls the click listeners, and
         * the pager adapter is rebuilt only when image info is present.
         */
        public void bindEntity(final Context context, final HawkEye.HawkEyeEntity data) {

            hawkNameText.setText(data.name);
            contentView.setHrefText(data.simpleDesc, new HrefTextView.SpanClickListener() {
                @Override
                public void onSpanClick(View view, String url) {
                    ToActivity.openWebPageNoNavi(HawkEyeDetailActivity.this,
                            "", url);
                }
            });
            viewDetailText.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // type 0: the content is HTML shown in the web page screen
                    if (data.type == 0) {
                        // The HTML is placed under "html_data" in StringUtil.dataCache instead of
                        // the intent; the intent carries only the title and the loadhtmldata flag.
                        StringUtil.dataCache.put("html_data", data.content);
                        Intent intent = new Intent(HawkEyeDetailActivity.this, WebActivity.class);
                        intent.putExtra("url_title", data.name);
                        intent.putExtra("loadhtmldata", true);
                        startActivity(intent);
                    } else {
                        ToActivity.openWebPageNoNavi(HawkEyeDetailActivity.this,
                                "", data.url);
                    }
                }
            });
            praiseCountView.setText(data.praisedCount + getString(R.string.likes));
            praiseCountView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    AllLikedActivity.start(HawkEyeDetailActivity.this, data.id, true);

                }
            });

            if (data.sponsor != null) {
                nameView.setText(data.sponsor.nickName);
                Picasso.with(HawkEyeDetailActivity.this).load(filePreviewUrl + data.sponsor.photoUrl)
                        .error(R.drawable.default_circle)
                        .transform(TransformPicasso.roundedTransform(150.0F)).placeholder(R.drawable.default_circle)
                        .centerCrop().fit().into(iconView);

                DebouncingClickListener listener = new DebouncingClickListener() {
                    @Override
                    public void doClick(View view) {
                        PersonalInfoActivity.startForUser(HawkEyeDetailActivity.this, data.sponsor.id);

                    }
                };
                nameView.setOnClickListener(listener);
                iconView.setOnClickListener(listener);

            }

            // The indicator is cleared and later set to "position/count" when a page is selected,
            // for example "1/1" for the single image.
            if (data.imageInfo != null) {
                indicatorText.setText("");
                pagerAdapter = new MyAdapter(HawkEyeDetailActivity.this, data.imageInfo);
                pager.setAdapter(pagerAdapter);

                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        indicatorText.setText((position + 1) + "/" + pagerAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }

        /**
         * Blends the pager height between a page's full height and the current page's height as
         * the page slides. With heights 800 and 600 the gap is 200, so at position -0.5 the pager
         * becomes 800 - 200 * 0.5 = 700. Pages further than one width away, or of equal height,
         * leave the height alone.
         */
        class Transformer implements ViewPager.PageTransformer {


            @Override
            public void transformPage(View view, float position) {

                ImageTagLayout imageTagLayout = (ImageTagLayout) view;
                int height = imageTagLayout.getFullHeight();
                int height1 = pagerAdapter.getCurrentLayout().getFullHeight();
                if (height == height1) {
                    return;
                }
                int gap = height - height1;
                if (position < -1) {

                } else if (position <= 0) {
                    pager.setHeight((int) (height - gap * (-position)));
                    pager.requestLayout();
                } else if (position <= 1) {
                    pager.setHeight((int) (height - gap * (position)));
                    pager.requestLayout();
                }

            }
        }

        /**
         * Pages are built from a list that the constructor fills with the one image passed in.
         * currentLayout follows the primary page so Transformer and setPrimaryItem can size the
         * pager to it.
         */
        class MyAdapter extends PagerAdapter {

            Context context;
            List<FreshImage> images;
            int screenWidth;
            ImageTagLayout currentLayout;

            public MyAdapter(Context context, FreshImage entity) {
                this.context = context;
                images = new ArrayList<>();
                images.add(entity);
                screenWidth = UIUtil.getScreenWidth(this.context);
            }

            public ImageTagLayout getCurrentLayout() {
                return currentLayout;
            }

            @Override
            public void destroyItem(ViewGroup viewGroup, int position, Object object) {
                viewGroup.removeView((View) object);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                FreshImage freshImage = images.get(position);

                // When the size parses, the height is scaled to screen width keeping the image's
                // aspect ratio; otherwise the page is square at screenWidth.
                boolean success = freshImage.paserSize();
                int height = screenWidth;
                if (success) {
                    height = (int) (freshImage.height / freshImage.width * screenWidth);
                }

                ImageTagLayout imageTagLayout = new ImageTagLayout(context);
                imageTagLayout.setHeight(height);
                // Each new page also resizes the pager itself, which setPrimaryItem then corrects
                // to the current page.
                pager.setHeight(height);
                pager.requestLayout();

                imageTagLayout.setImageInfo(filePreviewUrl, freshImage, screenWidth, height, success);

                Timber.d("screenWidth:" + screenWidth + "  height:" + height);

                viewGroup.addView(imageTagLayout, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
                return imageTagLayout;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            /**
             * ViewPager calls this repeatedly as pages settle; it keeps currentLayout and the
             * pager height matched to the visible page.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {

                currentLayout = (ImageTagLayout) object;
                pager.setHeight((currentLayout.getFullHeight()));
                pager.requestLayout();

            }
        }
    }

}

/*
 * Shows one subject or topic: a header filled from a detail request and, below it, a fragment with
 * its posts. onCreate reads the id, type and hawk-eye flag from the intent, adds the posts
 * fragment and starts loadDetail. The response stores entity and filePreviewUrl, which bindEntity,
 * toggleSubscribe, the post button and share all read. Until the detail arrives entity is null:
 * subscribing does nothing, only bindEntity makes the subscribe view visible, and sharing carries
 * only the link. Successful answers are ignored once the activity is finishing.
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicSubjectDetailResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.hawkeye.HawkWaterFallFragment;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.ShareDialog;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * One subject (zhuanti) or topic (huati): its cover, name, description and subscriber count above
 * its posts, which a WaterFallFragment shows, or a HawkWaterFallFragment for hawk-eye subjects.
 * The user can subscribe, share the subject and post into it.
 */
public class TopicSubjectDetailActivity extends BaseActivity {

    private static final String SUBJECT_DETAIL_PATH = "/topic/getSpecialTopicDetail.json";
    private static final String TOPIC_DETAIL_PATH = "/topic/getTopicDetail.json";

    private String subjectId;
    private WaterFallFragment.TopicType topicType;
    private boolean hawkEye;
    /**
     * The subject or topic from the last successful detail response, null until then; the methods
     * that read it check for null or run only after it has been set.
     */
    private TopicSubjectDetailResp.Entity entity;
    /**
     * Prefix for image short paths, taken from the same response; getImageUrl joins it with the
     * entity's imgShortPath.
     */
    private String filePreviewUrl;

    private TitleBar titleBar;
    private ImageView coverView;
    private TextView nameView;
    private TextView countView;
    private TextView guideView;
    private TextView subscribeView;
    /**
     * Created on the first share and reused afterwards.
     */
    private ShareDialog shareDialog;

    /**
     * Starts the variant whose posts are not hawk-eye items.
     */
    public static void start(Context context, String id, WaterFallFragment.TopicType type) {
        start(context, id, type, false);
    }

    /**
     * @param hawkEye whether the subject's posts are hawk-eye items
     */
    public static void start(Context context, String id, WaterFallFragment.TopicType type, boolean hawkEye) {
        // The keys must match the ones onCreate reads; the type travels as a Serializable extra
        // and onCreate casts it back.
        Intent intent = new Intent(context, TopicSubjectDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("hawkEye", hawkEye);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_subject_detail);
        subjectId = getIntent().getStringExtra("id");
        topicType = (WaterFallFragment.TopicType) getIntent().getSerializableExtra("type");
        hawkEye = getIntent().getBooleanExtra("hawkEye", false);

        titleBar = (TitleBar) findViewById(R.id.topic_subject_title_bar);
        coverView = (ImageView) findViewById(R.id.topic_subject_cover_iv);
        nameView = (TextView) findViewById(R.id.topic_subject_name_tv);
        countView = (TextView) findViewById(R.id.topic_subject_count_tv);
        guideView = (TextView) findViewById(R.id.topic_subject_guide_tv);
        subscribeView = (TextView) findViewById(R.id.topic_subject_subscribe_tv);
        View postView = findViewById(R.id.topic_subject_post_tv);

        titleBar.getRightTv().setText(R.string.share);
        titleBar.setRightBtnOnClickListener(clickListener);
        subscribeView.setOnClickListener(clickListener);
        postView.setOnClickListener(clickListener);
        // Hawk-eye items are not written by users, so such a subject takes no posts.
        postView.setVisibility(hawkEye ? View.GONE : View.VISIBLE);

        // On recreation the fragment manager restores the posts fragment itself; a replace here
        // would swap it for a new instance and lose its state.
        if (savedInstanceState == null) {
            Fragment posts = hawkEye ? HawkWaterFallFragment.newInstance(subjectId)
                    : WaterFallFragment.newInstance(topicType, subjectId, null);
            getSupportFragmentManager().beginTransaction().replace(R.id.topic_subject_content, posts).commit();
        }
        // Runs on every onCreate, recreation included, because entity is not kept in the saved
        // state.
        loadDetail();
    }

    /**
     * One listener serves three views: the subscribe view is matched by reference, the post view
     * by id, and any other view, the title bar's right button, shares.
     */
    private final DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if (v == subscribeView) {
                toggleSubscribe();
            } else if (v.getId() == R.id.topic_subject_post_tv) {
                // A huati subject posts as PublishTopicModel.Type.topic and every other type as
                // subject; the name is null while the detail hasn't loaded.
                FreshReleaseActivity.startWithSubject(TopicSubjectDetailActivity.this,
                        topicType == WaterFallFragment.TopicType.huati ? PublishTopicModel.Type.topic : PublishTopicModel.Type.subject,
                        subjectId, entity != null ? entity.name : null);
            } else {
                share();
            }
        }
    };

    private void loadDetail() {
        // huati loads the topic detail path, and every other type the subject path.
        String path = topicType == WaterFallFragment.TopicType.huati ? TOPIC_DETAIL_PATH : SUBJECT_DETAIL_PATH;
        DataApi.fetchSubjectDetail(path, subjectId, new Callback<TopicSubjectDetailResp>() {
            @Override
            public void onSuccess(TopicSubjectDetailResp resp, Response response) {
                // A null body, result false or a finishing activity leaves the screen unchanged,
                // without a toast.
                if (resp == null || !resp.result || isFinishing()) {
                    return;
                }
                // The entity comes from specialTopicInfo or topicInfo; when both are set,
                // specialTopicInfo is used.
                entity = resp.specialTopicInfo != null ? resp.specialTopicInfo : resp.topicInfo;
                filePreviewUrl = resp.filePreviewUrl;
                if (entity != null) {
                    bindEntity();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // A failure leaves entity as it was, so the header keeps its earlier or empty
                // state.
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.net_error_tip);
            }
        });
    }

    private void bindEntity() {
        titleBar.setTitle(entity.name);
        nameView.setText(entity.name);
        guideView.setText(entity.guide);
        // topic_subject_subscribers must take subscribeCount as its format argument.
        countView.setText(getString(R.string.topic_subject_subscribers, entity.subscribeCount));
        subscribeView.setVisibility(View.VISIBLE);
        // The button names the action a tap will take: unsubscribe while subscribed, subscribe
        // otherwise.
        subscribeView.setText(entity.isSubscribe() ? R.string.topic_subject_unsubscribe : R.string.topic_subject_subscribe);
        // When getImageUrl gives null, Picasso makes no request and shows the placeholder, which
        // is the same default drawable as the error one; fit waits for coverView to be measured
        // and centerCrop fills it.
        Picasso.with(this).load(getImageUrl())
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .centerCrop().fit()
                .into(coverView);
    }

    private String getImageUrl() {
        // The two strings are joined as they are, with no separator added, so the prefix must end
        // where the short path begins; an entity without imageInfo gives null.
        return entity.imageInfo != null ? filePreviewUrl + entity.imageInfo.imgShortPath : null;
    }

    /**
     * The local state and count change only after the server confirms.
     */
    private void toggleSubscribe() {
        // With no detail loaded there is no current state to toggle, so the tap is ignored.
        if (entity == null) {
            return;
        }
        // The requested state is the opposite of the current one, held final for use inside the
        // callback.
        final boolean subscribe = !entity.isSubscribe();
        // The type's enum name, e.g. huati, is sent along with the id.
        DataApi.setAttention(subjectId, topicType.name(), subscribe, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result, Response response) {
                // Only a confirmed change is applied: the count moves by one, e.g. 12 subscribers
                // become 13 on subscribe or 11 on unsubscribe, and bindEntity redraws the header
                // and reloads the cover.
                if (result != null && result.result && !isFinishing()) {
                    entity.setSubscribe(subscribe);
                    entity.subscribeCount += subscribe ? 1 : -1;
                    bindEntity();
                }
            }

            @Override
            public void onFailure(HttpError error) {
                // Nothing changes locally, so the button still shows the old state.
                ToastUtil.showToastById(R.string.net_error_tip);
            }
        });
    }

    private void share() {
        // The dialog and its link are built once; the link depends only on subjectId, which stays
        // fixed for this activity.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            // The link is the API base with every "/mobile" removed, then the share path, then the
            // id.
            shareDialog.setShareUrl(DataApi.baseApiUrl.replace("/mobile", "") + DataApi.shareTopicSubjectPath + subjectId);
        }
        // Title, text and image are set on every share, so a detail loaded after the first share
        // is used; before it loads, the dialog has only its link.
        if (entity != null) {
            shareDialog.setShareTitle(entity.name);
            shareDialog.setShareContent(entity.guide);
            shareDialog.setShareImageUrl(getImageUrl());
        }
        shareDialog.show();
    }
}

/*
 * Shows one activity's detail screen: header views filled from a fetched detail, three tabbed
 * pages (rule, share and comment), and join, quit and comment actions. onCreate inflates and binds
 * the layout, reads the activity id from the launching intent, builds the pages and then requests
 * the detail. bindEntity fills the header and stores the entity, which handleClick later reads to
 * choose between joining and quitting. A successful join or quit updates the stored entity and the
 * button, then asks the comment page to reload its members. Comments are written on a separate
 * screen, and its OK result triggers a comment reload here.
 */
package com.valvanor.ccplus.ui.activitx;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityDetail;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.AllTextActivity;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.CommonFragmentAdapter;
import com.valvanor.ccplus.ui.fragment.ActivityCommentFragment;
import com.valvanor.ccplus.ui.fragment.ActivityRuleFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AppBarStateChangeListener;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;

import timber.log.Timber;

public class ActivityDetail3Activity extends BaseActivity {

    /**
     * The id travels under the "serializable_data" key, which onCreate reads back as a string.
     */
    public static void start(Context context, String activityId) {
        Intent intent = new Intent(context, ActivityDetail3Activity.class);
        intent.putExtra("serializable_data", activityId);
        context.startActivity(intent);
    }


    /**
     * These fields are filled by the view injector during onCreate and stay null until then.
     */
    TextView titleTv;
    TextView joinTv;
    TextView despTv;
    TextView joinCountTv;
    ImageView topBgIv;
    TextView timeTv;
    TextView addressTv;
    TextView tagTv;
    TextView freshTv;
    TextView replyTv;

    ViewPager viewPager;
    PagerSlidingTabStrip2 tabStrip;
    AppBarLayout appBarLayout;

    CommonFragmentAdapter fragmentAdapter;
    ActivityRuleFragment ruleFragment;
    public ActivityCommentFragment commentFragment;
    private String activityId;
    /**
     * Null until the detail request succeeds. handleClick ignores join clicks while it is null.
     */
    private ActivityDetail.Entity entity;

    /**
     * Both strings must be at least four characters long for the year check. When those four
     * characters match, the end time also needs at least five, or substring throws. Matching
     * prefixes show the end time without its first five characters, so the shared leading part
     * appears once. In every case dashes become dots.
     */
    private void showTime(TextView timeTv, ActivityDetail.Entity entity) {
        String startTime = entity.startTime;
        String endTime = entity.endTime;

        // If either time is missing, the view is cleared rather than showing half a range.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            if (startTime.substring(0, 4).equals(endTime.substring(0, 4))) {
                String time = startTime.replaceAll("-", ".") + " - " + endTime.substring(5, endTime.length()).replaceAll("-", ".");
                timeTv.setText(time);
            } else {
                String time = startTime.replaceAll("-", ".") + " - " + endTime.replaceAll("-", ".");
                timeTv.setText(time);
            }
        } else {
            timeTv.setText("");
        }

    }

    /**
     * A null entity leaves every view and the stored entity unchanged. ruleFragment must already
     * exist, which onCreate guarantees by creating it before the request starts.
     */
    private void bindEntity(final ActivityDetail.Entity entity) {
        if (entity == null) {
            return;
        }
        // Stored so that the join buttons and the join and quit callbacks can read and flip
        // isJoin.
        this.entity = entity;
        ruleFragment.loadRule(entity.rule);
        titleTv.setText(entity.name);

        joinCountTv.setText(getString(R.string.participants) + entity.joinCount);
        despTv.setText(entity.introduction);
        // The description view may show the introduction cut short. Tapping it opens the whole
        // text on its own screen.
        despTv.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                AllTextActivity.start(ActivityDetail3Activity.this, entity.introduction);
            }
        });

        showTime(timeTv, entity);
        addressTv.setText(entity.location);

        // An expired activity shows the end label and background whatever isJoin is. Otherwise the
        // label and background both follow isJoin.
        if (entity.isExpired()) {
            joinTv.setText(R.string.end);
            joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired2);
        } else {
            joinTv.setText(entity.isJoin ? getString(R.string.sign_out) : getString(R.string.sign_up));
            joinTv.setBackgroundResource(entity.isJoin ? R.drawable.cc3_ic_ac_quite2 : R.drawable.cc3_ic_ac_join2);
        }
        // Only the first label is shown. With no labels, the tag view keeps whatever text it
        // already had.
        if (entity.labelList != null && entity.labelList.size() > 0) {
            tagTv.setText(entity.labelList.get(0).name);
        }
        // The image URL is the preview base joined directly to the image path. Tagging the request
        // with this activity lets Picasso pause or cancel it by that tag.
        Picasso.with(this).load(entity.filePreviewUrl + entity.imgPath).tag(this).centerCrop().fit().into(topBgIv);
    }

    void back() {
        finish();
    }

    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.ac_detail_top_join_tv:
            case R.id.ac_detail_join_tv:
                // Before the detail has loaded there is no join state to read, so the click is
                // dropped.
                if (entity == null) break;

                if (entity.isJoin) {
                    quitActivity();
                } else {
                    joinActivity();
                }
                break;
            case R.id.ac_detail_fresh_tv:
                FreshReleaseActivity.start(this, PublishTopicModel.Type.activity, activityId);
                break;
            case R.id.ac_detail_comment_tv:
                openComment(true, null);
                break;
        }
    }

    /**
     * comment is null for a new top-level comment, or the comment being replied to. The request
     * code 14360 is the one onActivityResult checks.
     */
    public void openComment(boolean showKeyboard, TopicComment comment) {
        Intent intent = new Intent(ActivityDetail3Activity.this, AllActivityCommentActivity.class);
        intent.putExtra("activityId", activityId);
        // isExpired is always sent as false, whatever the entity says.
        intent.putExtra("isExpired", false);
        intent.putExtra("showKeyboard", showKeyboard);
        intent.putExtra("parentComment", comment);
        startActivityForResult(intent, 14360);
    }

    /**
     * The progress dialog is dismissed on every outcome. A null result or a server-side refusal
     * also shows a toast.
     */
    public void joinActivity() {
        showProgress(R.string.loading);
        DataApi.joinActivity(activityId, new Callback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                if (baseResult == null) {
                    dismissProgress();
                    ToastUtil.showToastById(R.string.failed);
                } else if (baseResult.result) {
                    dismissProgress();
                    // The entity must be set at this point, which handleClick ensures before
                    // calling. Flipping isJoin makes the next click on either join button send a
                    // quit.
                    entity.isJoin = true;
                    joinTv.setText(getString(R.string.sign_out));
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite2);
                    commentFragment.loadMembers();
                } else {
                    dismissProgress();
                    ToastUtil.showToast(baseResult.errorMsg);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }
        });
    }

    /**
     * Mirror of joinActivity with the same dismiss behaviour: the progress is dismissed on every
     * outcome.
     */
    public void quitActivity() {
        showProgress(R.string.loading);
        DataApi.exitActivity(activityId, new Callback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult, Response response) {
                if (baseResult == null) {
                    dismissProgress();
                    ToastUtil.showToastById(R.string.failed);
                } else if (baseResult.result) {
                    dismissProgress();
                    // Resets isJoin so that the next click on either join button sends a join
                    // again.
                    entity.isJoin = false;
                    joinTv.setText(R.string.sign_up);
                    joinTv.setBackgroundResource(R.drawable.cc3_ic_ac_join2);
                    commentFragment.loadMembers();
                } else {
                    dismissProgress();
                    ToastUtil.showToast(baseResult.errorMsg);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                ToastUtil.showToastById(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the comment screen reloads comments. Cancelled results and other
        // request codes do nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 14360:
                    if (commentFragment != null) {
                        commentFragment.loadComments();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar tint applies only on API 19 exactly, not on later versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }

        setContentView(R.layout.activity_activity_new_detail);
        // Injection must follow setContentView, since every bound view is a required lookup in the
        // inflated layout.
        ButterKnife.inject(this);
        // Read before the pages are built, because the share and comment pages and both join calls
        // use it.
        activityId = getIntent().getStringExtra("serializable_data");

        tabStrip.setTextColorNormal(getResources().getColor(R.color.cc_sub_title));
        tabStrip.setTextColorSelected(getResources().getColor(R.color.cc_title));
        fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());

        ruleFragment = ActivityRuleFragment.newInstance();
        fragmentAdapter.addFragment(ruleFragment, getString(R.string.rule));
        fragmentAdapter.addFragment(WaterFallFragment.newInstance(WaterFallFragment.TopicType.activity, activityId, null), getString(R.string.share));
        commentFragment = ActivityCommentFragment.newInstance(activityId);
        fragmentAdapter.addFragment(commentFragment, getString(R.string.comment));
        // With three pages, a limit of 3 keeps every created page alive off screen. The rule and
        // comment pages therefore stay available for loadRule, loadMembers and loadComments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentAdapter);
        tabStrip.setViewPager(viewPager);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int delta) {

            }
        });

        // A failed request or a false result leaves the header unfilled and entity null, so the
        // join buttons stay inert.
        DataApi.fetchActivityDetail(activityId, new Callback<ActivityDetail>() {
            @Override
            public void onSuccess(ActivityDetail activityDetail, Response response) {
                if (activityDetail != null && activityDetail.result) {
                    bindEntity(activityDetail.entity);
                }
            }

            @Override
            public void onFailure(HttpError error) {

            }
        });
    }
}

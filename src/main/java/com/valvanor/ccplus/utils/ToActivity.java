/*
 * Static helpers that build an Intent for a target screen, attach extras and start it, so callers
 * never touch Intent keys themselves. The same extra keys mean different things per screen:
 * "serializable_data" holds a company object for Invite2CompActivity but a string for
 * FriendInfoActivity and ReplyActivity. The receiving screen must read the key with the matching
 * type. A few helpers start for a result, and the caller's onActivityResult must check the same
 * request code. The two start* helpers need MainActivity.getInstance() to return a live instance.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.ui.IntroActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.account.FindPwdActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.account.RegisterActivity;
import com.valvanor.ccplus.ui.activitx.AllActivityActivity;
import com.valvanor.ccplus.ui.company.CreateEcCompActivity;
import com.valvanor.ccplus.ui.company.Invite2CompActivity;
import com.valvanor.ccplus.ui.company.JoinECActivity;
import com.valvanor.ccplus.ui.feedback.FeedbackActivity;
import com.valvanor.ccplus.ui.friends.AddFriendsActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.ccplus.ui.image.BigImageActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.message.EcMsgActivity;
import com.valvanor.ccplus.ui.mine.AboutCcActivity;
import com.valvanor.ccplus.ui.mine.MessageControl;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.AllHotTopicActivity;
import com.valvanor.ccplus.ui.topic.AllSubjectActivity;
import com.valvanor.ccplus.ui.topic.AllTopicActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.ui.topic.ReplyActivity;

/**
 * 跳转Activity帮助类
 *
 */
public class ToActivity {

    /**
     * Uses the MainActivity instance both as the Intent's context and as the starter, so no caller
     * context is needed, but it can only run while MainActivity exists.
     */
    public static void startAllTopicActivity() {
        Intent intent = new Intent(MainActivity.getInstance(), AllTopicActivity.class);
        MainActivity.getInstance().startActivity(intent);
    }

    /**
     * The parent comes from the manifest's parent-activity declaration. CLEAR_TOP finishes
     * everything above an existing parent instance in the task, and finish() then removes the
     * current screen too.
     */
    public static void navigateUp(Activity activity) {
        Intent intent = NavUtils.getParentActivityIntent(activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Invite2CompActivity must read the company back with getSerializableExtra under
     * "serializable_data".
     */
    public static void openInviteToCompany(Activity activity, CompanyList.MyCompany myCompany) {
        Intent intent = new Intent(activity, Invite2CompActivity.class);
        intent.putExtra("serializable_data", myCompany);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP returns to an existing MainActivity instance and finishes every screen stacked
     * above it instead of adding a second copy.
     */
    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The image is passed as the Intent's data URI, not as an extra. The cast requires the context
     * to be an Activity, or the fade transition call throws ClassCastException.
     */
    public static void openBigImage(Context context, Uri uri) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.setData(uri);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The Type value travels as a Serializable under "serializable_key".
     */
    public static void openCommonMsg(Context context, CommonMsgActivity.Type type) {
        Intent intent = new Intent(context, CommonMsgActivity.class);
        intent.putExtra("serializable_key", type);
        context.startActivity(intent);
    }

    /**
     * Does nothing if either title or url is null. The current park id is appended with "?" when
     * the url has no query, so "/news" becomes "/news?parkId=7", and with "&" otherwise, so
     * "/news?a=1" becomes "/news?a=1&parkId=7". The result then goes through StringUtil.formatUrl.
     */
    public static void openWebPage(Context context, String title, String url) {
        if (title != null && url != null) {
            ParkList.ParkEntity parkEntity = PrefUtil.getCurrentPark();
            // url加上parkId
            if (!url.contains("?")) {
                url = url + "?parkId=" + parkEntity.id;
            } else {
                url = url + "&parkId=" + parkEntity.id;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url_title", title);
            intent.putExtra("navi_up", false);
            intent.putExtra("url_url", StringUtil.formatUrl(url));
            context.startActivity(intent);
        }
    }

    /**
     * All three identifiers are passed as plain strings; the company id and name use their own
     * keys so FriendInfoActivity can tell them apart from the user string.
     */
    public static void openFriendInfo(Context context, String obj, String companyId, String companyName, boolean isFriend) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", obj);
        intent.putExtra("serializable_key", companyId);
        intent.putExtra("serializable_name", companyName);
        intent.putExtra("isFriend", isFriend);
        context.startActivity(intent);
    }

    /**
     * The request code depends on the calling screen: 20485 from FreshDetailActivity and 21251
     * from AllFreshCommentActivity. The caller's onActivityResult must match that code, and a
     * context of any other type launches nothing.
     */
    public static void openReply(Context context, String referrerPath, String obj1, String replyName, boolean naviUp, boolean isComment) {
        Intent intent = new Intent(context, ReplyActivity.class);
        intent.putExtra("serializable_key", referrerPath);
        intent.putExtra("serializable_data", obj1);
        intent.putExtra("navi_up", naviUp);
        intent.putExtra("replyname", replyName);
        intent.putExtra("isComment", isComment);

        if (context instanceof FreshDetailActivity) {
            ((Activity) context).startActivityForResult(intent, 20485);
        } else if (context instanceof AllFreshCommentActivity) {
            ((Activity) context).startActivityForResult(intent, 21251);
        }
    }

    /**
     * Same request-code choice as openReply, except the first branch checks HawkEyeDetailActivity
     * instead of FreshDetailActivity.
     */
    public static void openHawkEyeReply(Context context, String fresh, String comment, boolean naviUp) {
        Intent intent = new Intent(context, HawkEyeReplyActivity.class);
        intent.putExtra("serializable_key", fresh);
        intent.putExtra("serializable_data", comment);
        intent.putExtra("navi_up", naviUp);

        if (context instanceof HawkEyeDetailActivity) {
            ((Activity) context).startActivityForResult(intent, 20485);
        } else if (context instanceof AllFreshCommentActivity) {
            ((Activity) context).startActivityForResult(intent, 21251);
        }
    }

    /**
     * Passes the company name under "companyName", not "serializable_name" as openFriendInfo does,
     * and adds the isColleague flag.
     */
    public static void openFriendInfoColleague(Context context, String obj, String companyName, boolean isFriend, boolean isColleague) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", obj);
        intent.putExtra("companyName", companyName);
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("isColleague", isColleague);
        context.startActivity(intent);
    }

    /**
     * Sends only the user string and the friend flag; no company extras are set.
     */
    public static void openFriendInfoSimple(Context context, String obj, boolean isFriend) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("serializable_data", obj);
        intent.putExtra("isFriend", isFriend);
        context.startActivity(intent);
    }

    /**
     * Like startAllTopicActivity, it depends on a live MainActivity instance.
     */
    public static void startAllActivity() {
        Intent intent = new Intent(MainActivity.getInstance(), AllActivityActivity.class);
        MainActivity.getInstance().startActivity(intent);
    }

    public static void openRegister(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterActivity.class));
    }

    public static void openIntro(Context context) {
        context.startActivity(new Intent(context, IntroActivity.class));
    }

    /**
     * Builds the same parkId-suffixed url as openWebPage but puts no "navi_up" extra, so
     * WebActivity falls back to its own default for that key.
     */
    public static void openWebPageNoNavi(Context context, String title, String url) {
        if (title != null && url != null) {
            ParkList.ParkEntity parkEntity = PrefUtil.getCurrentPark();
            // url加上parkId
            if (!url.contains("?")) {
                url = url + "?parkId=" + parkEntity.id;
            } else {
                url = url + "&parkId=" + parkEntity.id;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url_title", title);
            intent.putExtra("url_url", StringUtil.formatUrl(url));
            context.startActivity(intent);
        }
    }

    public static void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void openJoinEc(Context context) {
        context.startActivity(new Intent(context, JoinECActivity.class));
    }

    public static void toForgetPwd(Activity activity) {
        activity.startActivity(new Intent(activity, FindPwdActivity.class));
    }

    public static void openCreateEcComp(Context context) {
        context.startActivity(new Intent(context, CreateEcCompActivity.class));
    }

    public static void openEcMsg(Activity activity) {
        activity.startActivity(new Intent(activity, EcMsgActivity.class));
    }

    /**
     * Uses setClass on an empty Intent, which has the same effect as the two-argument constructor.
     */
    public static void openAddFriends(Context context) {
        Intent it = new Intent();
        it.setClass(context, AddFriendsActivity.class);
        context.startActivity(it);
    }

    public static void openMessageControl(Activity activity) {
        activity.startActivity(new Intent(activity, MessageControl.class));
    }

    public static void openAllSubject(Context context) {
        context.startActivity(new Intent(context, AllSubjectActivity.class));
    }

    public static void openMySmarti(Activity activity) {
        activity.startActivity(new Intent(activity, MySmartiActivity.class));
    }

    public static void openAllHotTopic(Context context) {
        context.startActivity(new Intent(context, AllHotTopicActivity.class));
    }

    public static void openAboutCc(Activity activity) {
        activity.startActivity(new Intent(activity, AboutCcActivity.class));
    }

    public static void openFeedback(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    /**
     * Sets both boolean extras to true and starts for request code 104, which the calling
     * Activity's onActivityResult must match to receive the picked images.
     */
    public static void openImageMultiPick(Activity activity) {
        Intent intent = new Intent(activity, ImageMutiPickActivity.class);
        intent.putExtra("serializable_key", true);
        intent.putExtra("serializable_data", true);
        activity.startActivityForResult(intent, 104);
    }
}

package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.fragment.MineFragment;
import com.valvanor.ccplus.ui.fragment.TopicFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeReplyActivity;
import com.valvanor.ccplus.ui.image.ImagesActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.AllHotTopicActivity;
import com.valvanor.ccplus.ui.topic.AllLikedActivity;
import com.valvanor.ccplus.ui.topic.AllSubjectActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.ui.topic.ReplyActivity;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.AccountArea;
import backend.Backend;
import backend.TopicArea;

/**
 * Jobs J28 to J39 and J44 to J46: the topic home, subjects and hot topics and their feeds, the
 * followed feed, reading, liking, keeping, commenting, sharing and deleting posts, who liked,
 * hawk-eye items, reports and pictures in full.
 */
public class TopicJobsTest extends AppTestCase {

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view around the text. */
    static void clickText(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the list row (the child of the RecyclerView) that shows the text. */
    static void clickRow(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of a ListView that shows the text, as a tap on it does. */
    static void clickListRow(View root, String text) {
        View view = find(root, text);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    static MainActivity signedIn(String name) throws Exception {
        registerAccount(name, "secret1");
        return signIn(name, "secret1");
    }

    /** The signed form fields for an account's token. */
    static String auth(String token) {
        return "access_token=" + token + "&st=1&signature=" + Backend.md5("YOUR_SIGNATURE_SALT1" + token);
    }

    /** Another user: registered, signed in through the login call; returns its token. */
    static String author(String name) throws Exception {
        registerAccount(name, "secret1");
        return new JSONObject(post(Backend.S + "/userLogin.json", "loginType=0&userName=" + name + "&password=secret1"))
                .getString("access_token");
    }

    /** A post written through the app's create call; extra is more form fields. Returns its id. */
    static String writePost(String token, String content, String extra) throws Exception {
        String answer = post(Backend.D + "/topic/createNewThing.json", auth(token) + "&parkId=" + PrefUtil.getCurrentPark().id
                + "&content=" + URLEncoder.encode(content, "UTF-8") + extra);
        return new JSONObject(answer).getString("id");
    }

    static String comment(String token, String postId, String content) throws Exception {
        return new JSONObject(post(Backend.D + "/topic/saveComment.json", auth(token) + "&topicId=" + postId
                + "&content=" + URLEncoder.encode(content, "UTF-8"))).getString("id");
    }

    static String inTopic(String id) throws Exception {
        return "&subjectId=" + URLEncoder.encode("\"" + id + "\"", "UTF-8");
    }

    /** Delivers the result of a finished screen to the screen that started it. */
    static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of the list dialog shown last (app or support dialog). */
    static void chooseInDialog(int index) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.support.v7.app.AlertDialog) dialog).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button of the alert dialog shown last. */
    static void pressInDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The topic home, then the hot topic's screen. */
    static TopicSubjectDetailActivity openTopic(MainActivity main, String name) throws Exception {
        final View home = tab(main, 1, TopicFragment.class).getView();
        waitFor(name + " on the topic home", () -> texts(home).contains(name));
        clickText(home, name);
        return awaitNext(TopicSubjectDetailActivity.class);
    }

    /** From the hot topic h1 (晒晒我的工位), the post that shows the text. */
    static FreshDetailActivity openPost(MainActivity main, final String content) throws Exception {
        final TopicSubjectDetailActivity topic = openTopic(main, "晒晒我的工位");
        waitFor("the post in the topic", () -> texts(root(topic)).contains(content));
        clickRow(root(topic), content);
        final FreshDetailActivity detail = awaitNext(FreshDetailActivity.class);
        waitFor("the post", () -> texts(root(detail)).contains(content));
        return detail;
    }

    @Test
    public void topicHomeShowsSubjectsAndHotTopics() throws Exception {
        MainActivity main = signedIn("13800001401");
        final View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("subjects and topics", () -> texts(home).contains("园区美食") && texts(home).contains("晒晒我的工位"));
        assertTrue(texts(home).contains("园区小编"));
        clickText(home, "晒晒我的工位");
        TopicSubjectDetailActivity topic = awaitNext(TopicSubjectDetailActivity.class);
        waitFor("the topic", () -> texts(root(topic)).contains("你的工位长什么样？"));
    }

    @Test
    public void allAndSubscribedSubjectsAreListed() throws Exception {
        MainActivity main = signedIn("13800001402");
        final View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区美食"));
        home.findViewById(R.id.to_more_zhuanti).performClick();
        AllSubjectActivity all = awaitNext(AllSubjectActivity.class);
        waitFor("subjects", () -> texts(root(all)).contains("园区美食") && texts(root(all)).contains("园区鹰眼"));
        clickText(root(all), "园区美食");
        TopicSubjectDetailActivity subject = awaitNext(TopicSubjectDetailActivity.class);
        waitFor("the subject", () -> texts(root(subject)).contains("分享园区周边的好吃的"));
        click(subject, R.id.topic_subject_subscribe_tv);
        waitFor("subscribed", () -> subject.getString(R.string.topic_subject_unsubscribe).equals(text(subject, R.id.topic_subject_subscribe_tv)));
        assertEquals(subject.getString(R.string.topic_subject_subscribers, 1), text(subject, R.id.topic_subject_count_tv));

        tab(main, 6, MineFragment.class).getView().findViewById(R.id.mine_homepage).performClick();
        PersonalInfoActivity homepage = awaitNext(PersonalInfoActivity.class);
        click(homepage, R.id.subscribe_tv);
        AllSubjectActivity subscribed = awaitNext(AllSubjectActivity.class);
        waitFor("my subjects", () -> texts(root(subscribed)).contains("园区美食"));
        assertFalse(texts(root(subscribed)).contains("园区鹰眼"));
    }

    @Test
    public void hotTopicsAreListed() throws Exception {
        MainActivity main = signedIn("13800001403");
        final View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区美食"));
        home.findViewById(R.id.to_more_huati).performClick();
        AllHotTopicActivity all = awaitNext(AllHotTopicActivity.class);
        waitFor("topics", () -> texts(root(all)).contains("晒晒我的工位") && texts(root(all)).contains("午饭吃什么"));
    }

    @Test
    public void aTopicShowsItsPostsAndTakesNewOnes() throws Exception {
        MainActivity main = signedIn("13800001404");
        writePost(author("13800001405"), "楼下新开的面馆不错", inTopic("h2"));
        writePost(author("13800001406"), "我的工位有绿植", inTopic("h1"));
        final TopicSubjectDetailActivity topic = openTopic(main, "晒晒我的工位");
        waitFor("the topic's post", () -> texts(root(topic)).contains("我的工位有绿植"));
        assertFalse(texts(root(topic)).contains("楼下新开的面馆不错"));
        waitFor("the topic's name", () -> texts(root(topic)).contains("你的工位长什么样？"));
        click(topic, R.id.topic_subject_post_tv);
        FreshReleaseActivity release = awaitNext(FreshReleaseActivity.class);
        assertEquals("#晒晒我的工位#", text(release, R.id.topic_release_et));
    }

    @Test
    public void theFollowedFeedShowsPostsOfFollowedUsers() throws Exception {
        MainActivity main = signedIn("13800001407");
        String author = author("13800001408");
        writePost(author, "园区今天的晚霞", "");
        writePost(author("13800001409"), "没关注的人的动态", "");
        String authorId = backend.area(AccountArea.class).byName("13800001408").id;
        post(Backend.D + "/topic/attention.json", auth(StringUtil.getAccessToken()) + "&itemId=" + authorId + "&itemType=guanzhu&status=true");
        final View feed = tab(main, 2, WaterFallFragment.class).getView();
        waitFor("the followed user's post", () -> texts(feed).contains("园区今天的晚霞"));
        assertFalse(texts(feed).contains("没关注的人的动态"));
    }

    @Test
    public void aPostIsReadWithItsComments() throws Exception {
        MainActivity main = signedIn("13800001410");
        String author = author("13800001411");
        String id = writePost(author, "新工位靠窗", inTopic("h1"));
        comment(author, id, "阳光很好");
        FreshDetailActivity detail = openPost(main, "新工位靠窗");
        waitFor("the comment", () -> texts(root(detail)).contains("阳光很好"));
        assertTrue(texts(root(detail)).contains("13800001411"));
    }

    @Test
    public void aPostIsLikedAndUnliked() throws Exception {
        MainActivity main = signedIn("13800001412");
        String id = writePost(author("13800001413"), "工位上的多肉", inTopic("h1"));
        final FreshDetailActivity detail = openPost(main, "工位上的多肉");
        click(detail, R.id.fresh_detail_praise_ll);
        waitFor("liked", () -> ("1" + detail.getString(R.string.likes)).equals(text(detail, R.id.fresh_parise_count_tv)));
        assertEquals(1, backend.area(TopicArea.class).praises.get(id).size());
        click(detail, R.id.fresh_detail_praise_ll);
        waitFor("unliked", () -> ("0" + detail.getString(R.string.likes)).equals(text(detail, R.id.fresh_parise_count_tv)));
    }

    @Test
    public void aPostIsKeptAndItsAuthorFollowed() throws Exception {
        MainActivity main = signedIn("13800001414");
        writePost(author("13800001415"), "工位上的猫", inTopic("h1"));
        final FreshDetailActivity detail = openPost(main, "工位上的猫");
        click(detail, R.id.fresh_detail_colle_tv);
        waitFor("kept", () -> detail.getString(R.string.unfavorite).equals(text(detail, R.id.fresh_detail_colle_tv)));
        assertEquals("1" + detail.getString(R.string.favorites), text(detail, R.id.fresh_colle_count_tv));
        click(detail, R.id.fresh_follow_tv);
        waitFor("followed", () -> detail.getString(R.string.unfollow).equals(text(detail, R.id.fresh_follow_tv)));
        String me = backend.area(AccountArea.class).byName("13800001414").id;
        String author = backend.area(AccountArea.class).byName("13800001415").id;
        assertTrue(backend.area(TopicArea.class).follows.get(me).contains(author));
    }

    @Test
    public void commentsAreWrittenAndRepliedTo() throws Exception {
        MainActivity main = signedIn("13800001416");
        String author = author("13800001417");
        String id = writePost(author, "加班的夜晚", inTopic("h1"));
        comment(author, id, "谁还在公司");
        final FreshDetailActivity detail = openPost(main, "加班的夜晚");
        click(detail, R.id.fresh_detail_comment_tv);
        ReplyActivity reply = awaitNext(ReplyActivity.class);
        type(reply, R.id.topic_reply_et, "我也在");
        click(reply, R.id.yg_toolsbar_right);
        waitFor("sent", reply::isFinishing);
        returnResult(detail, reply);
        waitFor("my comment", () -> texts(root(detail)).contains("我也在"));

        clickText(root(detail), "谁还在公司");
        chooseInDialog(0);
        ReplyActivity answer = awaitNext(ReplyActivity.class);
        type(answer, R.id.topic_reply_et, "一起吃夜宵");
        click(answer, R.id.yg_toolsbar_right);
        waitFor("sent", answer::isFinishing);
        returnResult(detail, answer);
        waitFor("my reply", () -> texts(root(detail)).contains(detail.getString(R.string.reply) + "13800001417:一起吃夜宵"));
    }

    @Test
    public void aBlankCommentIsRefused() throws Exception {
        MainActivity main = signedIn("13800001418");
        writePost(author("13800001419"), "周五下午茶", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "周五下午茶");
        click(detail, R.id.fresh_detail_comment_tv);
        ReplyActivity reply = awaitNext(ReplyActivity.class);
        type(reply, R.id.topic_reply_et, "   ");
        click(reply, R.id.yg_toolsbar_right);
        assertEquals("输入不能为空", lastToast());
        assertFalse(reply.isFinishing());
    }

    @Test
    public void allCommentsAreReadAndMineDeleted() throws Exception {
        MainActivity main = signedIn("13800001420");
        String author = author("13800001421");
        String id = writePost(author, "园区跑团招人", inTopic("h1"));
        for (int i = 1; i <= 3; i++) {
            comment(author, id, "第" + i + "位报名");
        }
        comment(StringUtil.getAccessToken(), id, "算我一个");
        final FreshDetailActivity detail = openPost(main, "园区跑团招人");
        final String viewAll = detail.getString(R.string.view_all_comments, "4");
        waitFor("view all", () -> texts(root(detail)).contains(viewAll));
        assertFalse(texts(root(detail)).contains("第1位报名"));
        clickText(root(detail), viewAll);
        final AllFreshCommentActivity all = awaitNext(AllFreshCommentActivity.class);
        final ListView list = (ListView) all.findViewById(R.id.content_listview);
        waitFor("all comments", () -> {
            // the newest, mine, is the first row
            list.setSelection(0);
            return texts(root(all)).contains("算我一个");
        });
        clickText(root(all), "算我一个");
        chooseInDialog(0);
        pressInDialog(AlertDialog.BUTTON_NEGATIVE);
        waitFor("deleted", () -> !texts(root(all)).contains("算我一个") && texts(root(all)).contains("第3位报名"));
        assertEquals(3, backend.area(TopicArea.class).comments.get(id).size());
    }

    @Test
    public void aPostIsSharedWithoutWeChat() throws Exception {
        MainActivity main = signedIn("13800001422");
        writePost(author("13800001423"), "园区春景", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "园区春景");
        click(detail, R.id.yg_toolsbar_right);
        chooseInDialog(0);
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wx_friend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(detail.getString(R.string.weixin_error_tip), lastToast());
    }

    @Test
    public void myPostIsDeleted() throws Exception {
        MainActivity main = signedIn("13800001424");
        String id = writePost(StringUtil.getAccessToken(), "发错了的新鲜事", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "发错了的新鲜事");
        click(detail, R.id.yg_toolsbar_right);
        chooseInDialog(1);
        pressInDialog(AlertDialog.BUTTON_NEGATIVE);
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertTrue(detail.isFinishing());
        assertNull(backend.area(TopicArea.class).post(id));
    }

    @Test
    public void aPostIsReported() throws Exception {
        MainActivity main = signedIn("13800001425");
        String id = writePost(author("13800001426"), "低价转让发票", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "低价转让发票");
        click(detail, R.id.yg_toolsbar_right);
        chooseInDialog(1);
        final ReportActivity report = awaitNext(ReportActivity.class);
        waitFor("report types", () -> texts(root(report)).contains("垃圾广告"));
        clickListRow(root(report), "垃圾广告");
        type(report, R.id.report_content_et, "广告");
        click(report, R.id.yg_toolsbar_right);
        waitFor("reported", () -> "举报成功".equals(lastToast()));
        assertEquals(id, backend.area(TopicArea.class).reports.get(0).get("sourceId"));
        assertEquals("r1", backend.area(TopicArea.class).reports.get(0).get("reporyTypeId"));
    }

    /** The hawk-eye subject on the topic home, then its item. */
    static HawkEyeDetailActivity openHawkEye(MainActivity main, String name) throws Exception {
        final View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区鹰眼"));
        clickText(home, "园区鹰眼");
        final TopicSubjectDetailActivity subject = awaitNext(TopicSubjectDetailActivity.class);
        waitFor("hawk-eye items", () -> texts(root(subject)).contains("A座楼顶花园本周起对园区员工开放。"));
        clickRow(root(subject), "A座楼顶花园本周起对园区员工开放。");
        final HawkEyeDetailActivity detail = awaitNext(HawkEyeDetailActivity.class);
        waitFor("the item", () -> texts(root(detail)).contains(name));
        return detail;
    }

    @Test
    public void aHawkEyeItemIsLikedCommentedAndOpened() throws Exception {
        MainActivity main = signedIn("13800001427");
        final HawkEyeDetailActivity detail = openHawkEye(main, "新楼顶花园开放");
        click(detail, R.id.fresh_detail_praise_ll);
        waitFor("liked", () -> texts(root(detail)).contains("1" + detail.getString(R.string.likes)));

        click(detail, R.id.fresh_detail_comment_tv);
        HawkEyeReplyActivity reply = awaitNext(HawkEyeReplyActivity.class);
        type(reply, R.id.topic_reply_et, "周末也开吗");
        click(reply, R.id.yg_toolsbar_right);
        waitFor("sent", reply::isFinishing);
        returnResult(detail, reply);
        waitFor("my comment", () -> texts(root(detail)).contains("周末也开吗"));
        clickText(root(detail), "周末也开吗");
        chooseInDialog(0);
        pressInDialog(AlertDialog.BUTTON_NEGATIVE);
        waitFor("deleted", () -> !texts(root(detail)).contains("周末也开吗"));
        assertTrue(backend.area(TopicArea.class).comments.get("k1").isEmpty());

        detail.findViewById(R.id.fresh_detail_view_detail).performClick();
        WebActivity page = awaitNext(WebActivity.class);
        assertEquals("新楼顶花园开放", page.getIntent().getStringExtra("url_title"));
    }

    @Test
    public void whoLikedAHawkEyeItemIsListed() throws Exception {
        MainActivity main = signedIn("13800001428");
        final HawkEyeDetailActivity detail = openHawkEye(main, "新楼顶花园开放");
        click(detail, R.id.fresh_detail_praise_ll);
        final String liked = "1" + detail.getString(R.string.likes);
        waitFor("liked", () -> texts(root(detail)).contains(liked));
        clickText(root(detail), liked);
        final AllLikedActivity likes = awaitNext(AllLikedActivity.class);
        waitFor("who liked", () -> texts(root(likes)).contains("13800001428"));
    }

    /** A photo uploaded to the file server as the app uploads one; returns its storage path. */
    static String upload(int width, int height) throws Exception {
        ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        RequestBody body = new com.squareup.okhttp.MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", "photo.jpg", RequestBody.create(
                        MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .build();
        Response response = new com.squareup.okhttp.OkHttpClient().newCall(new Request.Builder()
                .url(Global.getScaleImageUrl(RuntimeEnvironment.getApplication())).post(body).build()).execute();
        return new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0).getString("storagePath");
    }

    @Test
    public void aTallPictureIsShownInFull() throws Exception {
        MainActivity main = signedIn("13800001429");
        String image = "[{\"imageUrl\":\"" + upload(100, 1000) + "\",\"width\":100,\"height\":1000}]";
        writePost(author("13800001430"), "园区新楼全景", inTopic("h1") + "&imageLabelList=" + URLEncoder.encode(image, "UTF-8"));
        final FreshDetailActivity detail = openPost(main, "园区新楼全景");
        final View full = detail.findViewById(R.id.full_size_view);
        waitFor("the picture", () -> {
            // the image loader hands its results over in batches, every 200 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return full.isShown();
        });
        full.performClick();
        ImagesActivity pictures = awaitNext(ImagesActivity.class);
        final View page = ((ViewGroup) pictures.findViewById(R.id.cc_images_vp)).getChildAt(0);
        waitFor("the picture in full", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return page.findViewById(R.id.webview).isShown();
        });
        assertEquals("file:///android_asset/loadImage.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        pictures.getAssets().open("loadImage.html").close();
    }
}

/*
 * Drives the app's topic screens end to end under Robolectric and checks both what the screens
 * show and what the backend keeps. Each test signs in under its own mobile number, then builds its
 * data through the server's own calls: `author` registers other users, and `writePost`, `comment`
 * and `attention` act with a chosen token. The signed-in user then taps through the screens, and
 * `backend.area(TopicArea.class)` is read directly to check praises, follows, comments, reports
 * and deleted posts. The helpers chain: `openTopic` leads to `openPost`, while `openHawkEye` and
 * `report` start from a post or hawk-eye screen. Lists and details fill asynchronously, so every
 * helper waits for a text to appear before tapping it.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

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
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.TopicArea;

/**
 * Jobs J28 to J39 and J44 to J46: the topic home, subjects and hot topics and their feeds, the
 * followed feed, reading, liking, keeping, commenting, sharing and deleting posts, who liked,
 * hawk-eye items, reports and pictures in full.
 */
public class TopicJobsTest extends AppTestCase {

    /** Another user: registered, signed in through the login call; returns its token. */
    static String author(String name) throws Exception {
        // Every extra author gets the same password; only the name differs, so each test passes
        // numbers no other test uses.
        registerAccount(name, "secret1");
        return token(name);
    }

    /** A post written through the app's create call; extra is more form fields. Returns its id. */
    static String writePost(String token, String content, String extra) throws Exception {
        // The park id is read from the app's preferences, not from the author, so the post lands
        // in the park the signed-in app is showing. The content is URL-encoded, but `extra` is
        // appended as it is, so callers must encode its values, as `inTopic` and the image list
        // do.
        String answer = post(Backend.D + "/topic/createNewThing.json", auth(token) + "&parkId=" + PrefUtil.getCurrentPark().id
                + "&content=" + URLEncoder.encode(content, "UTF-8") + extra);
        return new JSONObject(answer).getString("id");
    }

    /**
     * Writes a comment on the post as the token's user and returns the new comment's id from the
     * JSON answer.
     */
    static String comment(String token, String postId, String content) throws Exception {
        return new JSONObject(post(Backend.D + "/topic/saveComment.json", auth(token) + "&topicId=" + postId
                + "&content=" + URLEncoder.encode(content, "UTF-8"))).getString("id");
    }

    /** Follows a user (guanzhu) or keeps a post (shoucang) through the app's call. */
    static void attention(String token, String itemId, String itemType) throws Exception {
        // The status is always sent as true, so this only follows or keeps and never undoes
        // either.
        post(Backend.D + "/topic/attention.json", auth(token) + "&itemId=" + itemId + "&itemType=" + itemType + "&status=true");
    }

    static String inTopic(String id) throws Exception {
        // The id is wrapped in double quotes before encoding; for example, `inTopic("h1")` gives
        // `&subjectId=%22h1%22`.
        return "&subjectId=" + URLEncoder.encode("\"" + id + "\"", "UTF-8");
    }

    /** The topic home, then the hot topic's screen. */
    static TopicSubjectDetailActivity openTopic(MainActivity main, String name) throws Exception {
        // Tab 1 is the topic home; its list loads asynchronously, so the name is waited for before
        // it is clicked.
        View home = tab(main, 1, TopicFragment.class).getView();
        waitFor(name + " on the topic home", () -> texts(home).contains(name));
        clickText(home, name);
        return awaitNext(TopicSubjectDetailActivity.class);
    }

    /** From the hot topic h1 (晒晒我的工位), the post that shows the text. */
    static FreshDetailActivity openPost(MainActivity main, String content) throws Exception {
        // Reaches a post only through hot topic h1, so any post opened this way must have been
        // written with `inTopic("h1")`.
        TopicSubjectDetailActivity topic = openTopic(main, "晒晒我的工位");
        waitFor("the post in the topic", () -> texts(root(topic)).contains(content));
        // The detail loads the post itself, so its text is waited for again once the screen is
        // open.
        tapRow(root(topic), content);
        FreshDetailActivity detail = awaitNext(FreshDetailActivity.class);
        waitFor("the post", () -> texts(root(detail)).contains(content));
        return detail;
    }

    // J29
    @Test
    public void allAndSubscribedSubjectsAreListed() throws Exception {
        // A number no other test uses, so the subscriber count below starts from this user alone.
        MainActivity main = signedIn("13800001402");
        View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区美食"));
        // Opens the full subject list from the home's "more" link.
        home.findViewById(R.id.to_more_zhuanti).performClick();
        AllSubjectActivity all = awaitNext(AllSubjectActivity.class);
        waitFor("subjects", () -> texts(root(all)).contains("园区美食") && texts(root(all)).contains("园区鹰眼"));
        clickText(root(all), "园区美食");
        TopicSubjectDetailActivity subject = awaitNext(TopicSubjectDetailActivity.class);
        waitFor("the subject", () -> texts(root(subject)).contains("分享园区周边的好吃的"));
        click(subject, R.id.topic_subject_subscribe_tv);
        // The button's label flipping to the unsubscribe text shows the subscription took effect.
        waitFor("subscribed", () -> subject.getString(R.string.topic_subject_unsubscribe).equals(text(subject, R.id.topic_subject_subscribe_tv)));
        // The subscriber count is formatted with 1, the single subscription made just above.
        assertEquals(subject.getString(R.string.topic_subject_subscribers, 1), text(subject, R.id.topic_subject_count_tv));

        // Tab 6 is the "mine" page; from the homepage, `subscribe_tv` lists only the user's
        // subjects.
        tab(main, 6, MineFragment.class).getView().findViewById(R.id.mine_homepage).performClick();
        PersonalInfoActivity homepage = awaitNext(PersonalInfoActivity.class);
        click(homepage, R.id.subscribe_tv);
        AllSubjectActivity subscribed = awaitNext(AllSubjectActivity.class);
        waitFor("my subjects", () -> texts(root(subscribed)).contains("园区美食"));
        // The hawk-eye subject was never subscribed to, so its absence shows the list is filtered
        // rather than the full one.
        assertFalse(texts(root(subscribed)).contains("园区鹰眼"));
    }

    // J30
    @Test
    public void hotTopicsAreListed() throws Exception {
        MainActivity main = signedIn("13800001403");
        View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区美食"));
        // Opens the full hot topic list; both seeded topics must be there.
        home.findViewById(R.id.to_more_huati).performClick();
        AllHotTopicActivity all = awaitNext(AllHotTopicActivity.class);
        waitFor("topics", () -> texts(root(all)).contains("晒晒我的工位") && texts(root(all)).contains("午饭吃什么"));
    }

    // J28, J31
    @Test
    public void aTopicShowsItsPostsAndTakesNewOnes() throws Exception {
        MainActivity main = signedIn("13800001404");
        // An h2 post by one author and an h1 post by another, so the topic screen can be checked
        // for filtering.
        writePost(author("13800001405"), "楼下新开的面馆不错", inTopic("h2"));
        writePost(author("13800001406"), "我的工位有绿植", inTopic("h1"));
        TopicSubjectDetailActivity topic = openTopic(main, "晒晒我的工位");
        waitFor("the topic's post", () -> texts(root(topic)).contains("我的工位有绿植"));
        // The h2 post must not appear under the h1 topic.
        assertFalse(texts(root(topic)).contains("楼下新开的面馆不错"));
        waitFor("the topic's name", () -> texts(root(topic)).contains("你的工位长什么样？"));
        click(topic, R.id.topic_subject_post_tv);
        FreshReleaseActivity release = awaitNext(FreshReleaseActivity.class);
        // The release editor opens already holding the topic name wrapped in # signs.
        assertEquals("#晒晒我的工位#", text(release, R.id.topic_release_et));
    }

    // J32
    @Test
    public void theFollowedFeedShowsPostsOfFollowedUsers() throws Exception {
        MainActivity main = signedIn("13800001407");
        String author = author("13800001408");
        writePost(author, "园区今天的晚霞", "");
        writePost(author("13800001409"), "没关注的人的动态", "");
        String authorId = accounts().byName("13800001408").id;
        // The signed-in user's own token follows the first author; the second author stays
        // unfollowed.
        attention(StringUtil.getAccessToken(), authorId, "guanzhu");
        // Tab 2 is the followed feed.
        View feed = tab(main, 2, WaterFallFragment.class).getView();
        waitFor("the followed user's post", () -> texts(feed).contains("园区今天的晚霞"));
        assertFalse(texts(feed).contains("没关注的人的动态"));
    }

    // J34
    @Test
    public void aPostIsLikedAndUnliked() throws Exception {
        MainActivity main = signedIn("13800001412");
        String id = writePost(author("13800001413"), "工位上的多肉", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "工位上的多肉");
        click(detail, R.id.fresh_detail_praise_ll);
        // The label is the count followed by the likes text, so one like reads "1" followed by
        // that text.
        waitFor("liked", () -> ("1" + detail.getString(R.string.likes)).equals(text(detail, R.id.fresh_parise_count_tv)));
        // The backend holds exactly one praise entry for this post.
        assertEquals(1, backend.area(TopicArea.class).praises.get(id).size());
        click(detail, R.id.fresh_detail_praise_ll);
        // A second click on the same control undoes the like and brings the count back to 0.
        waitFor("unliked", () -> ("0" + detail.getString(R.string.likes)).equals(text(detail, R.id.fresh_parise_count_tv)));
    }

    // J35
    @Test
    public void aPostIsKeptAndItsAuthorFollowed() throws Exception {
        MainActivity main = signedIn("13800001414");
        writePost(author("13800001415"), "工位上的猫", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "工位上的猫");
        click(detail, R.id.fresh_detail_colle_tv);
        // After keeping, the button shows the text for undoing it, and the count below reads 1.
        waitFor("kept", () -> detail.getString(R.string.unfavorite).equals(text(detail, R.id.fresh_detail_colle_tv)));
        assertEquals("1" + detail.getString(R.string.favorites), text(detail, R.id.fresh_colle_count_tv));
        click(detail, R.id.fresh_follow_tv);
        waitFor("followed", () -> detail.getString(R.string.unfollow).equals(text(detail, R.id.fresh_follow_tv)));
        String me = accounts().byName("13800001414").id;
        String author = accounts().byName("13800001415").id;
        // Following the author from the post is recorded under the signed-in user's id in the
        // backend's follows map.
        assertTrue(backend.area(TopicArea.class).follows.get(me).contains(author));
    }

    // J33, J36
    @Test
    public void commentsAreWrittenAndRepliedTo() throws Exception {
        MainActivity main = signedIn("13800001416");
        String author = author("13800001417");
        String id = writePost(author, "加班的夜晚", inTopic("h1"));
        // The author's comment exists before the post is opened, so it is there to be replied to
        // later.
        comment(author, id, "谁还在公司");
        FreshDetailActivity detail = openPost(main, "加班的夜晚");
        click(detail, R.id.fresh_detail_comment_tv);
        ReplyActivity reply = awaitNext(ReplyActivity.class);
        type(reply, R.id.topic_reply_et, "我也在");
        click(reply, R.id.yg_toolsbar_right);
        // The reply screen closes itself once the comment is sent.
        waitFor("sent", reply::isFinishing);
        // The reply's result is handed back to the detail before waiting, as the detail is
        // expected to show the new comment after it.
        returnResult(detail, reply);
        waitFor("my comment", () -> texts(root(detail)).contains("我也在"));

        clickText(root(detail), "谁还在公司");
        // On someone else's comment, the dialog's first choice is reply.
        chooseInDialog(0);
        ReplyActivity answer = awaitNext(ReplyActivity.class);
        type(answer, R.id.topic_reply_et, "一起吃夜宵");
        click(answer, R.id.yg_toolsbar_right);
        waitFor("sent", answer::isFinishing);
        returnResult(detail, answer);
        // A reply shows as the reply text, the replied author's name, a colon and the content.
        waitFor("my reply", () -> texts(root(detail)).contains(detail.getString(R.string.reply) + "13800001417:一起吃夜宵"));
    }

    // J36
    @Test
    public void aBlankCommentIsRefused() throws Exception {
        MainActivity main = signedIn("13800001418");
        writePost(author("13800001419"), "周五下午茶", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "周五下午茶");
        click(detail, R.id.fresh_detail_comment_tv);
        ReplyActivity reply = awaitNext(ReplyActivity.class);
        // Only spaces, which must count as empty.
        type(reply, R.id.topic_reply_et, "   ");
        click(reply, R.id.yg_toolsbar_right);
        assertEquals("输入不能为空", lastToast());
        // The refusal keeps the reply screen open.
        assertFalse(reply.isFinishing());
    }

    // J36
    @Test
    public void allCommentsAreReadAndMineDeleted() throws Exception {
        MainActivity main = signedIn("13800001420");
        String author = author("13800001421");
        String id = writePost(author, "园区跑团招人", inTopic("h1"));
        // Three comments by the author plus one by the signed-in user, four in all.
        for (int i = 1; i <= 3; i++) {
            comment(author, id, "第" + i + "位报名");
        }
        comment(StringUtil.getAccessToken(), id, "算我一个");
        FreshDetailActivity detail = openPost(main, "园区跑团招人");
        // The "view all" link is formatted with the total, "4".
        String viewAll = detail.getString(R.string.view_all_comments, "4");
        waitFor("view all", () -> texts(root(detail)).contains(viewAll));
        // The oldest comment is not shown on the detail itself, only in the full list.
        assertFalse(texts(root(detail)).contains("第1位报名"));
        clickText(root(detail), viewAll);
        AllFreshCommentActivity all = awaitNext(AllFreshCommentActivity.class);
        ListView list = (ListView) all.findViewById(R.id.content_listview);
        waitFor("all comments", () -> {
            // the newest, mine, is the first row
            list.setSelection(0);
            return texts(root(all)).contains("算我一个");
        });
        clickText(root(all), "算我一个");
        // On the user's own comment, the first choice is delete, not reply.
        chooseInDialog(0);
        // In these confirmation dialogs, the negative button is the one that confirms.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        // The other comments must remain; only the user's own comment goes.
        waitFor("deleted", () -> !texts(root(all)).contains("算我一个") && texts(root(all)).contains("第3位报名"));
        // Four minus the deleted one leaves 3 in the backend.
        assertEquals(3, backend.area(TopicArea.class).comments.get(id).size());
    }

    // J37
    @Test
    public void aPostIsSharedWithoutWeChat() throws Exception {
        MainActivity main = signedIn("13800001422");
        writePost(author("13800001423"), "园区春景", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "园区春景");
        click(detail, R.id.yg_toolsbar_right);
        // The toolbar menu's first entry opens the share sheet, the latest dialog.
        chooseInDialog(0);
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wx_friend).performClick();
        // Runs the main looper's pending work, so the toast is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With WeChat absent, sharing to a WeChat friend ends in the app's error tip.
        assertEquals(detail.getString(R.string.weixin_error_tip), lastToast());
    }

    // J38
    @Test
    public void myPostIsDeleted() throws Exception {
        MainActivity main = signedIn("13800001424");
        // Written with the signed-in user's own token, so the menu offers delete.
        String id = writePost(StringUtil.getAccessToken(), "发错了的新鲜事", inTopic("h1"));
        FreshDetailActivity detail = openPost(main, "发错了的新鲜事");
        click(detail, R.id.yg_toolsbar_right);
        // On the user's own post, the menu's second entry is delete; on others' posts, `report`
        // uses the same position to report.
        chooseInDialog(1);
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForToast("删除成功");
        // A deleted post closes its detail screen, and the backend no longer finds it.
        assertTrue(detail.isFinishing());
        assertNull(backend.area(TopicArea.class).post(id));
    }

    /** From the screen's menu, the report screen: the type chosen, the description left empty. */
    static void report(Activity detail, String type) throws Exception {
        click(detail, R.id.yg_toolsbar_right);
        // On a post or hawk-eye item that is not the user's own, the menu's second entry opens the
        // report screen.
        chooseInDialog(1);
        ReportActivity report = awaitNext(ReportActivity.class);
        waitFor("report types", () -> texts(root(report)).contains(type));
        tapRow(root(report), type);
        click(report, R.id.yg_toolsbar_right);
        // The report screen closes itself once the report is sent.
        waitFor("reported", report::isFinishing);
    }

    // J45
    @Test
    public void aPostAndAHawkEyeItemAreReported() throws Exception {
        MainActivity main = signedIn("13800001425");
        String id = writePost(author("13800001426"), "低价转让发票", inTopic("h1"));
        report(openPost(main, "低价转让发票"), "垃圾广告");
        report(openHawkEye(main, "新楼顶花园开放"), "人身攻击");
        List<Map<String, String>> reports = backend.area(TopicArea.class).reports;
        // Two reports, kept in the order they were made.
        assertEquals(2, reports.size());
        assertEquals(id, reports.get(0).get("sourceId"));
        // The key is spelled as the form field is; r1 and r3 are the ids of the two report types
        // tapped.
        assertEquals("r1", reports.get(0).get("reporyTypeId"));
        // The description was left empty and comes through as null.
        assertNull(reports.get(0).get("additionalContent"));
        // The hawk-eye item's id, which the second report is filed against.
        assertEquals("k1", reports.get(1).get("sourceId"));
        assertEquals("r3", reports.get(1).get("reporyTypeId"));
        assertNull(reports.get(1).get("publishTime"));
    }

    /** The hawk-eye subject on the topic home, then its item. */
    static HawkEyeDetailActivity openHawkEye(MainActivity main, String name) throws Exception {
        View home = tab(main, 1, TopicFragment.class).getView();
        waitFor("home", () -> texts(home).contains("园区鹰眼"));
        clickText(home, "园区鹰眼");
        TopicSubjectDetailActivity subject = awaitNext(TopicSubjectDetailActivity.class);
        // The item is listed by its summary text and tapped by it, while its detail is checked for
        // its title.
        waitFor("hawk-eye items", () -> texts(root(subject)).contains("A座楼顶花园本周起对园区员工开放。"));
        tapRow(root(subject), "A座楼顶花园本周起对园区员工开放。");
        HawkEyeDetailActivity detail = awaitNext(HawkEyeDetailActivity.class);
        waitFor("the item", () -> texts(root(detail)).contains(name));
        return detail;
    }

    // J44
    @Test
    public void aHawkEyeItemIsLikedCommentedAndOpened() throws Exception {
        MainActivity main = signedIn("13800001427");
        HawkEyeDetailActivity detail = openHawkEye(main, "新楼顶花园开放");
        click(detail, R.id.fresh_detail_praise_ll);
        // A like on a hawk-eye item shows as "1" followed by the likes text.
        waitFor("liked", () -> texts(root(detail)).contains("1" + detail.getString(R.string.likes)));

        click(detail, R.id.fresh_detail_comment_tv);
        HawkEyeReplyActivity reply = awaitNext(HawkEyeReplyActivity.class);
        type(reply, R.id.topic_reply_et, "周末也开吗");
        click(reply, R.id.yg_toolsbar_right);
        waitFor("sent", reply::isFinishing);
        returnResult(detail, reply);
        waitFor("my comment", () -> texts(root(detail)).contains("周末也开吗"));
        clickText(root(detail), "周末也开吗");
        // As with posts, the first choice on the user's own comment deletes it, and the negative
        // button confirms.
        chooseInDialog(0);
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitFor("deleted", () -> !texts(root(detail)).contains("周末也开吗"));
        // Only the user's comment was on k1, so its list must end empty.
        assertTrue(backend.area(TopicArea.class).comments.get("k1").isEmpty());

        detail.findViewById(R.id.fresh_detail_view_detail).performClick();
        WebActivity page = awaitNext(WebActivity.class);
        // The web page is opened with the item's title passed in `url_title`.
        assertEquals("新楼顶花园开放", page.getIntent().getStringExtra("url_title"));
    }

    // J39
    @Test
    public void whoLikedAHawkEyeItemIsListed() throws Exception {
        MainActivity main = signedIn("13800001428");
        HawkEyeDetailActivity detail = openHawkEye(main, "新楼顶花园开放");
        click(detail, R.id.fresh_detail_praise_ll);
        String liked = "1" + detail.getString(R.string.likes);
        waitFor("liked", () -> texts(root(detail)).contains(liked));
        // Tapping the like count opens the list of who liked the item.
        clickText(root(detail), liked);
        AllLikedActivity likes = awaitNext(AllLikedActivity.class);
        // The user who just liked is listed under their mobile number.
        waitFor("who liked", () -> texts(root(likes)).contains("13800001428"));
    }

    /** A photo uploaded to the file server as the app uploads one; returns its storage path. */
    static String upload(int width, int height) throws Exception {
        // A blank JPEG of the asked size, encoded in memory with ImageIO.
        ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // A multipart form with one part, `file`, holding the JPEG.
        RequestBody body = new com.squareup.okhttp.MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("file", "photo.jpg", RequestBody.create(
                        MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .build();
        // A blocking OkHttp call on the test thread to the image URL the app is configured with.
        Response response = new com.squareup.okhttp.OkHttpClient().newCall(new Request.Builder()
                .url(Global.getScaleImageUrl(RuntimeEnvironment.getApplication())).post(body).build()).execute();
        // The answer's first `data` entry carries the storage path that posts then refer to.
        return new JSONObject(response.body().string()).getJSONArray("data").getJSONObject(0).getString("storagePath");
    }

    // J46
    @Test
    public void aTallPictureIsShownInFull() throws Exception {
        MainActivity main = signedIn("13800001429");
        // A picture ten times taller than wide, 100 by 1000, with its size given as the app
        // expects.
        String image = "[{\"imageUrl\":\"" + upload(100, 1000) + "\",\"width\":100,\"height\":1000}]";
        // The image list is JSON, so it is URL-encoded before joining the form.
        writePost(author("13800001430"), "园区新楼全景", inTopic("h1") + "&imageLabelList=" + URLEncoder.encode(image, "UTF-8"));
        FreshDetailActivity detail = openPost(main, "园区新楼全景");
        View full = detail.findViewById(R.id.full_size_view);
        waitFor("the picture", () -> {
            // the image loader hands its results over in batches, every 200 ms
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return full.isShown();
        });
        full.performClick();
        ImagesActivity pictures = awaitNext(ImagesActivity.class);
        // The first page of the picture pager.
        View page = ((ViewGroup) pictures.findViewById(R.id.cc_images_vp)).getChildAt(0);
        waitFor("the picture in full", () -> {
            // Each try advances the looper by 300 ms, so the page's work can finish before
            // visibility is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return page.findViewById(R.id.webview).isShown();
        });
        // A tall picture is shown through the web view loading the asset page rather than as a
        // plain image.
        assertEquals("file:///android_asset/loadImage.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset throws if the page is not packaged, so this also proves it exists.
        pictures.getAssets().open("loadImage.html").close();
    }
}

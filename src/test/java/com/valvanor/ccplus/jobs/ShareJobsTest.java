/*
 * Drives the share timeline, post detail, notices and favourites screens, and checks both the
 * screens and the records in the backend's ShareArea and FileArea. Test data is posted through the
 * office API with a colleague's or the signed-in member's token, using share and colleagueShares.
 * The app is then opened and each test waits until a list shows that content. Screens are driven
 * as a stack: each child screen is awaited, filled and submitted, and its result is handed back to
 * the parent with returnResult before the parent is checked. Topics are filtered by their type
 * field, with 1 for the posts these tests publish and 3 for the activity they sign up for.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.topic.CollectionActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.activity.topic.notici.NoticiMainActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.activity.topic.TopicVisualActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import backend.FileArea;
import backend.ShareArea;

/** Jobs J83 to J85 and J88: the share timeline in its four views, publishing, reading a post, notices, my favourites. */
public class ShareJobsTest extends Office {

    /**
     * Signs the member in and opens the share app from the main screen.
     */
    static ShareMainActivity openShares(String name) throws Exception {
        return openApp(signInAsMember(name), "分享", ShareMainActivity.class);
    }

    static TopicReleaseActivity startRelease(ShareMainActivity share) throws Exception {
        ((TitleBar) share.findViewById(R.id.bar)).getRightBtn().performClick();
        // The title bar's right button opens the publishing screen, which the caller then fills
        // in.
        return awaitNext(TopicReleaseActivity.class);
    }

    /** The list of the timeline page now shown. */
    static ListView page(ShareMainActivity share) {
        // Reads the current item at call time, because choosing from the title menu or publishing
        // changes which page is shown.
        ViewPager pager = (ViewPager) share.findViewById(R.id.viewpager);
        return pageList(pager, pager.getCurrentItem());
    }

    // J83, J92
    @Test
    public void aMemberSharesAPictureWithAGroupAndMentionsAColleague() throws Exception {
        ShareMainActivity share = openShares("13800000601");
        TopicReleaseActivity release = startRelease(share);
        type(release, R.id.topic_content_et, "周末一起爬山");

        // Picking a colleague in the mention field puts "@name " in front of the typed text.
        pick(release, R.id.tv_remind, "李强");
        assertEquals("@李强 周末一起爬山", text(release, R.id.topic_content_et));

        click(release, R.id.layout_visual_type);
        TopicVisualActivity visual = awaitNext(TopicVisualActivity.class);
        ListView groups = (ListView) visual.findViewById(R.id.group_listview);
        // The visibility screen loads the member's groups asynchronously; exactly one group is
        // expected.
        waitFor("the groups", () -> groups.getAdapter().getCount() == 1);
        click(visual, R.id.layout_group);
        // Switching to group visibility and tapping the row of the only group selects it, before
        // the right button confirms.
        row(groups, 0).findViewById(R.id.user_group_item_rl).performClick();
        click(visual, R.id.tv_right);
        returnResult(release, visual);
        assertEquals("年会筹备组", text(release, R.id.tv_visual_result));

        GridView images = (GridView) release.findViewById(R.id.topic_release_gv);
        images.performItemClick(row(images, 0), 0, 0);
        // The first grid cell starts the multi-image picker for a result. The test fakes the pick
        // with pickImage and delivers RESULT_OK itself.
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());
        pickImage();
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // Runs the work the result posted, so the grid's adapter has refreshed before its count is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, images.getAdapter().getCount());

        click(release, R.id.share_release_btn);
        returnResult(share, release);
        ShareArea.Topic topic = lastTopic();
        // The stored content is the text without the "@李强 " prefix, because the mention is kept
        // separately in atMembers as m2.
        assertEquals("周末一起爬山", topic.content);
        assertEquals(memberOf("13800000601"), topic.memberId);
        // visible 1 goes with the chosen group ids, unlike the visible=2 posts to everyone that
        // colleagueShares makes.
        assertEquals(1, topic.visible);
        assertEquals(Arrays.asList("g1"), topic.groupIds);
        assertEquals(Arrays.asList("m2"), topic.atMembers);
        assertEquals(1, topic.files.size());
        // The picture reaches the backend through PublishService, whose start is checked here.
        assertEquals(PublishService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // the "my" page shows the share, with the mention and the picture
        ViewPager pager = (ViewPager) share.findViewById(R.id.viewpager);
        // After publishing, the timeline moves to page 2, the member's own posts, and the title
        // changes to match.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(share.getString(R.string.tip_i_release), ((TitleBar) share.findViewById(R.id.bar)).getTitleTv().getText().toString());
        ListView mine = page(share);
        waitFor("the share", () -> listShows(mine, "周末一起爬山"));
        assertTrue(texts(rowOf(mine, "周末一起爬山")).toString().contains("@李强 周末一起爬山"));
        // The picture grid in the row must be visible, so the attached image shows on the
        // timeline.
        assertTrue(rowOf(mine, "周末一起爬山").findViewById(R.id.grid_status_image).getVisibility() == android.view.View.VISIBLE);
    }

    // J83
    @Test
    public void aShareNeedsTextOrAPicture() throws Exception {
        ShareMainActivity share = openShares("13800000602");
        TopicReleaseActivity release = startRelease(share);
        click(release, R.id.share_release_btn);
        assertEquals(release.getString(R.string.error_content_pic), lastToast());
        // No type-1 topic exists afterwards, showing that the empty post was stopped before
        // anything was sent.
        assertEquals(0, backend.area(ShareArea.class).topics.stream().filter(t -> t.type == 1).count());
    }

    static ShareArea.Topic lastTopic() {
        // Returns the most recently added topic. The list must not be empty, otherwise get throws
        // IndexOutOfBoundsException.
        java.util.List<ShareArea.Topic> topics = backend.area(ShareArea.class).topics;
        return topics.get(topics.size() - 1);
    }

    /** A colleague's share to everyone. */
    static void colleagueShares(String name, String content) throws Exception {
        share(colleague(name), "visible=2", content);
    }

    /** A share posted with the token (a colleague's, or the signed-in member's). */
    static void share(String token, String visibility, String content) throws Exception {
        // Only the content is URL-encoded as UTF-8; visibility is passed raw so it can carry extra
        // parameters such as "&groupIds=g1".
        office(token, "mobile/sns/save/saveShareSns.json", visibility + "&content=" + URLEncoder.encode(content, "UTF-8"));
    }

    static ShareArea.Topic topic(String content) {
        // Returns the first topic with exactly this content, and throws NoSuchElementException
        // when none matches.
        return backend.area(ShareArea.class).topics.stream().filter(t -> content.equals(t.content)).findFirst().get();
    }

    // J83
    @Test
    public void theFourViewsOfTheTimeline() throws Exception {
        String colleague = colleague("13800000641");
        MainActivity main = signInAsMember("13800000642");
        // Four posts: the colleague posts to everyone, to self only (visible=3) and to group g1,
        // and the member posts to g1. The colleague then likes the first post.
        share(colleague, "visible=2", "新工位很亮堂");
        share(colleague, "visible=3", "只给自己看");
        share(colleague, "visible=1&groupIds=g1", "筹备组周五开会");
        share(Global.getAccessToken(), "visible=1&groupIds=g1", "我们组的合影");
        office(colleague, "mobile/sns/save/saveGoodSns.json", "topicTypeId=1&topicId=" + topic("新工位很亮堂").id);
        ShareMainActivity share = openApp(main, "分享", ShareMainActivity.class);
        ListView all = pageList(share.findViewById(R.id.viewpager), 0);
        waitFor("the shares", () -> listShows(all, "新工位很亮堂") && listShows(all, "我们组的合影"));
        // The first page shows exactly two posts, the colleague's public post and the member's own
        // group post, not the colleague's self-only or group posts.
        assertEquals(2, all.getAdapter().getCount());

        assertEquals(share.getString(R.string.tip_hot_share), chooseFromTitle(share, R.id.share_popup_hot));
        assertEquals(1, ((ViewPager) share.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("the liked share", () -> listShows(pageList(share.findViewById(R.id.viewpager), 1), "新工位很亮堂"));
        // The hot page holds only the post that was liked.
        assertEquals(1, pageList(share.findViewById(R.id.viewpager), 1).getAdapter().getCount());

        assertEquals(share.getString(R.string.tip_i_release), chooseFromTitle(share, R.id.share_popup_i));
        waitFor("my share", () -> listShows(pageList(share.findViewById(R.id.viewpager), 2), "我们组的合影"));
        assertEquals(1, pageList(share.findViewById(R.id.viewpager), 2).getAdapter().getCount());

        assertEquals(share.getString(R.string.tip_group_share), chooseFromTitle(share, R.id.share_popup_group));
        assertEquals(3, ((ViewPager) share.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor("the group's share", () -> listShows(pageList(share.findViewById(R.id.viewpager), 3), "我们组的合影"));
        // Page 3, the group view, shows only the member's own group post.
        assertEquals(1, pageList(share.findViewById(R.id.viewpager), 3).getAdapter().getCount());
    }

    // J84
    @Test
    public void aMemberLikesCollectsAndRepliesToAColleaguesShare() throws Exception {
        colleagueShares("13800000611", "新工位很亮堂");
        ShareArea.Topic topic = lastTopic();
        ShareMainActivity share = openShares("13800000612");
        String me = memberOf("13800000612");
        ListView all = page(share);
        waitFor("the colleague's share", () -> listShows(all, "新工位很亮堂"));
        clickRow(all, "新工位很亮堂");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the share", () -> shows(detail, "新工位很亮堂"));

        click(detail, R.id.praise_ll);
        // The like is checked in the backend record, and the button label then offers to cancel
        // it.
        waitFor("liked", () -> topic.likes.contains(me));
        assertEquals(detail.getString(R.string.timeline_like_cancle), text(detail, R.id.tv_like));

        click(detail, R.id.collect_ll);
        // Collecting reports success with a toast, and only after that toast is the collectors
        // list read.
        waitForToast(detail.getString(R.string.success_favorite));
        assertTrue(topic.collectors.contains(me));
        assertEquals(detail.getString(R.string.timeline_favorite_cancle), text(detail, R.id.tv_favorite));

        click(detail, R.id.comment_ll);
        TopicReleaseActivity reply = awaitNext(TopicReleaseActivity.class);
        type(reply, R.id.topic_content_et, "真不错");
        click(reply, R.id.share_release_btn);
        // The reply screen reuses the publishing screen, and its result refreshes the detail's
        // reply list.
        returnResult(detail, reply);
        ListView replies = (ListView) detail.findViewById(R.id.lv_share);
        assertTrue(listShows(replies, "真不错"));
        assertEquals("真不错", topic.replies.get(0).content);

        rowOf(replies, "真不错").findViewById(R.id.delete_reply_tv).performClick();
        // Deleting a reply asks for confirmation first.
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // the reply leaves the list's data off the main thread, so the rows are looked at only after
        waitFor("the reply deleted", () -> topic.replies.isEmpty() && replies.getAdapter().getCount() == replies.getHeaderViewsCount());
        assertFalse(listShows(replies, "真不错"));

        ((TitleBar) detail.findViewById(R.id.bar)).getLeftBtn().performClick();
        returnResult(share, detail);
        // Going back via the title bar hands the detail's result to the timeline, whose row then
        // shows one like.
        assertEquals("1", ((TextView) rowOf(all, "新工位很亮堂").findViewById(R.id.tv_praise_count)).getText().toString());
    }

    // J84
    @Test
    public void aFileInAColleaguesReplyOpens() throws Exception {
        colleagueShares("13800000681", "周报模板");
        // Stores a small text file and gets back the key that the reply's attachmentFile parameter
        // refers to.
        String file = backend.area(FileArea.class).store("周报模板\n".getBytes(StandardCharsets.UTF_8), ".txt");
        office(colleague("13800000682"), "mobile/sns/save/saveDiscussReply.json", "discussId=" + lastTopic().id
                + "&content=" + URLEncoder.encode("见附件", "UTF-8") + "&attachmentFile=" + URLEncoder.encode(file, "UTF-8"));
        ListView all = page(openShares("13800000683"));
        waitFor("the colleague's share", () -> listShows(all, "周报模板"));
        clickRow(all, "周报模板");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.lv_share);
        waitFor("the reply", () -> listShows(replies, "见附件"));
        ListView attachments = (ListView) rowOf(replies, "见附件").findViewById(R.id.list_attach);
        attachments.performItemClick(row(attachments, 0), 0, 0);
        Intent[] opened = new Intent[1];
        // A one-element array carries the started intent out of the lambda, which can only capture
        // effectively final locals.
        waitFor("the file opened", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
    }

    // J84
    @Test
    public void sharedLinksShowAsCardsWithAllTheTextAroundThem() throws Exception {
        // A link card in the HTML the content holds. The first %s is the link's path and the
        // second is the card title.
        String card = "<div class=\"urlcatch\" onclick=\"window.open('https://www.example.com/%s','_blank');\">"
                + "<div class=\"fl_right_content\"><p>%s</p><span>www.example.com</span></div></div>";
        colleagueShares("13800000671", "食堂换菜单了\n看看：" + String.format(card, "menu", "本周食堂菜单")
                + "还有楼下新店" + String.format(card, "shop", "新店开业") + "周五有火锅");
        ShareMainActivity share = openShares("13800000672");
        ListView all = page(share);
        waitFor("the colleague's share", () -> listShows(all, "食堂换菜单了"));
        clickRow(all, "食堂换菜单了");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the link cards", () -> shows(detail, "本周食堂菜单") && shows(detail, "新店开业"));
        // The card titles show as cards, while the content view keeps the text around them. The
        // newline becomes a space, the text pieces are joined, and the tip_link line is appended.
        assertEquals("食堂换菜单了 看看：还有楼下新店周五有火锅\n" + detail.getString(R.string.tip_link), text(detail, R.id.tv_content));
    }

    // J84
    @Test
    public void theAuthorDeletesTheirShare() throws Exception {
        ShareMainActivity share = openShares("13800000621");
        TopicReleaseActivity release = startRelease(share);
        type(release, R.id.topic_content_et, "发错了");
        click(release, R.id.share_release_btn);
        returnResult(share, release);
        ListView mine = page(share);
        clickRow(mine, "发错了");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the share", () -> shows(detail, "发错了"));
        click(detail, R.id.topic_delete_ll);
        pressDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        // Deleting after confirmation and returning to the timeline removes the post from the
        // own-posts page and from the backend.
        returnResult(share, detail);
        assertFalse(listShows(mine, "发错了"));
        assertEquals(0, backend.area(ShareArea.class).topics.stream().filter(t -> t.type == 1).count());
    }

    // J84, J89
    @Test
    public void aMemberSignsUpForAColleaguesActivityAndWithdraws() throws Exception {
        // Opens another member's personal centre and turns to its second page, where the
        // activities fragment sits at index 1.
        com.fenlario.activity.personal.PersonalCenterActivity centre = LibraryJobsTest.personalCentreOfWangFang("13800000631");
        ((ViewPager) centre.findViewById(R.id.p_c_vp)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView activities = first(centre.getSupportFragmentManager().getFragments().get(1).getView(), ListView.class);
        waitFor("her activities", () -> listShows(activities, "周末羽毛球"));
        clickRow(activities, "周末羽毛球");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the activity", () -> shows(detail, "园区体育馆"));
        // The sign button reads tip_apply before joining and cancel after. A second tap withdraws,
        // and it is checked both in the toast and in the joiners list.
        assertEquals(detail.getString(R.string.tip_apply), text(detail, R.id.sign_tv));

        // The activity is the first type-3 topic in the backend.
        ShareArea.Topic activity = backend.area(ShareArea.class).topics.stream().filter(t -> t.type == 3).findFirst().get();
        String me = memberOf("13800000631");
        click(detail, R.id.sign_ll);
        waitForToast(detail.getString(R.string.success_huodong));
        assertTrue(activity.joiners.contains(me));
        assertEquals(detail.getString(R.string.cancel), text(detail, R.id.sign_tv));

        click(detail, R.id.sign_ll);
        waitForToast(detail.getString(R.string.success_cancel_huodong));
        assertFalse(activity.joiners.contains(me));
        assertEquals(detail.getString(R.string.tip_apply), text(detail, R.id.sign_tv));
    }

    // J89
    @Test
    public void tappingTheGapBelowAColleaguesActivitiesOpensNothing() throws Exception {
        com.fenlario.activity.personal.PersonalCenterActivity centre = LibraryJobsTest.personalCentreOfWangFang("13800000632");
        ((ViewPager) centre.findViewById(R.id.p_c_vp)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView activities = first(centre.getSupportFragmentManager().getFragments().get(1).getView(), ListView.class);
        waitFor("her activities", () -> listShows(activities, "周末羽毛球"));

        // The last position in the list is past the activities, so tapping it must start nothing
        // and leave the centre open.
        int gap = activities.getCount() - 1;
        activities.performItemClick(row(activities, gap), gap, activities.getItemIdAtPosition(gap));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(centre.isFinishing());

        // A real row still opens the activity, showing that the gap tap did not break the list.
        clickRow(activities, "周末羽毛球");
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the activity", () -> shows(detail, "园区体育馆"));
    }

    // J85
    @Test
    public void theCompanyNoticesAreRead() throws Exception {
        NoticiMainActivity notices = openApp(signInAsMember("13800000651"), "公告", NoticiMainActivity.class);
        ListView list = first(notices.findViewById(R.id.viewpager), ListView.class);
        waitFor("the notices", () -> listShows(list, "考勤制度修订") && listShows(list, "五一放假安排"));
        // The notice expected first in the list is at position 0.
        assertEquals(0, positionOf(list, "考勤制度修订"));
        rowOf(list, "五一放假安排").findViewById(R.id.notice_item_title_tv).performClick();
        TopicDetailActivity detail = awaitNext(TopicDetailActivity.class);
        waitFor("the notice", () -> shows(detail, "5月1日至3日放假"));
        assertEquals("五一放假安排", text(detail, R.id.notice_title_tv));
        // Notices hide the bottom bar, so no like, collect or comment controls are shown.
        assertFalse(detail.findViewById(R.id.bottom_ll).isShown());
    }

    // J88
    @Test
    public void myFavouritesListTheCollectedShares() throws Exception {
        colleagueShares("13800000661", "好书推荐");
        colleagueShares("13800000662", "午饭去哪");
        signInAsMember("13800000663");
        // The member collects only the first post, using the signed-in member's own token.
        office(Global.getAccessToken(), "mobile/sns/save/saveCollectSns.json", "topicTypeId=1&topicId=" + topic("好书推荐").id);
        // Builds the favourites screen directly rather than reaching it through the app's menus.
        CollectionActivity favourites = org.robolectric.Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = first(favourites.findViewById(R.id.viewpager), ListView.class);
        waitFor("the favourite", () -> listShows(list, "好书推荐"));
        // The post that was not collected must not appear in the favourites list.
        assertFalse(listShows(list, "午饭去哪"));
    }
}

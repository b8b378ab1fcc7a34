/*
 * Drives the app's publishing flow end to end under Robolectric. Each test seeds photos through a
 * fake media-store provider, then steps through the picker, tag and release screens. It then runs
 * the service the app started and checks the backend's topic and file areas, the local pending
 * tables and the notifications. The helpers run in a fixed order: photo seeds rows; then
 * pickFirstPhoto, tagPhoto, composeWithPhoto or addPhoto reach a release screen; then publish or
 * runStartedService does the upload. State shared within a test lives in the registered
 * MediaStand, the static backend and the PublishTopicDB and PublishImageDB tables. The location
 * system properties are cleared after every test.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.publish.PublishImageDB;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.publish.PublishTopicDB;
import com.valvanor.ccplus.receiver.NetworkStateReceiver;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.activitx.AllActivityActivity;
import com.valvanor.ccplus.ui.fragment.MineFragment;
import com.valvanor.ccplus.ui.fragment.ServiceFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.ui.topic.AllTopicActivity;
import com.valvanor.ccplus.ui.topic.DraftsActivity;
import com.valvanor.ccplus.ui.topic.FreshPOIActivity;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.ui.topic.ImageSetTagActivity;
import com.valvanor.ccplus.ui.topic.ImageTagEditActivity;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.imagetag.ImageTagLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.FileArea;
import backend.TopicArea;

/**
 * Jobs J40 to J43, J93 and J94: publishing posts with photos, tags and a place, into a topic or
 * about an activity, drafts and failed posts, and the background upload and publish services.
 * The photos come from the device's media store, which a small provider stands in for.
 */
public class PublishJobsTest extends AppTestCase {

    /** The device's media store: the image rows put into it, newest first. */
    public static class MediaStand extends ContentProvider {
        /**
         * Rows in insertion order; nothing is ever removed, because delete does nothing, so a test
         * sees every photo it seeded.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to prepare because the
            // row list starts empty.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested projection; selection, its arguments and the
            // sort order are ignored, so every query returns all rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks backwards so the last inserted row comes first; after desk.jpg and then
            // plan.jpg, plan.jpg is the first row of the cursor.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A requested column missing from a row's ContentValues comes out as null.
                    row[c] = rows.get(i).get(projection[c]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // _ID is the 1-based position, so the first insert gets 1 and the second 2; the
            // returned Uri ends with that same number.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is reported as a JPEG, whatever it points at.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // No rows are ever deleted or updated, so seeded photos stay for the whole test.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void emptyMediaStore() {
        // Registers a new MediaStand under the authority "media", which is the authority of the
        // MediaStore Uris. Each test therefore starts with no photos, and resolver calls from both
        // the app and photo() reach this one instance.
        Robolectric.setupContentProvider(MediaStand.class, "media");
    }

    @After
    public void noPlace() {
        // Some tests set these properties; clearing them keeps one test's location out of the next
        // test run in the same JVM.
        System.clearProperty("baidu.location.address");
        System.clearProperty("baidu.location.place");
        System.clearProperty("baidu.location.city");
    }

    /** A photo taken with the camera: a JPEG file and its media store row. */
    static String photo(String name, int width, int height) throws Exception {
        // Defaults to the "Camera" album, so the row lands in the bucket "camera".
        return photo(name, width, height, "Camera");
    }

    /** A photo in the album of that name, kept in a folder of that name. */
    static String photo(String name, int width, int height, String album) throws Exception {
        // Files go under the app's files directory at DCIM/<album>, so the parent folder name
        // equals the album name; pickFirstPhoto relies on this in its check.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes a real, all-black JPEG of the given size, so image decoders can read it and its
        // width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.TITLE, name);
        row.put(MediaStore.Images.Media.SIZE, file.length());
        // The bucket id is the album name in lower case, and the display name is kept as given;
        // "Desk" gives the id "desk" and the label "Desk".
        row.put(MediaStore.Images.Media.BUCKET_ID, album.toLowerCase());
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // MediaStore keeps these dates in seconds, so milliseconds are divided by 1000.
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The insert goes through the resolver to MediaStand, which assigns the _ID.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
    }

    /** On the picker: the album chosen from the folder list (or all photos, when null), then its first photo ticked; on to the tag screen. */
    static ImageSetTagActivity pickFirstPhoto(String album) throws Exception {
        // Grid cell 0 is the camera tile (the camera test clicks child 0), so photos start at
        // index 1; more than one child means at least one photo has loaded.
        ImageMutiPickActivity pick = awaitNext(ImageMutiPickActivity.class);
        GridView grid = (GridView) pick.findViewById(R.id.imagepicker_select_gridview);
        waitFor("the photos", () -> grid.getChildCount() > 1);
        if (album != null) {
            // Opens the folder popup; idling the main looper lets it show before its entry is
            // found by text.
            pick.folderListBtn.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            clickText(pick.bucketPopup.getContentView(), album);
            assertEquals(album, pick.folderListBtn.getText().toString());
            // Starts at 1 to skip the camera tile; each remaining item must live in a folder named
            // after the chosen album.
            for (int i = 1; i < grid.getAdapter().getCount(); i++) {
                assertEquals(album, new File(((ImageInfo) grid.getAdapter().getItem(i))._data).getParentFile().getName());
            }
            // Flushes the grid's reload for the new album before a photo is ticked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Child 1 is the newest photo in the shown album, because MediaStand returns the newest
        // rows first.
        grid.getChildAt(1).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        click(pick, R.id.yg_toolsbar_right);
        return awaitNext(ImageSetTagActivity.class);
    }

    /** On the tag screen: a tap on the photo, then the tag's text; a blank one is refused. */
    static void tagPhoto(ImageSetTagActivity tags, String text) throws Exception {
        // The content view's first child is the page being shown; the tag layout is the view with
        // id content inside that page.
        View page = ((ViewGroup) tags.findViewById(R.id.content)).getChildAt(0);
        ImageTagLayout layout = (ImageTagLayout) page.findViewById(R.id.content);
        long now = SystemClock.uptimeMillis();
        // The tap lands at (40, 40) in the layout's coordinates, close to the photo's corner.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 40, 0));
        // a finger moving on the photo away from any tag leaves the swipe to the pager
        MotionEvent move = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 41, 40, 0);
        layout.dispatchTouchEvent(move);
        // The outer content view must accept the same move event, which is how the test proves the
        // pager can take over the gesture.
        assertTrue(tags.findViewById(R.id.content).onTouchEvent(move));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 40, 40, 0));
        // Advances the main looper by 400 ms so that tap handling posted with a delay runs and the
        // tag editor gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ImageTagEditActivity edit = awaitNext(ImageTagEditActivity.class);
        // Blank input is refused with a toast and the editor stays open; the next tagPhoto call
        // taps the photo again and waits for a new editor.
        if (text.trim().isEmpty()) {
            type(edit, R.id.text_tag_edit, text);
            click(edit, R.id.yg_toolsbar_right);
            assertFalse(edit.isFinishing());
            assertEquals(edit.getString(R.string.text_can_not_empty), lastToast());
            return;
        }
        type(edit, R.id.text_tag_edit, text);
        click(edit, R.id.yg_toolsbar_right);
        // The editor finishing shows that the tag was accepted.
        assertTrue(edit.isFinishing());
    }

    /** From the main screen's add button: the first choice, a photo with a tag, the release screen. */
    static ActivityController<FreshReleaseActivity> composeWithPhoto(MainActivity main, String tag, String album) throws Exception {
        // The add button on tab 0 opens a choice dialog; choice 0 leads to the photo picker, while
        // the other tests use choice 1 for topics and choice 2 for activities.
        tab(main, 0, ServiceFragment.class).getView().findViewById(R.id.toolbar_add).performClick();
        chooseInDialog(0);
        ImageSetTagActivity tags = pickFirstPhoto(album);
        if (tag != null) {
            // A blank tag is tried first to check that it is refused, then the real tag is added.
            tagPhoto(tags, " ");
            tagPhoto(tags, tag);
        }
        click(tags, R.id.yg_toolsbar_right);
        // awaitStarted yields the intent rather than an activity; building it with setup runs
        // create, start and resume, so the caller holds a live controller.
        Intent next = awaitStarted(FreshReleaseActivity.class);
        return Robolectric.buildActivity(FreshReleaseActivity.class, next).setup();
    }

    /** Runs the publishing service the release screen started, as the system does. */
    static ServiceController<?> runStartedService() {
        // Takes the next started-service intent from the application's queue; each call uses up
        // one intent, and the test fails if none is waiting.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service was started", intent);
        try {
            // Resolves the class named in the component, so whichever service the app started is
            // the one run; a class that is not a Service throws ClassCastException.
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Runs onCreate and then onStartCommand with flags 0 and startId 1, as on a first
            // start by the system.
            return Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // An unknown class name becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static TopicArea topics() {
        return backend.area(TopicArea.class);
    }

    // J40, J94
    @Test
    public void aPostWithATaggedPhotoAndAPlaceIsPublished() throws Exception {
        // There are two photos: desk.jpg in "Desk" and the newer plan.jpg in Camera. Choosing the
        // album "Desk" must therefore pick desk.jpg, even though plan.jpg would come first in all
        // photos.
        photo("desk.jpg", 400, 300, "Desk");
        photo("plan.jpg", 300, 400);
        // These properties supply the place results the places screen lists; the test waits below
        // until the place name shows.
        System.setProperty("baidu.location.address", "示例路1号");
        System.setProperty("baidu.location.place", "示例大厦");
        System.setProperty("baidu.location.city", "北京");
        MainActivity main = signedIn("13800001501");
        FreshReleaseActivity release = composeWithPhoto(main, "我的工位", "Desk").get();
        type(release, R.id.topic_release_et, "新工位报到");
        click(release, R.id.cc_topic_release_tag_title);
        FreshPOIActivity places = awaitNext(FreshPOIActivity.class);
        waitFor("the places here", () -> texts(root(places)).contains("示例大厦"));
        clickText(root(places), "示例大厦");
        click(places, R.id.yg_toolsbar_right);
        returnResult(release, places);
        // The label joins the city and the place name with a middle dot.
        assertEquals("北京·示例大厦", text(release, R.id.cc_topic_release_tag_tv));
        click(release, R.id.yg_toolsbar_right);
        // The release screen finishes once it has handed the post off; the upload happens only
        // when the service is run below.
        assertTrue(release.isFinishing());

        runStartedService();
        // Both conditions are required: a stored post and the success toast as the latest toast.
        waitFor("published", () -> !topics().posts.isEmpty() && "新鲜事发布成功".equals(lastToast()));
        TopicArea.Post post = topics().posts.get(0);
        assertEquals("新工位报到", post.content);
        assertEquals("北京·示例大厦", post.address);
        Map<String, Object> image = post.images.get(0);
        // Drops a prefix as long as ":8080/fileserver/files/", leaving the key under which
        // FileArea holds the uploaded file; this assumes imgPath starts with exactly that text.
        String stored = ((String) image.get("imgPath")).substring((":8080/fileserver/files/").length());
        assertTrue(backend.area(FileArea.class).files.containsKey(stored));
        // The first entry of the image's label list carries the tag typed on the tag screen.
        assertEquals("我的工位", ((Map<?, ?>) ((List<?>) image.get("label")).get(0)).get("labelName"));

        // Tab 2 holds the waterfall feed, which must list the new post.
        View feed = tab(main, 2, WaterFallFragment.class).getView();
        waitFor("my post in the feed", () -> texts(feed).contains("新工位报到"));
    }

    /**
     * On the release screen: the grid's add cell, a photo, then the release screen the tag screen
     * starts, as the system starts it: the running one when its launch mode is singleTask.
     */
    static ActivityController<FreshReleaseActivity> addPhoto(ActivityController<FreshReleaseActivity> release) throws Exception {
        // The last cell of the release grid is the add cell, so its index is the count minus one.
        GridView grid = (GridView) release.get().findViewById(R.id.topic_release_gv);
        int last = grid.getAdapter().getCount() - 1;
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(row(grid, last), last, last);
        ImageSetTagActivity tags = pickFirstPhoto(null);
        click(tags, R.id.yg_toolsbar_right);
        Intent next = awaitStarted(FreshReleaseActivity.class);
        // Reads the launch mode that the manifest declares for the target activity.
        int mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(next.getComponent(), 0).launchMode;
        // For any launch mode other than singleTask a new instance is built. Otherwise the intent
        // goes to the running screen through onNewIntent and the same controller is returned.
        // Callers must keep using whatever controller comes back.
        if (mode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return Robolectric.buildActivity(FreshReleaseActivity.class, next).setup();
        }
        release.newIntent(next);
        shadowOf(Looper.getMainLooper()).idle();
        return release;
    }

    /** Publishes what the release screen holds and runs the service it starts. */
    static void publish(FreshReleaseActivity release) {
        // Confirms the release, which must finish the screen, and then runs the service it
        // started.
        click(release, R.id.yg_toolsbar_right);
        assertTrue(release.isFinishing());
        runStartedService();
    }

    // J41
    @Test
    public void aPostIsPublishedIntoATopic() throws Exception {
        photo("lunch.jpg", 300, 300);
        MainActivity main = signedIn("13800001502");
        tab(main, 0, ServiceFragment.class).getView().findViewById(R.id.toolbar_add).performClick();
        // Choice 1 of the add dialog opens the list of topics.
        chooseInDialog(1);
        AllTopicActivity list = awaitNext(AllTopicActivity.class);
        waitFor("the topics", () -> texts(root(list)).contains("#晒晒我的工位#"));
        // Tapping a topic starts the release screen with the topic's name already in the text
        // field.
        tapRow(root(list), "#晒晒我的工位#");
        ActivityController<FreshReleaseActivity> release = Robolectric.buildActivity(FreshReleaseActivity.class,
                awaitStarted(FreshReleaseActivity.class)).setup();
        assertEquals("#晒晒我的工位#", text(release.get(), R.id.topic_release_et));
        // With topic text but no photo, the photo rule is shown. With blank text and still no
        // photo, the test expects the empty-input message instead, so the text is checked before
        // the photos.
        click(release.get(), R.id.yg_toolsbar_right);
        assertEquals("请添加至少一张图片", lastToast());
        type(release.get(), R.id.topic_release_et, " ");
        click(release.get(), R.id.yg_toolsbar_right);
        assertEquals("输入不能为空", lastToast());
        assertFalse(release.get().isFinishing());

        // Reassigned because addPhoto may return a newly built controller.
        release = addPhoto(release);
        type(release.get(), R.id.topic_release_et, "#晒晒我的工位# 桌上一盆绿萝");
        publish(release.get());
        waitForToast("新鲜事发布成功");
        // The stored post records the id of the topic it was published into.
        assertEquals("h1", topics().posts.get(0).topicId);
        // Opens the topic's detail page through the helper in TopicJobsTest.
        TopicSubjectDetailActivity topic = TopicJobsTest.openTopic(main, "晒晒我的工位");
        waitFor("the post in the topic", () -> texts(root(topic)).contains("#晒晒我的工位# 桌上一盆绿萝"));
    }

    // J42
    @Test
    public void aPostIsPublishedAboutAnActivity() throws Exception {
        photo("court.jpg", 300, 200);
        MainActivity main = signedIn("13800001503");
        tab(main, 0, ServiceFragment.class).getView().findViewById(R.id.toolbar_add).performClick();
        // Choice 2 of the add dialog opens the list of activities.
        chooseInDialog(2);
        AllActivityActivity list = awaitNext(AllActivityActivity.class);
        waitFor("the activities", () -> texts(root(list)).contains("园区篮球赛"));
        tapRow(root(list), "园区篮球赛");
        ActivityController<FreshReleaseActivity> release = Robolectric.buildActivity(FreshReleaseActivity.class,
                awaitStarted(FreshReleaseActivity.class)).setup();
        release = addPhoto(release);
        type(release.get(), R.id.topic_release_et, "篮球赛我们队报名了");
        publish(release.get());
        waitForToast("新鲜事发布成功");
        // The stored post records the id of the chosen activity instead of a topic.
        assertEquals("a1", topics().posts.get(0).activityId);
    }

    // J40: the camera tile of the photo picker
    @Test
    public void aPhotoTakenWhileThePickerWasRebuiltIsKept() throws Exception {
        photo("desk.jpg", 40, 30);
        // Storage is reported as mounted so that the camera tile launches the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tab(signedIn("13800001509"), 0, ServiceFragment.class).getView().findViewById(R.id.toolbar_add).performClick();
        chooseInDialog(0);
        ActivityController<ImageMutiPickActivity> pick = Robolectric.buildActivity(ImageMutiPickActivity.class,
                awaitStarted(ImageMutiPickActivity.class)).setup();
        GridView grid = (GridView) pick.get().findViewById(R.id.imagepicker_select_gridview);
        waitFor("the photos", () -> grid.getChildCount() > 1);
        // Child 0 is the camera tile, not a photo.
        grid.getChildAt(0).findViewById(R.id.imagepicker_grid_item_iv).performClick();
        // The camera request carries the output file's Uri in EXTRA_OUTPUT; the test reads it
        // before rebuilding.
        Intent camera = shadowOf(pick.get()).getNextStartedActivityForResult().intent;
        // Rebuilds the picker as after a configuration change, so the result arrives at a new
        // instance, which must still know where the photo was to be written.
        pick.recreate();
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes three bytes to the output file, as the camera would, before the result comes
        // back.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(pick.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The rebuilt picker passed the photo's path to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
    }

    /** Mine, settings, the draft box. */
    static DraftsActivity openDrafts(MainActivity main) throws Exception {
        // Tab 6 holds MineFragment; the path goes through its settings button to the draft box.
        tab(main, 6, MineFragment.class).getView().findViewById(R.id.mine_settings).performClick();
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        click(settings, R.id.setting_draft_box);
        return awaitNext(DraftsActivity.class);
    }

    // J43
    @Test
    public void aDraftIsSavedAndSentFromTheDraftBox() throws Exception {
        photo("draft.jpg", 300, 200);
        MainActivity main = signedIn("13800001504");
        FreshReleaseActivity release = composeWithPhoto(main, null, null).get();
        type(release, R.id.topic_release_et, "还没想好怎么写");
        // Backing out with unsent text raises a dialog; its negative button keeps the post as a
        // draft, which the draft box below must then show.
        release.onBackPressed();
        pressDialogButton(android.app.AlertDialog.BUTTON_NEGATIVE);
        assertTrue(release.isFinishing());

        DraftsActivity drafts = openDrafts(main);
        waitFor("the draft", () -> texts(root(drafts)).contains("还没想好怎么写"));
        ((View) find(root(drafts), "还没想好怎么写").getParent().getParent()).findViewById(R.id.cc_draft_resend).performClick();
        runStartedService();
        waitForToast("新鲜事发布成功");
        assertEquals("还没想好怎么写", topics().posts.get(0).content);
        // Once sent, the draft is gone from the pending table.
        assertTrue(PublishTopicDB.loadPending().isEmpty());
    }

    // J43, J94
    @Test
    public void aFailedPostLandsInTheDrafts() throws Exception {
        photo("fail.jpg", 300, 200);
        MainActivity main = signedIn("13800001505");
        FreshReleaseActivity release = composeWithPhoto(main, null, null).get();
        type(release, R.id.topic_release_et, "服务器不认我了");
        // Saves the session tokens and clears them so the server turns the publish request down;
        // they are restored once the failure is recorded.
        Map<String, String> sessions = new HashMap<>(backend.tokens);
        backend.tokens.clear();
        publish(release);
        // A single pending entry marks the failed post as kept.
        waitFor("failed", () -> PublishTopicDB.countPending() == 1);
        backend.tokens.putAll(sessions);
        assertTrue(topics().posts.isEmpty());

        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure notice is posted under id 3000.
        Notification failed = shadowOf(notifications).getNotification(3000);
        assertEquals("新鲜事发布失败, 已存入草稿箱!", shadowOf(failed).getContentTitle().toString());
        // Sending the notice's content intent opens the draft box.
        failed.contentIntent.send();
        DraftsActivity drafts = awaitNext(DraftsActivity.class);
        // The draft shows both the post's text and the error message stored with it.
        waitFor("the failed post", () -> texts(root(drafts)).contains("服务器不认我了")
                && texts(root(drafts)).contains("网络错误,发布失败"));
    }

    // J43, J94
    @Test
    public void aPostWhosePhotoIsRefusedStaysInTheDrafts() throws Exception {
        photo("refused.jpg", 300, 200);
        MainActivity main = signedIn("13800001508");
        FreshReleaseActivity release = composeWithPhoto(main, null, null).get();
        type(release, R.id.topic_release_et, "照片传不上去");
        // Routes the file server's scale endpoint to a reply whose data list holds one entry with
        // result false, so the photo upload is refused.
        backend.route(Backend.F + "/scaleImageServlet", req ->
                Backend.answer("data", Collections.singletonList(Backend.answer("result", false))));
        publish(release);
        // Waits for either outcome, so a post published without its photo fails with a clear
        // message instead of timing out.
        waitFor("the post sent or kept", () -> PublishTopicDB.countPending() == 1 || !topics().posts.isEmpty());
        assertTrue("published without its photo", topics().posts.isEmpty());

        DraftsActivity drafts = openDrafts(main);
        waitFor("the kept post", () -> texts(root(drafts)).contains("照片传不上去")
                && texts(root(drafts)).contains("网络错误,部分图片上传失败"));
    }

    /** Photos queued for upload, as the share and task screens hand them to the upload service, left unsent. */
    static List<PublishImageModel> unsentPhotos(String path) {
        // An ImageInfo carries only the photo's path and a new path.
        ImageInfo info = new ImageInfo();
        info._data = path;
        // The new path is the current time in milliseconds, written as text.
        info.setNewPath("" + System.currentTimeMillis());
        List<ImageInfo> infos = new ArrayList<>();
        infos.add(info);
        // Converts the infos into upload models of the share type.
        ArrayList<PublishImageModel> models = GridViewHelper.toPublishModels(UpPicType.share, infos);
        for (PublishImageModel model : models) {
            // Each model is marked as failed and saved, so the upload service finds it in
            // PublishImageDB as unsent work.
            model.setStatus(PublishImageModel.PublishStatus.faild);
            PublishImageDB.save(model);
        }
        return models;
    }

    // J93
    @Test
    public void queuedPhotosAreUploadedWhenTheNetworkComesBack() throws Exception {
        signedIn("13800001506");
        unsentPhotos(photo("notes.jpg", 300, 200));
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver reads the network state from the "networkInfo" extra.
        lost.putExtra("networkInfo", networkInfo(NetworkInfo.State.DISCONNECTED));
        new NetworkStateReceiver().onReceive(RuntimeEnvironment.getApplication(), lost);
        // Losing the network makes the receiver stop PublishService.
        assertEquals(PublishService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        Intent back = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        back.putExtra("networkInfo", networkInfo(NetworkInfo.State.CONNECTED));
        new NetworkStateReceiver().onReceive(RuntimeEnvironment.getApplication(), back);
        // The service is started asynchronously, so the test waits until a start is queued.
        waitFor("the upload service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedService();
        // Done when the upload queue is empty and the file server holds at least one file.
        waitFor("uploaded", () -> PublishImageDB.loadAll().isEmpty() && !backend.area(FileArea.class).files.isEmpty());
        waitFor("the notice", () -> {
            // the service checks what is left a second after the queue runs empty
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return uploadNotice() != null;
        });
        // With every photo uploaded, the notice carries the success title.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.publish_success), uploadNotice());
    }

    // J93, J94
    @Test
    public void unsentWorkIsResumedWhenTheAppStartsAgain() throws Exception {
        signedIn("13800001507");
        unsentPhotos(photo("restart.jpg", 300, 200));
        // A post saved with status sending stands for one that was cut off mid-send.
        PublishTopicModel sending = new PublishTopicModel(PrefUtil.getCurrentPark().id, "发到一半", new ArrayList<>(), null, null);
        sending.setStatus(PublishTopicModel.PublishStatus.sending);
        sending.releaseType = PublishTopicModel.Type.normal;
        PublishTopicDB.save(sending);

        // Resets Picasso's static singleton, so the app's startup runs as in a fresh process.
        clearStatic(Picasso.class, "singleton");
        ((CCApp) RuntimeEnvironment.getApplication()).checkMainProcess();
        waitFor("the upload service", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        runStartedService();
        waitFor("uploaded", () -> PublishImageDB.loadAll().isEmpty() && !backend.area(FileArea.class).files.isEmpty());
        waitFor("the interrupted post in the drafts", () -> PublishTopicDB.loadPending().size() == 1);
        // The interrupted post is kept as pending, with the reason text recorded in its exception
        // field.
        assertEquals("应用非正常退出", PublishTopicDB.loadPending().get(0).exception);
    }

    /**
     * Only the state argument varies between calls; the detailed state is always CONNECTED, the
     * type is 1 (ConnectivityManager.TYPE_WIFI) with subtype 0, and it is marked available.
     */
    static NetworkInfo networkInfo(NetworkInfo.State state) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0,
                true, state);
    }

    /** The title of the upload result notice, or null. */
    static String uploadNotice() {
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the first notification whose title matches either the success or the failure
        // string; any other notification is skipped.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            CharSequence title = shadowOf(notification).getContentTitle();
            if (title != null && (title.toString().equals(RuntimeEnvironment.getApplication().getString(R.string.publish_success))
                    || title.toString().equals(RuntimeEnvironment.getApplication().getString(R.string.publish_failed)))) {
                return title.toString();
            }
        }
        return null;
    }
}

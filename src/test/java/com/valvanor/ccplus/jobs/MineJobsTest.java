/*
 * Robolectric tests for the Mine tab: each signs in as ME through mineTab or openProfile, drives
 * one screen, and checks both the UI and what the backend's areas (accounts, files, topics) hold
 * afterwards. The picture helpers chain in a fixed order: galleryPhoto puts one image into the
 * media store, ImagesHelper is reset, then pickAndCrop replays the screen's pending request into a
 * real picker, picks that photo and answers the crop request by writing bytes to its output file.
 * homepageWithAFan registers FAN and has it follow ME before the homepage opens, so the fan count
 * reads 1. The @After hook clears the WeChat-installed flag that two tests set.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.activity.topic.RecommendAppActivity;
import com.fenlario.service.DownLoadUpdateService;
import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.image.ImagePickActivity;
import com.valvanor.ccplus.ui.mine.AboutCcActivity;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.ui.mine.CcpQrActivity;
import com.valvanor.ccplus.ui.mine.FansFollowersActivity;
import com.valvanor.ccplus.ui.mine.InputActivity;
import com.valvanor.ccplus.ui.mine.MessageControl;
import com.valvanor.ccplus.ui.mine.MineColleActivity;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.ui.topic.DraftsActivity;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import backend.AccountArea;
import backend.Backend;
import backend.FileArea;
import backend.TopicArea;
import de.greenrobot.event.EventBus;

/** Jobs J60 to J68: push settings, my profile and homepage, fans, favourites, orders, settings, about, sharing the app. */
public class MineJobsTest extends AppTestCase {

    /**
     * ME is the signed-in account in every test here; FAN is a second account, registered only
     * when a test needs a follower or a poster.
     */
    static final String ME = "13800000001";
    /**
     * PWD is used only to register FAN.
     */
    static final String PWD = "secret1";
    static final String FAN = "13800000002";

    /**
     * The WeChat flag is static, so clearing it after each test keeps one test's installed state
     * from reaching the next.
     */
    @After
    public void uninstallWeChat() {
        WXAPIFactory.setWXAppInstalled(false);
    }

    /**
     * Signs in as ME and opens tab index 6 of the main screen, where all the Mine entries live.
     */
    static MainActivity mineTab() throws Exception {
        return openTab(signedIn(ME), 6);
    }

    /**
     * Reads ME's current record from the backend's accounts, so asserts see what the server stored
     * rather than what a screen shows.
     */
    static AccountArea.User me() {
        return accounts().byName(ME);
    }

    /**
     * On the screen that asked for a picture: the gallery's photo is picked, then the crop screen
     * answers with the cropped bytes in the output it was given. Returns the crop request.
     */
    static Intent pickAndCrop(Activity screen, byte[] cropped) throws Exception {
        // Robolectric only records the screen's start request, so its intent is replayed into a
        // real ImagePickActivity that the test then drives.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.imagepicker_select_gridview);
        // The grid counts 2 with one gallery photo: tile 0 is the camera tile, as the camera test
        // shows, and tile 1 is the photo, so galleryPhoto must have run first.
        waitFor("gallery shown", () -> grid.getAdapter().getCount() == 2);
        row(grid, 1).performClick();
        // Confirming in the toolbar ends the picker, and returnResult hands its result back to the
        // screen that asked.
        click(picker, R.id.yg_toolsbar_right);
        returnResult(screen, picker);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The screen must then ask UCrop for a crop, which is checked by its request code.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop screen itself never runs: the test writes the cropped bytes to the output path
        // the app chose, then answers RESULT_OK carrying that same URI.
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The crop request is returned so callers can check its input and output URIs.
        return crop.intent;
    }

    static MySmartiActivity openProfile() throws Exception {
        MainActivity main = mineTab();
        click(main, R.id.mine_profile);
        MySmartiActivity profile = awaitNext(MySmartiActivity.class);
        // The profile counts as loaded once the id field shows ME's id from the backend.
        waitFor("profile loaded", () -> me().id.equals(text(profile, R.id.smartiId)));
        return profile;
    }

    // J60
    @Test
    public void pushPreferencesAreSavedAndShownAgain() throws Exception {
        click(mineTab(), R.id.mine_settings);
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        click(settings, R.id.setting_message);
        MessageControl control = awaitNext(MessageControl.class);
        CheckBox bills = (CheckBox) control.findViewById(R.id.switch_bill_msg);
        // The bill switch shows as checked once the stored settings have been loaded.
        waitFor("switches loaded", bills::isChecked);

        // The toast count is taken before the click so the wait accepts only a new toast, not an
        // earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        bills.performClick();
        waitFor("saved", () -> ShadowToast.shownToastCount() > toasts && "设置成功".equals(lastToast()));

        // A freshly built MessageControl loads the settings again; the park switch stays checked
        // while the bill switch is now off, showing the change was stored.
        MessageControl again = Robolectric.buildActivity(MessageControl.class).setup().get();
        CheckBox parkNotices = (CheckBox) again.findViewById(R.id.switch_park_notice);
        waitFor("switches loaded again", parkNotices::isChecked);
        assertEquals(false, ((CheckBox) again.findViewById(R.id.switch_bill_msg)).isChecked());
    }

    // J61
    @Test
    public void namesAndGenderAreSaved() throws Exception {
        MySmartiActivity profile = openProfile();
        click(profile, R.id.smarti_nickname_wrapper);
        InputActivity input = awaitNext(InputActivity.class);
        type(input, R.id.username_et, "小王");
        click(input, R.id.yg_toolsbar_right);
        // returnResult passes the input screen's result to the profile, which shows and saves the
        // nickname.
        returnResult(profile, input);
        assertEquals("小王", text(profile, R.id.smarti_nickname));
        assertEquals("小王", me().nickname);

        click(profile, R.id.smarti_username_wrapper);
        InputActivity realName = awaitNext(InputActivity.class);
        type(realName, R.id.username_et, "王小明");
        click(realName, R.id.yg_toolsbar_right);
        returnResult(profile, realName);
        assertEquals("王小明", text(profile, R.id.smarti_username));
        assertEquals("王小明", me().realname);
        // The real name must reach the locally stored user info as well as the backend.
        assertEquals("王小明", PrefUtil.getUserInfo().realname);

        click(profile, R.id.smarti_gender_wrapper);
        // Option index 1 of the gender dialog stores sex 1, which the profile shows as the male
        // string.
        chooseInDialog(1);
        waitFor("gender saved", () -> me().sex == 1);
        assertEquals(profile.getString(R.string.male), text(profile, R.id.smarti_gender));
    }

    /** A photo in the device's gallery (the media store), as the camera leaves it. */
    static File galleryPhoto() throws Exception {
        // The media store record is inserted first and its DATA column gives the file path; the
        // file is then created there with four bytes so the picker finds a real image.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            photo = new File(cursor.getString(0));
        }
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        return photo;
    }

    // J61
    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        File photo = galleryPhoto();
        // The ImagesHelper singleton is reset after the photo is inserted, the order every picker
        // test in this class keeps.
        ImagesHelper.getInstance().reset();

        MySmartiActivity profile = openProfile();
        click(profile, R.id.icon_wrapper);
        byte[] cropped = {9, 8, 7, 6, 5};
        Intent crop = pickAndCrop(profile, cropped);
        // The crop input must be the gallery file, showing the picked photo was handed to UCrop.
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);

        waitFor("avatar saved", () -> me().photoUrl != null);
        // The stored name is the text after the last slash of photoUrl, so "a/b/x.png" gives
        // "x.png"; FileArea must hold the cropped bytes 9, 8, 7, 6, 5 under that name.
        String name = me().photoUrl.substring(me().photoUrl.lastIndexOf('/') + 1);
        assertArrayEquals(cropped, backend.area(FileArea.class).files.get(name));
        // Locally, photoUrl becomes the crop's output URI, the cropped file on the phone, rather
        // than the backend's address.
        waitFor("avatar shown", () -> output.toString().equals(PrefUtil.getUserInfo().photoUrl));
    }

    // J61: the camera tile of the avatar picker
    @Test
    public void aPhotoTakenForTheAvatarOutlivesThePickerBeingRebuilt() throws Exception {
        galleryPhoto();
        ImagesHelper.getInstance().reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MySmartiActivity profile = openProfile();
        click(profile, R.id.icon_wrapper);
        ActivityController<ImagePickActivity> picker = Robolectric.buildActivity(ImagePickActivity.class,
                shadowOf(profile).getNextStartedActivityForResult().intent).setup();
        GridView grid = (GridView) picker.get().findViewById(R.id.imagepicker_select_gridview);
        waitFor("gallery shown", () -> grid.getAdapter().getCount() == 2);
        // Tile 0 is the camera, so clicking it starts a camera request for a result.
        row(grid, 0).performClick();
        Intent camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // A cancelled shot leaves nothing selected, so confirming shows the must-select toast and
        // the picker stays open.
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_CANCELED, null);
        click(picker.get(), R.id.yg_toolsbar_right);
        assertEquals(picker.get().getString(R.string.you_must_select_one_pic), lastToast());
        assertFalse(picker.get().isFinishing());

        row(grid, 0).performClick();
        camera = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The picker is rebuilt between starting the camera and getting its answer, so the output
        // path it handed the camera must survive recreation for the result to find the shot.
        picker.recreate();
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(picker.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The shot counts as kept once the media scanner has been asked to scan its path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
    }

    /**
     * The lists sit inside a header and footer wrapper; the inner adapter's count leaves out the
     * header, which is why the tests read child 1 as the first data row.
     */
    static RecyclerView.Adapter listed(RecyclerView list) {
        return ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
    }

    /** My homepage, from the Mine tab, once it counts the one fan who follows me. */
    static PersonalInfoActivity homepageWithAFan() throws Exception {
        MainActivity main = mineTab();
        registerAccount(FAN, PWD);
        // FAN follows ME through the topic follow call with type "guanzhu"; the favourites test
        // uses the same call with "shoucang" to collect a post.
        TopicJobsTest.attention(token(FAN), me().id, "guanzhu");
        click(main, R.id.mine_homepage);
        PersonalInfoActivity home = awaitNext(PersonalInfoActivity.class);
        // The expected text is the fans string followed by " 1".
        waitFor("fans counted", () -> (home.getString(R.string.fans) + " 1").equals(text(home, R.id.fans_tv)));
        return home;
    }

    // J62
    @Test
    public void homepageShowsMeAndChangesItsCover() throws Exception {
        PersonalInfoActivity home = homepageWithAFan();
        assertEquals(ME, text(home, R.id.name));
        // ME follows nobody yet, so the follow count reads 0.
        assertEquals(home.getString(R.string.follow) + " 0", text(home, R.id.follow_tv));

        galleryPhoto();
        ImagesHelper.getInstance().reset();
        click(home, R.id.center_bg_iv);
        // Option 0 of the cover dialog leads to the picker that pickAndCrop drives.
        chooseInDialog(0);
        pickAndCrop(home, new byte[]{7, 7, 7});

        // The wait needs exactly one stored file and no dialog still showing, so the upload has
        // finished.
        waitFor("cover uploaded", () -> backend.area(FileArea.class).files.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        // A freshly built homepage loads the cover again; its freshImage path must end with the
        // name of the one stored file.
        PersonalInfoActivity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        waitFor("cover shown", () -> again.freshImage != null
                && again.freshImage.imgPath.endsWith(backend.area(FileArea.class).files.keySet().iterator().next()));
    }

    // J63
    @Test
    public void fansAreListedFollowedBackAndVisited() throws Exception {
        PersonalInfoActivity home = homepageWithAFan();
        click(home, R.id.fans_tv);
        FansFollowersActivity fans = awaitNext(FansFollowersActivity.class);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.cc_common_list);
        // More than one child is needed because child 0 is the header row.
        waitFor("fans listed", () -> listed(list).getItemCount() == 1 && list.getChildCount() > 1);
        assertEquals(FAN, ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // A fan row's time view serves as its follow button; after the click its text switches to
        // "取消关注".
        list.getChildAt(1).findViewById(R.id.time).performClick();
        waitFor("followed back", () -> "取消关注".equals(((TextView) list.getChildAt(1).findViewById(R.id.time)).getText().toString()));

        fans.finish();
        // Returning from the fans list makes the homepage refresh, so the follow count rises to 1.
        returnResult(home, fans);
        waitFor("follows counted", () -> (home.getString(R.string.follow) + " 1").equals(text(home, R.id.follow_tv)));

        // The row opens the fan's homepage, which shows unfollow because ME now follows them; one
        // click turns the button back to plus_follow.
        list.getChildAt(1).performClick();
        PersonalInfoActivity theirs = awaitNext(PersonalInfoActivity.class);
        TextView followButton = (TextView) theirs.findViewById(R.id.my_profile_follow);
        waitFor("their homepage", () -> theirs.getString(R.string.unfollow).equals(followButton.getText().toString()));
        followButton.performClick();
        waitFor("unfollowed", () -> theirs.getString(R.string.plus_follow).equals(followButton.getText().toString()));
    }

    // J64
    @Test
    public void favouritesListTheCollectedPosts() throws Exception {
        MainActivity main = mineTab();
        registerAccount(FAN, PWD);
        // FAN creates a post through the backend's JSON endpoint, with the content URL-encoded as
        // UTF-8 because it is Chinese text.
        post(Backend.D + "/topic/createNewThing.json", auth(token(FAN)) + "&content=" + URLEncoder.encode("楼下新开了咖啡馆", "UTF-8"));
        String postId = backend.area(TopicArea.class).posts.get(0).id;
        // ME then collects the first stored post by its id, so the homepage counts one favourite.
        TopicJobsTest.attention(token(ME), postId, "shoucang");
        click(main, R.id.mine_homepage);
        PersonalInfoActivity home = awaitNext(PersonalInfoActivity.class);
        waitFor("favourites counted", () -> (home.getString(R.string.favorite) + " 1").equals(text(home, R.id.collection_tv)));
        click(home, R.id.collection_tv);
        MineColleActivity favourites = awaitNext(MineColleActivity.class);
        RecyclerView list = (RecyclerView) favourites.findViewById(R.id.recycler);
        waitFor("favourites listed", () -> listed(list).getItemCount() == 1);
    }

    // J65
    @Test
    public void ordersAreListedFilteredAndOpened() throws Exception {
        click(mineTab(), R.id.mine_bill);
        BillActivity bills = awaitNext(BillActivity.class);
        RecyclerView list = (RecyclerView) bills.findViewById(R.id.cc_common_list);
        // The backend serves two orders; children 1 and 2 are the data rows after the header.
        waitFor("orders listed", () -> listed(list).getItemCount() == 2 && list.getChildCount() > 2);
        assertEquals("会议室预订", ((TextView) list.getChildAt(1).findViewById(R.id.cc_bill_item_name_tv)).getText().toString());
        assertEquals("已结束", ((TextView) list.getChildAt(2).findViewById(R.id.cc_bill_item_status_tv)).getText().toString());

        click(bills, R.id.cc_at_left_btn);
        // The left button opens a popup whose third option filters to finished orders, leaving
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_third_tv).performClick();
        waitFor("finished orders", () -> listed(list).getItemCount() == 1 && list.getChildCount() > 1
                && "停车月卡".equals(((TextView) list.getChildAt(1).findViewById(R.id.cc_bill_item_name_tv)).getText().toString()));

        // Clicking the finished order opens WebActivity at a page whose URL carries orderId o2.
        list.getChildAt(1).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url_url").contains("/m/toDDpages.to?orderId=o2"));
    }

    // J66
    @Test
    public void settingsClearTheCache() throws Exception {
        // A 4096-byte cache file makes the shown size non-zero before clearing.
        Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures.tmp").toPath(), new byte[4096]);
        click(mineTab(), R.id.mine_settings);
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        TextView size = (TextView) settings.findViewById(R.id.cache_size_tv);
        assertTrue(!"0KB".equals(size.getText().toString()));
        click(settings, R.id.setting_clear_cache);
        // After the confirm, both the shown size and the cache directory itself must be empty.
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitFor("cache cleared", () -> "0KB".equals(size.getText().toString()));
        assertEquals(settings.getString(R.string.success_clear), lastToast());
        assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);

        // The drafts box must still open from settings after the clear.
        click(settings, R.id.setting_draft_box);
        awaitNext(DraftsActivity.class);
    }

    // J67
    @Test
    public void aboutFindsTheNewVersionAndDownloadsIt() throws Exception {
        // The update server's address, pointed at this machine.
        PrefUtil.putString("app_update_url", backend.url() + "/ccplus_apps/apps/androidUpdate.json");
        click(mineTab(), R.id.mine_settings);
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        click(settings, R.id.setting_about_cc_ll);
        AboutCcActivity about = awaitNext(AboutCcActivity.class);
        // The about screen looks for an update when it opens, and the label changes once a newer
        // version is found.
        waitFor("update found", () -> about.getString(R.string.new_version_found).equals(text(about, R.id.smarti_update_tv)));
        click(about, R.id.smarti_update_wrapper);
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);

        // Robolectric only records the started service, so the test builds DownLoadUpdateService
        // from that intent and runs its start command.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownLoadUpdateService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownLoadUpdateService.class, download).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's title is the downloading string formatted with version "2".
        assertEquals(about.getString(R.string.update_downloading, "2"), shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // The one-element array lets the polling lambda keep the intent it finds.
        Intent[] install = new Intent[1];
        waitFor("installer opened", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The installer intent carries the APK MIME type, and its file holds the text the update
        // server served.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("update package version 2", new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "UTF-8"));
    }

    // J68
    @Test
    public void appIsSharedToWeChat() throws Exception {
        // WeChat is reported as installed here; the @After hook clears it again.
        WXAPIFactory.setWXAppInstalled(true);
        click(mineTab(), R.id.mine_settings);
        SettingsActivity settings = awaitNext(SettingsActivity.class);
        click(settings, R.id.setting_share_cc_ll);
        CcpQrActivity qr = awaitNext(CcpQrActivity.class);
        waitFor("download code drawn", () -> ((ImageView) qr.findViewById(R.id.cc_qrview_iv)).getDrawable() != null);
        click(qr, R.id.share_cc_btn);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wx_friend).performClick();
        // The share dialog closes once the request is handed to WeChat, and no failure toast may
        // follow.
        waitFor("handed to WeChat", () -> !share.isShowing());
        assertTrue(!qr.getString(R.string.share_fail).equals(lastToast()));

        // The older recommend screen, which only the manifest names.
        Activity recommend = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
        click(recommend, R.id.layout_wxfriendCircle);
        // Tapping the friend circle tile on the older screen must show the success toast.
        assertEquals(recommend.getString(R.string.share_success), lastToast());
    }

    // J61
    @Test
    public void weChatIsBoundAndQrCardShown() throws Exception {
        WXAPIFactory.setWXAppInstalled(true);
        MySmartiActivity profile = openProfile();
        click(profile, R.id.smarti_bind_wrapper);
        // WeChat answers the sign-in request; its callback screen hands the user on.
        WxUserInfo weChatUser = new WxUserInfo();
        weChatUser.openid = "wx-openid-1";
        // The profile receives the posted WxUserInfo from the default EventBus and binds its
        // openid to ME in the backend.
        EventBus.getDefault().post(weChatUser);
        waitFor("bound", () -> "wx-openid-1".equals(me().openId));

        // A freshly built profile must read the bound state back from the server.
        MySmartiActivity again = Robolectric.buildActivity(MySmartiActivity.class).setup().get();
        waitFor("shown as bound", () -> again.getString(R.string.already_bind).equals(text(again, R.id.bind_name)));

        // The QR code entry opens MyQrActivity, whose card image must get drawn.
        click(again, R.id.smarti_qrcode_wrapper);
        Activity card = awaitNext(com.valvanor.ccplus.ui.mine.MyQrActivity.class);
        waitFor("QR card drawn", () -> ((android.widget.ImageView) card.findViewById(R.id.cc_qrview_iv)).getDrawable() != null);
    }
}

/*
 * Tests the friend features: the friend list, friend requests, finding and inviting people,
 * scanning a user's QR code, and the friend card. Setup data is made through the same HTTP calls
 * the app uses. request sends a friend request, and befriend sends one and accepts it as the
 * receiver. After that the tests sign in and drive the screens with Robolectric: the mine tab (6)
 * for the list and the messages tab (5) for requests and adding. Results are checked in the
 * backend's FriendArea links and invites, and in the toasts and texts shown.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ItemMsgMain;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.fragment.ContactlistFragment;
import com.valvanor.ccplus.ui.friends.AddFriendsActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.friends.FriendVertifyActivity;
import com.valvanor.ccplus.ui.friends.InviteFriendsActivity;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.servicx.SearchActivity;
import com.valvanor.ccplus.widget.QrcodeDialog;
import com.valvanor.ccplus.widget.Sidebar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;

import backend.Backend;
import backend.FriendArea;

/** Jobs J71 to J74: my friends, friend requests, finding and adding friends, a user's card. */
public class FriendJobsTest extends AppTestCase {

    static final String ME = "13800000001";
    static final String PWD = "secret1";

    static String userId(String name) {
        // Looks up the server-side id of an account by its login name; the account must already be
        // registered.
        return accounts().byName(name).id;
    }

    /** One user asks another to be friends, through the app's request call. */
    static void request(String from, String to, String remark) throws Exception {
        // The remark is URL-encoded as UTF-8 because it is sent in a form body and may hold
        // Chinese text or spaces.
        post(Backend.D + "/friend/applyforfriend.json", auth(token(from)) + "&friendUserId=" + userId(to)
                + "&remark=" + URLEncoder.encode(remark, "UTF-8"));
    }

    /** A request made and accepted through the app's calls. */
    static void befriend(String from, String to) throws Exception {
        request(from, to, "hi");
        String auth = auth(token(to));
        // The receiver reads its pending requests and takes the friendId of entry 0. This relies
        // on the request just made being the first entry.
        String requestId = new JSONObject(post(Backend.D + "/friend/consentFriendList.json", auth))
                .getJSONArray("friends").getJSONObject(0).getString("friendId");
        // Accepting is done with the receiver's own auth, so both accounts must have been
        // registered first.
        post(Backend.D + "/friend/agreeFriend.json", auth + "&friendId=" + requestId);
    }

    /** The friends list opened from the mine tab, once it shows this many rows (new friends and footer included). */
    static ListView openFriends(MainActivity main, int rows) throws Exception {
        // Tab 6 is the mine tab; its friends entry opens ContactsAcitivity.
        openTab(main, 6).findViewById(R.id.mine_friends).performClick();
        ListView list = (ListView) awaitNext(ContactsAcitivity.class).findViewById(R.id.list);
        // Rows include the new-friends row at the top and the count footer. For example, two
        // friends give 4 rows, and none give 2.
        waitForDelayed("friends listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The position of the friend verification row ("伙伴验证") on the messages tab. */
    static int verifyRow(ListView messages) {
        int position = 0;
        // The row must exist: the loop has no end check of its own and stops only on the
        // MSG_IM_VERIFY type.
        while (((ItemMsgMain) messages.getAdapter().getItem(position)).type != ItemMsgMain.Type.MSG_IM_VERIFY) {
            position++;
        }
        return position;
    }

    /** The new friends screen from the messages tab's friend verification row. */
    static NewFriendsActivity openRequests(MainActivity main) throws Exception {
        ListView messages = (ListView) openTab(main, 5).findViewById(R.id.msg_list);
        clickRow(messages, verifyRow(messages));
        return awaitNext(NewFriendsActivity.class);
    }

    static AddFriendsActivity openAddFriends() throws Exception {
        // Signs in ME, so ME must already be registered. The right toolbar button of the new
        // friends screen opens the add screen.
        click(openRequests(signIn(ME, PWD)), R.id.yg_toolsbar_right);
        return awaitNext(AddFriendsActivity.class);
    }

    /** Clicks a row of a list as shown on screen. */
    static void clickRow(ListView list, int position) {
        // Idling first runs pending layout so the row's child view exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts on-screen children, so this matches the adapter position only while
        // the list starts at its first row.
        list.performItemClick(list.getChildAt(position), position, position);
        // Idling after the click runs the work it posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J71
    @Test
    public void friendsAreListedFromAtoZ() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        registerAccount("13900000003", PWD, "李强");
        befriend("13900000002", ME);
        befriend(ME, "13900000003");
        ListView list = openFriends(signIn(ME, PWD), 4);
        // Row 0 is the new-friends entry, which has an empty letter header.
        assertEquals("", text(row(list, 0), R.id.header));
        assertEquals("李强", text(row(list, 1), R.id.name));
        // Friends are ordered by the initial of the name's reading: 李强 under L comes before 王芳
        // under W.
        assertEquals("L", text(row(list, 1), R.id.header));
        assertEquals("王芳", text(row(list, 2), R.id.name));
        assertEquals("W", text(row(list, 2), R.id.header));
        assertEquals("2位联系人", text(row(list, 3), R.id.contacts_foot_tv));

        View screen = list.getRootView();
        Sidebar sidebar = (Sidebar) screen.findViewById(R.id.sidebar);
        // The touch lands at 22.5/27 of the sidebar's height. For example, a 270-pixel sidebar is
        // touched at y = 225, and the test expects that point to pick W.
        float letterW = sidebar.getHeight() * 22.5f / 27;
        sidebar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sidebar.getWidth() / 2f, letterW, 0));
        assertEquals("W", text(screen, R.id.floating_header));
        // Picking W in the sidebar also selects row 2 of the list, where 王芳 sits.
        assertEquals(2, list.getSelectedItemPosition());

        ((TextView) screen.findViewById(R.id.query)).setText("wang");
        // While filtering, the new-friends row drops out, so one match leaves two rows: the friend
        // and the footer.
        waitForDelayed("friends filtered", () -> list.getAdapter().getCount() == 2);
        assertEquals("王芳", text(row(list, 0), R.id.name));
        assertEquals("1位联系人", text(row(list, 1), R.id.contacts_foot_tv));
    }

    // J71
    @Test
    public void aRefreshFailingAfterTheListWasLeftShowsNothing() throws Exception {
        registerAccount(ME, PWD);
        openTab(signIn(ME, PWD), 6).findViewById(R.id.mine_friends).performClick();
        // The screen is built from its started intent with a controller so the test can destroy it
        // later.
        ActivityController<ContactsAcitivity> contacts = Robolectric.buildActivity(ContactsAcitivity.class,
                awaitStarted(ContactsAcitivity.class)).setup();
        ListView list = (ListView) contacts.get().findViewById(R.id.list);
        // Two rows are the new-friends row and the footer, since this account has no friends.
        waitForDelayed("friends listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The contact list fragment sits inside the first fragment's child manager under
        // contacts2_content; onRefresh is called on it directly.
        ContactlistFragment friends = (ContactlistFragment) contacts.get().getSupportFragmentManager().getFragments()
                .get(0).getChildFragmentManager().findFragmentById(R.id.contacts2_content);
        // the session has ended, so the refresh is refused after the user has gone back
        backend.tokens.clear();
        friends.onRefresh();
        // The screen is destroyed before the refused refresh can be answered.
        contacts.pause().stop().destroy();
        int toasts = ShadowToast.shownToastCount();
        long until = System.currentTimeMillis() + 2000;
        // The wait lasts at least two seconds and until the backend is idle, so a toast from the
        // late refusal would already be counted.
        waitForDelayed("the refusal", () -> System.currentTimeMillis() > until && backend.busy() == 0);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    // J71
    @Test
    public void friendDeletedFromTheListStaysGone() throws Exception {
        registerAccount(ME, PWD);
        String[] nicks = {"王芳", "李强", "张伟", "赵敏"};
        for (int i = 0; i < nicks.length; i++) {
            // Registers accounts 13900000002 to 13900000005 with the four nicknames, and each
            // sends ME a request that ME accepts.
            registerAccount("1390000000" + (i + 2), PWD, nicks[i]);
            befriend("1390000000" + (i + 2), ME);
        }
        MainActivity main = signIn(ME, PWD);
        ListView list = openFriends(main, 6);
        // Sorted by initial: 李强, 王芳, 张伟, 赵敏 sit at rows 1 to 4, between the new-friends row and
        // the footer.
        assertEquals("赵敏", text(row(list, 4), R.id.name));
        // the menu of a long-pressed row
        list.getChildAt(4 - list.getFirstVisiblePosition()).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the long-press menu deletes the friend; the count check below confirms it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForDelayed("the row gone", () -> list.getAdapter().getCount() == 5);

        // Opening the list again reads from the backend, so 5 rows show that the deletion was
        // kept.
        ListView again = openFriends(main, 5);
        assertEquals("张伟", text(row(again, 3), R.id.name));
        // the first friend below the new friends row has the menu too; the count footer has none
        for (int position : new int[] {4, 1}) {
            again.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            again.getChildAt(position - again.getFirstVisiblePosition()).performLongClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Deleting row 1 removes 李强, which leaves 王芳 as the first friend.
        waitForDelayed("the first row gone", () -> again.getAdapter().getCount() == 4);
        assertEquals("王芳", text(row(again, 1), R.id.name));
    }

    // J72
    @Test
    public void friendRequestIsAccepted() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        request("13900000002", ME, "我是王芳");
        NewFriendsActivity requests = openRequests(signIn(ME, PWD));
        ListView list = (ListView) requests.findViewById(R.id.cc_new_friend_list);
        // One pending request gives one row.
        waitFor("the request", () -> list.getChildCount() == 1);
        assertEquals("王芳", text(list.getChildAt(0), R.id.title_main_tv));
        assertEquals("我是王芳", text(list.getChildAt(0), R.id.title_sub_tv));
        list.getChildAt(0).findViewById(R.id.submit_btn).performClick();
        waitForToast("添加成功");
        // After the accept, the row's button changes to "已添加", and the backend link below is
        // marked accepted.
        assertEquals("已添加", text(list.getChildAt(0), R.id.submit_btn));
        assertTrue(backend.area(FriendArea.class).links.get(0).accepted);
    }

    /** Searches the account on the add friends screen and taps "add" on the user found. */
    static FriendVertifyActivity findAndAdd(String account, String name) throws Exception {
        click(openAddFriends(), R.id.cc_search_frame);
        SearchActivity search = awaitNext(SearchActivity.class);
        type(search, R.id.cc_search_edit, account);
        click(search, R.id.cc_search_submit_cancel);
        ListView found = (ListView) search.findViewById(R.id.cc_search_list);
        // Searching a full account number should give exactly one user row, whose add button opens
        // the verify screen.
        waitFor("the user found", () -> found.getChildCount() == 1);
        assertEquals(name, text(found.getChildAt(0), R.id.title_main_tv));
        found.getChildAt(0).findViewById(R.id.submit_btn).performClick();
        return awaitNext(FriendVertifyActivity.class);
    }

    // J73, J74
    @Test
    public void userFoundBySearchIsAskedToBeFriends() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        FriendVertifyActivity verify = findAndAdd("13900000002", "王芳");
        type(verify, R.id.cc_vertify_friend_et, "我是同事");
        click(verify, R.id.yg_toolsbar_right);
        waitForToast("已发出请求");
        FriendArea.Link link = backend.area(FriendArea.class).links.get(0);
        // The link goes to the searched user's id and carries the typed message as its remark.
        assertEquals(userId("13900000002"), link.to);
        assertEquals("我是同事", link.remark);
    }

    // J73
    @Test
    public void searchRefusesAWrongMobileNumber() throws Exception {
        registerAccount(ME, PWD);
        click(openAddFriends(), R.id.cc_search_frame);
        SearchActivity search = awaitNext(SearchActivity.class);
        type(search, R.id.cc_search_edit, "12345");
        click(search, R.id.cc_search_submit_cancel);
        // A five-digit number is refused with the phone-format prompt straight away, so the toast
        // is read without waiting.
        assertEquals(search.getString(R.string.prompt_error_phone), lastToast());
    }

    // J73
    @Test
    public void inviteGoesToAnAccountThatIsNotRegistered() throws Exception {
        registerAccount(ME, PWD);
        click(openAddFriends(), R.id.cc_invite_ll);
        InviteFriendsActivity invite = awaitNext(InviteFriendsActivity.class);
        type(invite, R.id.cc_invite_edit, "zhao@example.com");
        click(invite, R.id.cc_invite_btn);
        waitForToast("已发出邀请");
        // The typed address is recorded as the first invite in FriendArea.
        assertEquals("zhao@example.com", backend.area(FriendArea.class).invited.get(0));
    }

    /** The luminance plane of a camera preview frame showing the picture on white. */
    static byte[] frame(Bitmap picture, int width, int height) {
        // The buffer has the NV21 size, width*height*3/2, but only the luminance part at the front
        // is drawn. It is filled white first.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The picture is scaled into a square 40 pixels smaller than the short side, leaving a
        // 20-pixel white margin. For example, 640x480 gives a 440x440 square at (20, 20).
        int size = Math.min(width, height) - 40;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int pixel = picture.getPixel(x * picture.getWidth() / size, y * picture.getHeight() / size);
                // The low byte of the colour is the blue channel; below 128 the pixel becomes
                // black and otherwise stays white.
                frame[(y + 20) * width + x + 20] = (byte) ((pixel & 0xff) < 128 ? 0 : 255);
            }
        }
        return frame;
    }

    // J73
    @Test
    public void scannedCodeOfAUserLeadsToTheirCardAndARequest() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        AddFriendsActivity add = openAddFriends();
        click(add, R.id.cc_myqrcode_iv);
        Dialog mine = ShadowDialog.getLatestDialog();
        assertTrue(mine instanceof QrcodeDialog && mine.isShowing());
        ImageView myCode = (ImageView) mine.findViewById(R.id.qr_dialog_code_iv);
        // The dialog's code image appears only once its bitmap is set, so the test waits for a
        // BitmapDrawable.
        waitFor("my code", () -> myCode.getDrawable() instanceof BitmapDrawable);

        // the other user's phone shows the same card
        SmartiInfo.UserInfo other = new SmartiInfo.UserInfo();
        other.id = userId("13900000002");
        other.realname = "王芳";
        // This dialog is never shown. It is used only to make the QR bitmap of the other user,
        // which the camera frame is drawn from.
        QrcodeDialog card = new QrcodeDialog(add);
        card.setUserInfo(other);
        ImageView code = (ImageView) card.findViewById(R.id.qr_dialog_code_iv);
        waitFor("the card's code", () -> code.getDrawable() instanceof BitmapDrawable);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(add, R.id.cc_scancode_ll);
        CaptureActivity scanner = awaitNext(CaptureActivity.class);
        // The scanner keeps its Camera in a private field named camera, read through reflection to
        // reach the shadow's preview callback.
        Field cameraField = CaptureActivity.class.getDeclaredField("camera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's own preview size, so it matches the buffer shape the
        // scanner expects.
        shadowOf(camera).invokePreviewCallback(frame(((BitmapDrawable) code.getDrawable()).getBitmap(), size.width, size.height));
        assertTrue(scanner.isFinishing());
        // The scanner's result code and intent are handed to the add screen as an activity result,
        // which opens the scanned user's card.
        shadowOf(add).receiveResult(new Intent(add, CaptureActivity.class), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        FriendInfoActivity info = awaitNext(FriendInfoActivity.class);
        waitFor("the card", () -> "王芳".equals(text(info, R.id.cc_smarti_nick)));
        // A user who is not yet a friend gets the add-friend label on the card.
        assertEquals("加为好友", text(info, R.id.cc_smarti_add_tv));
        click(info, R.id.cc_smarti_add_tv);
        FriendVertifyActivity verify = awaitNext(FriendVertifyActivity.class);
        type(verify, R.id.cc_vertify_friend_et, "扫码加你");
        click(verify, R.id.yg_toolsbar_right);
        waitForToast("已发出请求");
    }

    // J74
    @Test
    public void friendRequestNeedsAMessage() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        FriendVertifyActivity verify = findAndAdd("13900000002", "王芳");
        click(verify, R.id.yg_toolsbar_right);
        // Without a message the request is refused at once and no link is stored.
        assertEquals("请输入验证信息", lastToast());
        assertTrue(backend.area(FriendArea.class).links.isEmpty());
    }

    /** Opens the card's overflow menu and, once it is on screen, taps one of its entries. */
    static void chooseFromMenu(FriendInfoActivity info, int entry) {
        click(info, R.id.yg_toolsbar_right);
        // The popup is shown after a short delay, so the looper is run for 100 ms before the
        // window is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        // The extra 500 ms lets the chosen entry's dialog or request start before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The card of the one friend in the friend list. */
    static FriendInfoActivity openCard(ListView list) throws Exception {
        // Row 1 is the only friend, right after the new-friends row.
        clickRow(list, 1);
        FriendInfoActivity info = awaitNext(FriendInfoActivity.class);
        waitFor("the card", () -> "王芳".equals(text(info, R.id.cc_smarti_nick)));
        return info;
    }

    // J74
    @Test
    public void friendsCardCallsMailsSharesAndShowsTheSchedule() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        String auth = auth(token("13900000002"));
        post(Backend.S + "/user/sendCode.json", auth + "&emailOrMobile=wangfang@example.com");
        // The email is bound with the code the backend recorded for it, so the card has an email
        // to mail to.
        post(Backend.S + "/user/bindMobileOrEmail.json", auth + "&emailOrMobile=wangfang@example.com&code="
                + accounts().codes.get("wangfang@example.com"));
        befriend("13900000002", ME);
        FriendInfoActivity info = openCard(openFriends(signIn(ME, PWD), 3));
        // A friend's card offers "发送消息" where a non-friend's offers "加为好友".
        assertEquals("发送消息", text(info, R.id.cc_smarti_add_tv));
        assertEquals("13900000002", text(info, R.id.cc_smarti_mobile));

        click(info, R.id.cc_smarti_mobile);
        // The negative button of the confirm dialog is the one that goes ahead with the call; the
        // same holds for the mail below.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertStarted(info, Intent.ACTION_CALL, "tel:13900000002");

        click(info, R.id.cc_smarti_email);
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertStarted(info, Intent.ACTION_SENDTO, "mailto:wangfang@example.com");

        chooseFromMenu(info, R.id.menu_1_btn);
        // Menu entry 1 opens a dialog that must be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(info, R.id.cc_smarti_schedule_ll);
        Schedule4OtherActivity schedule = awaitNext(Schedule4OtherActivity.class);
        // The schedule screen gets the friend's id as the "id" extra and puts the friend's name in
        // its title.
        assertEquals(userId("13900000002"), schedule.getIntent().getStringExtra("id"));
        assertEquals("王芳的日程", text(schedule, R.id.yg_toolsbar_title));
    }

    // J74
    @Test
    public void friendIsDeletedFromTheirCard() throws Exception {
        registerAccount(ME, PWD);
        registerAccount("13900000002", PWD, "王芳");
        befriend("13900000002", ME);
        ListView list = openFriends(signIn(ME, PWD), 3);
        FriendInfoActivity info = openCard(list);
        chooseFromMenu(info, R.id.menu_2_btn);
        // The negative button confirms the deletion here.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        waitForToast("删除成功");
        assertTrue(info.isFinishing());
        // The friend list opened before the card drops back to two rows, so it is updated while
        // still open underneath.
        waitForDelayed("the friend gone from the list", () -> list.getAdapter().getCount() == 2);
        assertTrue(backend.area(FriendArea.class).links.isEmpty());
    }
}

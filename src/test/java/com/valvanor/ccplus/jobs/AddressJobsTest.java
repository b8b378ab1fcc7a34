/*
 * Tests the company address book for a signed-in member, with sign-in and opening helpers from
 * Office. The book is an ExpandableListView whose groups are departments and whose children are
 * members, so counts are summed over groups; a search narrows it, and tapping a member starts the
 * friend screen. The contact and group detail screens are built straight from Intents holding a
 * Member read from the phone's database or a GroupInfo taken from the group list, so they must
 * follow a load of the book. The last test runs the colleague picker from the topic release screen
 * and checks that colleagues already mentioned are excluded.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fenlario.activity.address.AddressActivity;
import com.fenlario.activity.address.AddressDetailActivity;
import com.fenlario.activity.address.GroupDetailActivity;
import com.fenlario.activity.address.GroupUserActivity;
import com.fenlario.activity.topic.ShareMainActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.GroupInfo;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/** Jobs J90 to J92: the company address book and groups, a contact's detail, the contact picker. */
public class AddressJobsTest extends Office {

    /** The company's address book (J19), once loaded from the server. */
    static CompContactsActivity loadedAddressBook(MainActivity main) throws Exception {
        CompContactsActivity contacts = openAddressBook(main);
        ExpandableListView book = (ExpandableListView) contacts.findViewById(R.id.address_info_listview);
        // The adapter is set only after the server answers; the null check keeps the wait from
        // throwing before then, and three groups means the book has arrived.
        waitFor("the address book", () -> book.getExpandableListAdapter() != null && book.getExpandableListAdapter().getGroupCount() == 3);
        return contacts;
    }

    static void pressEnter(EditText search) {
        // Both key down and key up are sent, then the main looper idled, so the search run on
        // Enter has finished before the list is read.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static int members(ExpandableListView book) {
        // Sums the members over all departments; with groups of 2, 1 and 1 members it returns 4.
        int count = 0;
        for (int g = 0; g < book.getExpandableListAdapter().getGroupCount(); g++) {
            count += book.getExpandableListAdapter().getChildrenCount(g);
        }
        return count;
    }

    // J19, J90
    @Test
    public void aMemberFindsAColleagueInTheAddressBookAndSeesTheGroups() throws Exception {
        colleague("13800000701");
        CompContactsActivity contacts = loadedAddressBook(signInAsMember("13800000702"));
        ExpandableListView book = (ExpandableListView) contacts.findViewById(R.id.address_info_listview);
        // Each group is an Organization; the first one's name is checked against the department
        // expected first.
        assertEquals("行政部", ((com.fenlario.model.address.Organization) book.getExpandableListAdapter().getGroup(0)).getName());
        assertEquals(4, members(book));

        EditText search = (EditText) contacts.findViewById(R.id.address_select_et);
        search.setText("13800000701");
        pressEnter(search);
        // Searching the colleague's number leaves one member of the four.
        assertEquals(1, members(book));
        clickMember(book, "13800000701");
        Intent friend = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
        // The friend screen gets the colleague's backend id as serializable_data and isColleague
        // set to true.
        assertEquals(accounts().byName("13800000701").id, friend.getStringExtra("serializable_data"));
        assertTrue(friend.getBooleanExtra("isColleague", false));

        click(contacts, R.id.tv_tab2);
        ListView groups = (ListView) contacts.findViewById(R.id.group_info_listview);
        // The second tab shows the groups list, which holds one group once loaded.
        waitFor("the groups", () -> groups.getAdapter().getCount() == 1);
        assertTrue(texts(row(groups, 0)).contains("年会筹备组"));
    }

    /** A colleague as the address book stored them on the phone. */
    static Member stored(String name) throws Exception {
        // Takes the first Member row with this name from the local database; get(0) throws if none
        // was stored, so the book must have loaded first.
        return DBHelper.getInstance().getDao(Member.class).queryForEq("name", name).get(0);
    }

    // J91
    @Test
    public void theContactDetailCallsMailsSavesAndShowsTheGroups() throws Exception {
        loadedAddressBook(signInAsMember("13800000711"));
        // The book is loaded above only so that this member is in the local database.
        Member wang = stored("王芳");
        AddressDetailActivity detail = Robolectric.buildActivity(AddressDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressDetailActivity.class).putExtra("member", wang)).setup().get();
        assertEquals("王芳", text(detail, R.id.address_info_first_name_tv));
        assertEquals("行政部", text(detail, R.id.address_info_first_dept_tv));
        assertEquals("010-62000011", text(detail, R.id.address_info_first_phone_tv));

        click(detail, R.id.mobile_iv);
        // The mobile number's dialog is answered with its negative button, which here places the
        // call, checked as ACTION_CALL to the member's mobile.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertStarted(detail, Intent.ACTION_CALL, "tel:13900000011");

        click(detail, R.id.address_info_first_email_iv);
        assertStarted(detail, Intent.ACTION_SENDTO, "mailto:wangfang@example.com");

        // Way 0 is WeChat; with WeChat absent the detail shows its error tip.
        shareBy(detail, 0);
        assertEquals(detail.getString(R.string.weixin_error_tip), lastToast());

        // Way 3 saves to the phone's contacts once the positive button confirms; the number is
        // looked for among the content resolver's inserts into the contacts Data table.
        shareBy(detail, 3);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast(detail.getString(R.string.msg_save_finished));
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        assertTrue(resolver.getInsertStatements().stream().anyMatch(s -> s.getUri().equals(ContactsContract.Data.CONTENT_URI)
                && "13900000011".equals(s.getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER))));

        // The group screen lists the member's current groups and past groups in separate fields.
        click(detail, R.id.group_layout);
        GroupUserActivity groups = next(GroupUserActivity.class);
        assertTrue(text(groups, R.id.current_group_name_tv).contains("年会筹备组"));
        assertTrue(text(groups, R.id.history_group_name_tv).contains("搬迁小组"));
    }

    /** The title's share button, then a way to share: 0 WeChat, 2 e-mail, 3 the phone's contacts. */
    static void shareBy(AddressDetailActivity detail, int way) {
        ((com.fenlario.common.ui.widget.TitleBar) detail.findViewById(R.id.bar)).getRightBtn().performClick();
        // chooseInDialog picks the dialog item at this index.
        chooseInDialog(way);
    }

    // J91
    @Test
    public void aGroupShowsItsMembersAndTime() throws Exception {
        CompContactsActivity contacts = loadedAddressBook(signInAsMember("13800000721"));
        click(contacts, R.id.tv_tab2);
        ListView groups = (ListView) contacts.findViewById(R.id.group_info_listview);
        waitFor("the groups", () -> groups.getAdapter().getCount() == 1);
        // The adapter's item is a GroupInfo, passed to the group detail as the extra info.
        GroupInfo info = (GroupInfo) groups.getAdapter().getItem(0);
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("info", info)).setup().get();
        assertEquals("年会筹备组", text(detail, R.id.group_detail_name_tv));
        assertEquals("负责年会的策划与组织", text(detail, R.id.group_detail_introduce_tv));
        assertTrue(text(detail, R.id.group_detail_endtime_tv).endsWith("2099-12-31 18:00"));
        // Member names are shown as one comma-separated list after a label, so only the ending is
        // checked.
        assertTrue(text(detail, R.id.group_member_name_tv).endsWith("王芳,李强"));
    }

    // J92
    @Test
    public void thePickerLeavesOutColleaguesAlreadyMentioned() throws Exception {
        // The share screens come from ShareJobsTest; pick mentions one colleague through the
        // remind button.
        ShareMainActivity share = ShareJobsTest.openShares("13800000731");
        TopicReleaseActivity release = ShareJobsTest.startRelease(share);
        pick(release, R.id.tv_remind, "王芳");

        click(release, R.id.tv_remind);
        AddressActivity again = awaitNext(AddressActivity.class);
        // On the second open the picker receives the already mentioned member's id, m1, as
        // exclude.
        assertEquals("m1", again.getIntent().getStringExtra("exclude"));
        ExpandableListView list = (ExpandableListView) again.findViewById(R.id.address_info_listview);
        waitFor("the colleagues", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        clickMember(list, "王芳");
        // Both colleagues are tapped, but only m2 comes back in ids, since m1 was excluded.
        clickMember(list, "李强");
        click(again, R.id.tv_right);
        assertEquals(java.util.Arrays.asList("m2"), shadowOf(again).getResultIntent().getStringArrayListExtra("ids"));
        // Once the result is returned, the release text holds both mentions once each, and the
        // release screen stays open.
        returnResult(release, again);
        assertEquals("@王芳 @李强 ", text(release, R.id.topic_content_et));
        assertFalse(release.isFinishing());
    }
}

/*
 * Covers joining, creating and switching companies and inviting members. Each test walks the app's
 * screens and then checks the saved preferences and the accounts kept by the backend. joinScreen
 * takes a signed-in user who has no company from the mine tab's office entry to the join screen.
 * makeCompany posts the create call straight to the backend, so later screens already see a
 * company that the account manages. Tests that need two companies or a manager build that state
 * through these calls before signing in.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fenlario.Global;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.company.CompanyChangeActivity;
import com.valvanor.ccplus.ui.company.CompanyInfoActivity;
import com.valvanor.ccplus.ui.company.CreateEcCompActivity;
import com.valvanor.ccplus.ui.company.Invite2CompActivity;
import com.valvanor.ccplus.ui.company.JoinECActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;

/** The company jobs J15 to J18 (J19 is the way into the address book, see AddressJobsTest). */
public class CompanyJobsTest extends Office {

    /** The join screen, reached from the office's "start now" of a user without a company. */
    private static JoinECActivity joinScreen() throws Exception {
        // The office screen offers start now here, because the doc comment's account has no
        // company yet.
        click(signedIn("13800000001"), R.id.mine_office);
        OfficeActivity office = next(OfficeActivity.class);
        click(office, R.id.apps_start_now);
        return next(JoinECActivity.class);
    }

    /** The account (password secret1) makes its own company, and is its manager. */
    private static void makeCompany(String name) throws Exception {
        // Skips the screens and calls the backend with the account's token; the company fields are
        // fixed, and the argument only chooses the account.
        post(Backend.S + "/company/createOrUpdateCompany.json", auth(token(name)) + "&name=新创科技&abridgeName=新创&business=b1");
    }

    // J15
    @Test
    public void joiningACompanyByInvitationCode() throws Exception {
        JoinECActivity join = joinScreen();
        // A code the backend knows for company c1, as the checks below show.
        type(join, R.id.apps_company_invite_code_et, "A1B2C3");
        click(join, R.id.submit_btn);
        CompanyInfoActivity info = awaitNext(CompanyInfoActivity.class);
        assertEquals("示例科技有限公司", text(info, R.id.title));
        // Confirming on the company info screen completes the join and returns to the main screen.
        click(info, R.id.submit_btn);

        awaitNext(MainActivity.class);
        assertTrue(PrefHelper.hasCompany(RuntimeEnvironment.getApplication()));
        // The join is checked in three places: the has-company flag, the saved company, and the
        // member record in the backend.
        assertEquals("c1", PrefUtil.getMyCompany().companyId);
        assertEquals("c1", accounts().member(PrefUtil.getMyCompany().memberId).get("compId"));
    }

    // J15
    @Test
    public void unknownInvitationCodeIsRefused() throws Exception {
        JoinECActivity join = joinScreen();
        type(join, R.id.apps_company_invite_code_et, "ZZZZZZ");
        click(join, R.id.submit_btn);

        waitForToast("邀请码无效");
        // A refused code leaves the join screen open, so the user can try again.
        assertFalse(join.isFinishing());
    }

    // J16
    @Test
    public void creatingACompany() throws Exception {
        JoinECActivity join = joinScreen();
        click(join, R.id.apps_create_company_ll);
        CreateEcCompActivity create = next(CreateEcCompActivity.class);
        type(create, R.id.apps_create_company_name, "新创科技有限公司");
        type(create, R.id.apps_create_company_shortname, "新创科技");
        // The business list arrives after the screen opens, so the test reads the private
        // industryNames field by reflection and waits until it is set before opening the industry
        // choice.
        Field industries = CreateEcCompActivity.class.getDeclaredField("industryNames");
        industries.setAccessible(true);
        waitFor("the business list", () -> industries.get(create) != null);
        click(create, R.id.apps_create_company_industry);
        // Choice 1 of the industry dialog is the business value asserted later.
        chooseInDialog(1);
        click(create, R.id.apps_create_company_area);
        ((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.id_district)).setCurrentItem(3);
        // The district wheel was set to item 3 just above, before confirming; the district and zip
        // code asserted below come from that choice.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(create, R.id.apps_create_company_address, "示例路8号");
        type(create, R.id.apps_create_company_website, "www.example.com");
        click(create, R.id.submit_btn);

        awaitNext(MainActivity.class);
        Map<String, Object> company = accounts().company(PrefUtil.getMyCompany().companyId);
        assertEquals("新创科技有限公司", company.get("name"));
        assertEquals("制造业", company.get("business"));
        assertEquals("海淀区", company.get("district"));
        assertEquals("100080", company.get("zipCode"));
        // The creator is saved as administrator in the default shared preferences under is_admin.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_admin", false));
    }

    // J16
    @Test
    public void creatingACompanyNeedsEveryField() throws Exception {
        JoinECActivity join = joinScreen();
        click(join, R.id.apps_create_company_ll);
        CreateEcCompActivity create = next(CreateEcCompActivity.class);
        type(create, R.id.apps_create_company_name, "新创科技有限公司");
        // Only the name is filled, so submitting must be refused.
        click(create, R.id.submit_btn);

        assertEquals("所有选项都必填", lastToast());
        // One company already exists in the backend before this test, so a count of one shows that
        // nothing was created.
        assertEquals(1, accounts().companies.size());
    }

    // J17
    @Test
    public void switchingTheCompany() throws Exception {
        // colleague and makeCompany give the account two companies, so the switch list waits for
        // two rows, and the first row is c1.
        colleague("13800000001");
        makeCompany("13800000001");
        MainActivity main = signIn("13800000001", "secret1");
        click(main, R.id.mine_office);
        OfficeActivity office = next(OfficeActivity.class);
        // Waits until the title no longer shows the loading text before tapping it.
        waitFor("the company's name", () -> !"获取中...".equals(text(office, R.id.apps_company_title_tv)));
        click(office, R.id.apps_company_title_tv);
        CompanyChangeActivity change = next(CompanyChangeActivity.class);
        ListView list = (ListView) change.findViewById(R.id.content_listview);
        waitFor("both companies", () -> list.getChildCount() == 2);
        // Selecting row 0 and then the toolbar's right button switches to that company.
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(change, R.id.yg_toolsbar_right);

        assertEquals("切换成功", lastToast());
        assertEquals("c1", PrefUtil.getMyCompany().companyId);
        // The new access token starts with t-, the user id and c1, so the switch changed the token
        // as well as the saved company.
        assertTrue(Global.getAccessToken().startsWith("t-" + accounts().byName("13800000001").id + "-c1-"));
    }

    // J18
    @Test
    public void managerInvitesWithAFreshCode() throws Exception {
        registerAccount("13800000001", "secret1");
        makeCompany("13800000001");
        registerAccount("13800000002", "secret1");
        CompContactsActivity contacts = openAddressBook(signIn("13800000001", "secret1"));
        Map<String, Object> company = accounts().company(PrefUtil.getMyCompany().companyId);
        // The code before the invite screen opens, which later proves that the screen caused a new
        // one.
        Object before = company.get("invitationCode");
        click(contacts, R.id.tv_right);
        // Entry 2 of the contacts menu leads to inviting; the same entry gives the non-manager
        // toast in plainMemberMayNotInvite.
        chooseInDialog(2);
        Invite2CompActivity invite = awaitNext(Invite2CompActivity.class);
        // company is the backend's own map, so reading invitationCode inside the wait sees the
        // code as it changes.
        waitFor("the invitation code", () -> text(invite, R.id.invite_code_tv).equals("当前公司的邀请码：" + company.get("invitationCode")));
        assertNotEquals(before, company.get("invitationCode"));
        type(invite, R.id.username_et, "小李");
        type(invite, R.id.invite_phone_tv, "13800000002");
        click(invite, R.id.submit_btn);

        waitForToast("邀请成功！");
        String invited = accounts().byName("13800000002").id;
        // Scans every member record for one that links the invited user to this company; |= keeps
        // the flag true once it is found.
        boolean member = false;
        for (Map<String, Object> m : accounts().members) {
            member |= invited.equals(m.get("userId")) && company.get("id").equals(m.get("compId"));
        }
        assertTrue(member);
    }

    // J18
    @Test
    public void plainMemberMayNotInvite() throws Exception {
        // This account is a member but not a manager, so the same menu entry only shows a toast.
        CompContactsActivity contacts = openAddressBook(signInAsMember("13800000001"));
        click(contacts, R.id.tv_right);
        chooseInDialog(2);

        waitForToast("您不是公司管理员");
    }
}

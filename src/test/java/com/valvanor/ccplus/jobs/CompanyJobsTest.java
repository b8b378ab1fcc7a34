package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.address.AddressFragmentTabs2;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.AppTestCase;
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

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.AccountArea;
import backend.Backend;

/** The company jobs J15 to J19, each from the screen where a user starts it. */
public class CompanyJobsTest extends AppTestCase {

    private static AccountArea accounts() {
        return backend.area(AccountArea.class);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        });
    }

    private static void chooseInDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The join screen, reached from the office's "start now" of a user without a company. */
    private static JoinECActivity joinScreen() throws Exception {
        registerAccount("13800000001", "secret1");
        MainActivity main = signIn("13800000001", "secret1");
        click(main, R.id.mine_office);
        OfficeActivity office = next(OfficeActivity.class);
        click(office, R.id.apps_start_now);
        return next(JoinECActivity.class);
    }

    /** The stand-in's answer to a signed call of an account that signs in by the login call alone. */
    private static JSONObject call(String name, String path, String form) throws Exception {
        String token = new JSONObject(post(Backend.S + "/userLogin.json",
                "loginType=0&userName=" + name + "&password=secret1")).getString("access_token");
        String auth = "access_token=" + token + "&st=1&signature=" + Backend.md5("YOUR_SIGNATURE_SALT1" + token);
        return new JSONObject(post(path, auth + "&" + form));
    }

    /** An account that has made its own company (and is its manager). */
    private static void registerManager(String name) throws Exception {
        registerAccount(name, "secret1");
        call(name, Backend.S + "/company/createOrUpdateCompany.json", "name=新创科技&abridgeName=新创&business=b1");
    }

    /** The company list of the contacts tab; its first row opens the company's address book. */
    private static CompContactsActivity openAddressBook(MainActivity main) throws Exception {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(4).performClick();
        final ListView companies = (ListView) main.findViewById(R.id.contacts_company_member);
        waitFor("the company list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return companies.getChildCount() > 0;
            }
        });
        assertEquals(accounts().company(PrefUtil.getMyCompany().companyId).get("name"),
                ((TextView) companies.getChildAt(0).findViewById(R.id.title_main_tv)).getText().toString());
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        return next(CompContactsActivity.class);
    }

    @Test
    public void joiningACompanyByInvitationCode() throws Exception {
        JoinECActivity join = joinScreen();
        type(join, R.id.apps_company_invite_code_et, "A1B2C3");
        click(join, R.id.submit_btn);
        CompanyInfoActivity info = awaitNext(CompanyInfoActivity.class);
        assertEquals("示例科技有限公司", text(info, R.id.title));
        click(info, R.id.submit_btn);

        awaitNext(MainActivity.class);
        assertTrue(PrefHelper.hasCompany(RuntimeEnvironment.getApplication()));
        assertEquals("c1", PrefUtil.getMyCompany().companyId);
        assertEquals("c1", accounts().member(PrefUtil.getMyCompany().memberId).get("compId"));
    }

    @Test
    public void unknownInvitationCodeIsRefused() throws Exception {
        JoinECActivity join = joinScreen();
        type(join, R.id.apps_company_invite_code_et, "ZZZZZZ");
        click(join, R.id.submit_btn);

        waitForToast("邀请码无效");
        assertFalse(join.isFinishing());
    }

    @Test
    public void creatingACompany() throws Exception {
        JoinECActivity join = joinScreen();
        click(join, R.id.apps_create_company_ll);
        final CreateEcCompActivity create = next(CreateEcCompActivity.class);
        type(create, R.id.apps_create_company_name, "新创科技有限公司");
        type(create, R.id.apps_create_company_shortname, "新创科技");
        final Field industries = CreateEcCompActivity.class.getDeclaredField("industryNames");
        industries.setAccessible(true);
        waitFor("the business list", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return industries.get(create) != null;
            }
        });
        click(create, R.id.apps_create_company_industry);
        chooseInDialog(1);
        click(create, R.id.apps_create_company_area);
        AlertDialog area = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) area.findViewById(R.id.id_district)).setCurrentItem(3);
        area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(create, R.id.apps_create_company_address, "示例路8号");
        type(create, R.id.apps_create_company_website, "www.example.com");
        click(create, R.id.submit_btn);

        awaitNext(MainActivity.class);
        Map<String, Object> company = accounts().company(PrefUtil.getMyCompany().companyId);
        assertEquals("新创科技有限公司", company.get("name"));
        assertEquals("制造业", company.get("business"));
        assertEquals("海淀区", company.get("district"));
        assertEquals("100080", company.get("zipCode"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("is_admin", false));
    }

    @Test
    public void creatingACompanyNeedsEveryField() throws Exception {
        JoinECActivity join = joinScreen();
        click(join, R.id.apps_create_company_ll);
        CreateEcCompActivity create = next(CreateEcCompActivity.class);
        type(create, R.id.apps_create_company_name, "新创科技有限公司");
        click(create, R.id.submit_btn);

        assertEquals("所有选项都必填", lastToast());
        assertEquals(1, accounts().companies.size());
    }

    @Test
    public void switchingTheCompany() throws Exception {
        registerAccount("13800000001", "secret1");
        call("13800000001", Backend.S + "/member/applyJoinCompany.json", "companyId=c1");
        call("13800000001", Backend.S + "/company/createOrUpdateCompany.json", "name=新创科技&abridgeName=新创&business=b1");
        MainActivity main = signIn("13800000001", "secret1");
        click(main, R.id.mine_office);
        OfficeActivity office = next(OfficeActivity.class);
        click(office, R.id.apps_company_title_tv);
        CompanyChangeActivity change = next(CompanyChangeActivity.class);
        final ListView list = (ListView) change.findViewById(R.id.content_listview);
        waitFor("both companies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        list.performItemClick(list.getChildAt(0), 0, 0);
        click(change, R.id.yg_toolsbar_right);

        assertEquals("切换成功", lastToast());
        assertEquals("c1", PrefUtil.getMyCompany().companyId);
        assertTrue(Global.getAccessToken().startsWith("t-" + accounts().byName("13800000001").id + "-c1-"));
    }

    @Test
    public void managerInvitesWithAFreshCode() throws Exception {
        registerManager("13800000001");
        registerAccount("13800000002", "secret1");
        CompContactsActivity contacts = openAddressBook(signIn("13800000001", "secret1"));
        final Map<String, Object> company = accounts().company(PrefUtil.getMyCompany().companyId);
        Object before = company.get("invitationCode");
        click(contacts, R.id.tv_right);
        chooseInDialog(2);
        final Invite2CompActivity invite = awaitNext(Invite2CompActivity.class);
        waitFor("the invitation code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(invite, R.id.invite_code_tv).equals("当前公司的邀请码：" + company.get("invitationCode"));
            }
        });
        assertNotEquals(before, company.get("invitationCode"));
        type(invite, R.id.username_et, "小李");
        type(invite, R.id.invite_phone_tv, "13800000002");
        click(invite, R.id.submit_btn);

        waitForToast("邀请成功！");
        String invited = accounts().byName("13800000002").id;
        boolean member = false;
        for (Map<String, Object> m : accounts().members) {
            member |= invited.equals(m.get("userId")) && company.get("id").equals(m.get("compId"));
        }
        assertTrue(member);
    }

    @Test
    public void plainMemberMayNotInvite() throws Exception {
        CompContactsActivity contacts = openAddressBook(signInAsMember("13800000001", "secret1"));
        click(contacts, R.id.tv_right);
        chooseInDialog(2);

        waitForToast("您不是公司管理员");
    }

    @Test
    public void browsingCompaniesOpensTheAddressBook() throws Exception {
        CompContactsActivity contacts = openAddressBook(signInAsMember("13800000001", "secret1"));

        assertEquals("c1", Global.getMyCompany().companyId);
        assertTrue(contacts.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AddressFragmentTabs2);
        assertNotEquals(null, contacts.findViewById(R.id.tv_right));
    }
}

/*
 * Drives the account screens end to end under Robolectric. Each test builds or reaches a screen,
 * types into its fields by view id and taps its buttons. It then checks two sides: what the app
 * kept through PrefUtil (login flag, account, user info, access token) and what the backend
 * recorded in its accounts, codes and tokens. A screen opened by another screen is picked up with
 * next or awaitNext, which follow the activity the previous one started, so the taps must come in
 * a user's order. Code-based flows share requestCode, which returns the code the backend sent.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.fenlario.Global;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.IntroActivity;
import com.valvanor.ccplus.ui.LanguageActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.account.AccountTipsActivity;
import com.valvanor.ccplus.ui.account.BindAccountActivity;
import com.valvanor.ccplus.ui.account.ChangePhoneActivity;
import com.valvanor.ccplus.ui.account.FindPwdActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.account.LoginBindSNSActivity;
import com.valvanor.ccplus.ui.account.LoginByCodeActivity;
import com.valvanor.ccplus.ui.account.RegisterActivity;
import com.valvanor.ccplus.ui.mine.MySmartiActivity;
import com.valvanor.ccplus.ui.mine.SettingsActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Timer;

import backend.Backend;
import de.greenrobot.event.EventBus;

/** The account jobs J1 to J14, each from the screen where a user starts it. */
public class AccountJobsTest extends AppTestCase {

    /** The app's start when nobody is signed in: the intro screen. */
    private static IntroActivity intro() {
        // With nobody signed in, MainActivity starts the intro screen; next picks that started
        // screen up, and the MainActivity instance itself is dropped.
        Robolectric.buildActivity(MainActivity.class).setup();
        return next(IntroActivity.class);
    }

    /**
     * Taps "get code" and waits until the stand-in has sent one to the account. The screen's
     * 60-second countdown is stopped then, so that its ticks do not reach into later tests.
     */
    private static String requestCode(Activity screen, String account) throws Exception {
        // Removing any older code first means the wait below ends only on a code produced by this
        // tap; a code left from an earlier request would end it at once.
        accounts().codes.remove(account);
        click(screen, R.id.validcode_btn);
        waitFor("a code for " + account, () -> accounts().codes.containsKey(account));
        // Timers are found by field type, not by name, and only among fields declared on the
        // screen's own class, since getDeclaredFields does not include superclass fields.
        for (Field field : screen.getClass().getDeclaredFields()) {
            if (field.getType() == Timer.class) {
                field.setAccessible(true);
                ((Timer) field.get(screen)).cancel();
            }
        }
        // The backend records the code under the account string, so the caller must have typed
        // that same account into the screen before calling.
        return accounts().codes.get(account);
    }

    // J1, J2
    @Test
    public void passwordLoginStoresTheSessionAndAsksForAPark() throws Exception {
        // The account must exist on the backend before any login screen can accept it.
        registerAccount("13800000001", "secret1");
        click(intro(), R.id.cc_intro_login_tv);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.username_et, "13800000001");
        type(login, R.id.password_et, "secret1");
        click(login, R.id.submit_btn);

        // awaitNext is used because the next screen opens only after the login request answers; a
        // password login leads to the default-park screen rather than the main screen.
        awaitNext(SetDefaultParkActivity.class);
        assertTrue(PrefUtil.isLoggedIn());
        assertEquals("13800000001", PrefUtil.getAccount().username);
        assertEquals("13800000001", PrefUtil.getUserInfo().mobile);
        // The token the app keeps must map, in the backend's token table, to this account's id, so
        // the session is one the server issued and not only a local flag.
        assertEquals(accounts().byName("13800000001").id, backend.tokens.get(Global.getAccessToken()));
    }

    // J2
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        registerAccount("13800000001", "secret1");
        // Built directly, so the test starts on the login screen without passing through intro.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "13800000001");
        type(login, R.id.password_et, "secret2");
        click(login, R.id.submit_btn);

        // The login screen's refusal toast for a wrong name or password; the login flag must stay
        // false afterwards.
        waitForToast("用户名或密码错误");
        assertFalse(PrefUtil.isLoggedIn());
    }

    // J3
    @Test
    public void codeLoginGoesToTheMainScreen() throws Exception {
        registerAccount("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.to_vertifycode_login);
        LoginByCodeActivity byCode = next(LoginByCodeActivity.class);
        type(byCode, R.id.username_et, "13800000001");
        // The number is typed before requestCode, since the code is recorded under the account the
        // screen sends.
        String code = requestCode(byCode, "13800000001");
        type(byCode, R.id.validcode_et, code);
        click(byCode, R.id.submit_btn);

        // Unlike the password login, a successful code login goes straight to the main screen.
        awaitNext(MainActivity.class);
        assertTrue(PrefUtil.isLoggedIn());
    }

    // J3
    @Test
    public void codeLoginWithAWrongCodeIsRefused() throws Exception {
        registerAccount("13800000001", "secret1");
        LoginByCodeActivity byCode = Robolectric.buildActivity(LoginByCodeActivity.class).setup().get();
        type(byCode, R.id.username_et, "13800000001");
        String code = requestCode(byCode, "13800000001");
        // Chooses a six-digit value that always differs from the real code: 111111 if the real one
        // is 000000, otherwise 000000.
        type(byCode, R.id.validcode_et, code.equals("000000") ? "111111" : "000000");
        click(byCode, R.id.submit_btn);

        waitForToast("验证码错误");
        assertFalse(PrefUtil.isLoggedIn());
    }

    // J4: WeChat's callback screen hands the user it signed in on as an event
    @Test
    public void weChatLoginSignsInTheBoundAccount() throws Exception {
        registerAccount("13800000001", "secret1");
        // Binds the open id to the account through the bind call, signed as that account by
        // auth(token(...)), so the WeChat login below has an account to find.
        post(Backend.S + "/bindCcAccount.json", auth(token("13800000001")) + "&openId=wx-openid-1");
        // The installed flag must be set before the tap; the finally resets it so later tests see
        // WeChat as missing again.
        WXAPIFactory.setWXAppInstalled(true);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(login, R.id.to_weixin_login);
            WxUserInfo weChatUser = new WxUserInfo();
            weChatUser.openid = "wx-openid-1";
            // Only openid is filled in; it must equal the id bound above for the login to land on
            // that account.
            EventBus.getDefault().post(weChatUser);
            awaitNext(MainActivity.class);
        } finally {
            WXAPIFactory.setWXAppInstalled(false);
        }
        assertEquals(accounts().byName("13800000001").id, backend.tokens.get(Global.getAccessToken()));
    }

    // J4
    @Test
    public void weChatLoginWithoutWeChatAsksToInstallIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.to_weixin_login);

        assertEquals("请先安装微信", lastToast());
        // With WeChat reported missing, the screen shows the install toast and starts no other
        // activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // J5
    @Test
    public void bindSnsScreenLogsIn() throws Exception {
        registerAccount("13800000001", "secret1");
        LoginBindSNSActivity bind = Robolectric.buildActivity(LoginBindSNSActivity.class).setup().get();
        type(bind, R.id.username_et, "13800000001");
        type(bind, R.id.password_et, "secret1");
        click(bind, R.id.submit_btn);

        // Like the password login, this screen continues to the default-park screen once signed
        // in.
        awaitNext(SetDefaultParkActivity.class);
        assertTrue(PrefUtil.isLoggedIn());
    }

    // J1, J6
    @Test
    public void registrationMakesTheAccountAndSignsIn() throws Exception {
        click(intro(), R.id.cc_intro_register_tv);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.nickname_et, "小王");
        type(register, R.id.username_et, "13800000002");
        type(register, R.id.password_et, "secret1");
        // The code is requested after the other fields are filled and goes straight into the code
        // field.
        type(register, R.id.validcode_et, requestCode(register, "13800000002"));
        click(register, R.id.submit_btn);

        awaitNext(MainActivity.class);
        // The nickname is checked on both sides: the backend account and the user info the app
        // saved.
        assertEquals("小王", accounts().byName("13800000002").nickname);
        assertEquals("小王", PrefUtil.getUserInfo().nickname);
        assertTrue(PrefUtil.isLoggedIn());
    }

    // J6
    @Test
    public void registrationRefusesAShortPassword() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.nickname_et, "小王");
        type(register, R.id.username_et, "13800000002");
        // Five characters, one fewer than the six the prompt names; the toast is read at once
        // without a wait, and no account reaches the backend.
        type(register, R.id.password_et, "12345");
        type(register, R.id.validcode_et, "123456");
        click(register, R.id.submit_btn);

        assertEquals(register.getString(R.string.prompt_pwd_is_6), lastToast());
        assertTrue(accounts().users.isEmpty());
    }

    // J7
    @Test
    public void userAgreementLoadsFromTheServer() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.userterm_tv);
        WebActivity web = next(WebActivity.class);
        // Idling the main looper lets the web screen settle its address before webUrl reads it.
        shadowOf(Looper.getMainLooper()).idle();
        String url = webUrl(web);
        // Only the prefix up to the query is checked; the query's contents are left open.
        assertTrue(url, url.startsWith(backend.url() + "/api/mobile/register/toUserDeal.do?"));
    }

    // J8
    @Test
    public void passwordResetByCode() throws Exception {
        registerAccount("13800000001", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.to_forgetpwd_tv);
        FindPwdActivity reset = next(FindPwdActivity.class);
        type(reset, R.id.username_et, "13800000001");
        type(reset, R.id.validcode_et, requestCode(reset, "13800000001"));
        type(reset, R.id.password_et, "secret2");
        click(reset, R.id.submit_btn);

        waitForToast("修改成功");
        // After success the reset screen finishes itself, and the backend now holds the new
        // password.
        assertTrue(reset.isFinishing());
        assertEquals("secret2", accounts().byName("13800000001").password);
    }

    /** Opens the profile screen from the Mine tab, with the user's info loaded. */
    private static MySmartiActivity profile(MainActivity main) throws Exception {
        click(main, R.id.mine_profile);
        MySmartiActivity profile = next(MySmartiActivity.class);
        // The phone field fills only when the user info request answers, so an empty field means
        // the profile has not loaded yet.
        waitFor("the user's info", () -> !text(profile, R.id.phone_verify).isEmpty());
        return profile;
    }

    // J9
    @Test
    public void bindingAnEmailAddress() throws Exception {
        MySmartiActivity profile = profile(signedIn("13800000001"));
        click(profile, R.id.email_verify_wrapper);
        BindAccountActivity bind = next(BindAccountActivity.class);
        type(bind, R.id.username_et, "wang@example.com");
        type(bind, R.id.validcode_et, requestCode(bind, "wang@example.com"));
        click(bind, R.id.submit_btn);

        waitForToast("绑定成功");
        // The bound address is handed back to the profile as the result extra serializable_data.
        assertEquals("wang@example.com", shadowOf(bind).getResultIntent().getStringExtra("serializable_data"));
        assertEquals("wang@example.com", accounts().byName("13800000001").email);
    }

    // J10
    @Test
    public void changingThePhoneNumber() throws Exception {
        MySmartiActivity profile = profile(signedIn("13800000001"));
        click(profile, R.id.phone_verify_wrapper);
        AccountTipsActivity tips = next(AccountTipsActivity.class);
        // The tips screen comes before the change screen; its submit button moves on to it.
        click(tips, R.id.cc_u_submit_tv);
        ChangePhoneActivity change = next(ChangePhoneActivity.class);
        type(change, R.id.username_et, "13900000009");
        type(change, R.id.validcode_et, requestCode(change, "13900000009"));
        click(change, R.id.submit_btn);

        waitForToast("更换成功");
        assertEquals("13900000009", shadowOf(change).getResultIntent().getStringExtra("serializable_data"));
        // The backend's first stored account must now carry the new number.
        assertEquals("13900000009", accounts().users.values().iterator().next().mobile);
    }

    // J11
    @Test
    public void typedServerAddressIsUsedForLogin() throws Exception {
        registerAccount("13800000001", "secret1");
        // Both the saved preference and the live CCPlusAPI.baseUrl point elsewhere first, so the
        // later sign-in reaches the backend only if the typed address replaces them.
        PrefUtil.putString("base_smarti_api", "http://prod.server.example/api/mobile");
        CCPlusAPI.baseUrl = "http://prod.server.example/api/mobile";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.yg_toolsbar_right);
        IPSetActivity server = next(IPSetActivity.class);
        // Only host and port are typed; the saved value must equal backend.url() plus /api/mobile,
        // so the screen completes them into a full base address.
        type(server, R.id.username_et, "127.0.0.1:" + backend.port());
        click(server, R.id.submit_btn);

        assertEquals(backend.url() + "/api/mobile", PrefUtil.getString("base_smarti_api", ""));
        // signIn shows the saved address is also the one requests now go to.
        signIn("13800000001", "secret1");
    }

    // J11
    @Test
    public void choosingAnotherEnvironmentLogsOut() throws Exception {
        signedIn("13800000001");
        IPSetActivity server = Robolectric.buildActivity(IPSetActivity.class).setup().get();
        click(server, R.id.select_ip);
        // Entry 1 of the environment dialog switches the base URL, signs the user out and finishes
        // the screen.
        chooseInDialog(1);

        assertEquals("https://test.server.example/api/mobile", CCPlusAPI.baseUrl);
        assertFalse(PrefUtil.isLoggedIn());
        assertTrue(server.isFinishing());
    }

    // J12
    @Test
    public void choosingAParkAfterLogin() throws Exception {
        registerAccount("13800000001", "secret1");
        // The two properties give the location during sign-in; with them set, park p2 becomes the
        // default on the phone and on the backend account, and they are cleared even if sign-in
        // fails.
        System.setProperty("baidu.location.latitude", "31.2397");
        System.setProperty("baidu.location.longitude", "121.4998");
        try {
            signIn("13800000001", "secret1");
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
        assertEquals("p2", PrefUtil.getDefaultPark().id);
        assertEquals("p2", accounts().byName("13800000001").parkId);
    }

    // J13
    @Test
    public void logoutFromSettings() throws Exception {
        MainActivity main = signedIn("13800000001");
        click(main, R.id.mine_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        click(settings, R.id.cc_loginout_btn);
        // The positive button confirms the logout dialog.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Logout opens the login screen, finishes the main screen under it and leaves an empty
        // access token.
        next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(PrefUtil.isLoggedIn());
        assertEquals("", StringUtil.getAccessToken());
    }

    // J14
    @Test
    public void englishShowsOnTheOpenScreens() {
        // The controller is kept so the same intro screen can be read after the language change.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        click(intro.get(), R.id.change_language);
        LanguageActivity language = next(LanguageActivity.class);
        click(language, R.id.language_en);

        assertEquals("en", PrefUtil.getLanguage());
        // The intro screen already open when the language was picked must now show the English
        // login text.
        assertEquals("Log in", text(intro.get(), R.id.cc_intro_login_tv));
    }
}

package com.valvanor.ccplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.common.httpapi.OkHttpUtil;
import com.fenlario.dao.DBHelper;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.db.DbOpenHelper;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.AccountArea;
import backend.Backend;
import de.greenrobot.event.EventBus;

/**
 * Base of the tests. Each test gets a new CCApp while the classes stay loaded, so what CCApp sets
 * once per process is cleared after each test. The backend stand-in runs in-process on a free
 * port, with fresh state for each test, and the app is pointed at it through its own server
 * setting, as IPSetActivity does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start(0);
        } else {
            backend.reset();
        }
        String api = backend.url() + Backend.S;
        PrefUtil.putString("base_smarti_api", api);
        CCPlusAPI.baseUrl = api;
    }

    /** The screens of this test that are not destroyed yet. */
    private final List<Activity> openScreens = new ArrayList<>();

    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                openScreens.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openScreens.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }

    /**
     * Nothing destroys a test's screens, and their windows would still lay out and draw in the next
     * test; their windows are taken down as they are when the process ends.
     */
    /**
     * Lets the calls this test started come back while it still runs: the answers of a finished
     * test would otherwise reach its screens in the next one.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            if (backend.busy() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void closeScreens() {
        for (Activity activity : new ArrayList<>(openScreens)) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        openScreens.clear();
    }

    @After
    public void resetProcessState() throws Exception {
        settle();
        closeScreens();
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Butterknife's click debouncing is one static switch, turned on again by a runnable posted
        // to the clicked view; a click whose runnable never ran must not mute the next test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the office database is opened once per process; each test opens its own
        Field database = DBHelper.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // the HTTP client (and its cache, where the image viewer reads fetched originals) is made
        // once per process in the first app's cache folder; each test's app makes its own
        Field client = OkHttpUtil.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        // screens stay registered on the event bus after their test (nothing destroys them), and an
        // event of a later test would wake them; each test starts with a bus of its own
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // the friends database (opened at each sign-in) is named and placed once per process
        Field friends = DbOpenHelper.class.getDeclaredField("instance");
        friends.setAccessible(true);
        if (friends.get(null) != null) {
            ((DbOpenHelper) friends.get(null)).close();
        }
        friends.set(null, null);
    }

    /** Runs the main looper until the condition holds; background calls run for real meanwhile. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the screen that the app started last, as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for a screen of this class to be started, then starts it. */
    protected static <T extends Activity> T awaitNext(final Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                        started[0] = intent;
                    }
                }
                return started[0] != null;
            }
        });
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts a form to the backend stand-in as the app does, and returns the answer. */
    protected static String post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** An account made through the registration calls: a code is sent, then used. */
    protected static void registerAccount(String name, String password) throws Exception {
        post(Backend.S + "/register/sendVerifyCode.json", "sendType=1&userName=" + name);
        String code = backend.area(AccountArea.class).codes.get(name);
        post(Backend.S + "/register/registerSave.json",
                "userName=" + name + "&password=" + password + "&verifyCode=" + code + "&nickName=" + name);
    }

    /**
     * A member of the seeded company: an account that joins it through the join calls (invitation
     * code, then the company id), then signs in through the login screen.
     */
    protected static MainActivity signInAsMember(String name, String password) throws Exception {
        registerAccount(name, password);
        String token = new org.json.JSONObject(post(Backend.S + "/userLogin.json",
                "loginType=0&userName=" + name + "&password=" + password)).getString("access_token");
        String st = "1";
        String auth = "access_token=" + token + "&st=" + st + "&signature=" + Backend.md5("YOUR_SIGNATURE_SALT" + st + token);
        post(Backend.S + "/member/applyJoinCompany.json", auth + "&companyId=c1");
        return signIn(name, password);
    }

    /**
     * Signs in through the login screen, as a user does, chooses the nearest park on the park
     * screen that follows, and returns the main screen.
     */
    protected static MainActivity signIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, name);
        type(login, R.id.password_et, password);
        click(login, R.id.submit_btn);
        return choosePark(awaitNext(SetDefaultParkActivity.class));
    }

    /** On the park screen: waits for the parks near the position, picks the first, goes on to the main screen. */
    protected static MainActivity choosePark(SetDefaultParkActivity parks) throws Exception {
        final ListView list = (ListView) parks.findViewById(R.id.content_listview);
        waitFor("nearby parks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen shows the parks a moment after they arrive
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(parks, R.id.submit_btn);
        return awaitNext(MainActivity.class);
    }
}

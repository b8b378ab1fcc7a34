/*
 * Gives every screen test the same frame. Before each test, the backend server is started once per
 * JVM or reset, the app is told its address, and every activity the test's application creates is
 * recorded. After each test, pending calls are allowed to finish, the recorded windows are
 * detached and process-wide singletons are cleared, in that order. In between, subclasses drive
 * the app through helpers that pump the Robolectric main looper while real background calls run,
 * find and tap views by their shown text, and follow started screens. They also prepare accounts
 * by posting straight to the backend before signing in through the login screen.
 */
package com.valvanor.ccplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.TApplication;
import com.fenlario.common.httpapi.OkHttpUtil;
import com.fenlario.dao.DBHelper;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.db.DbOpenHelper;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.PrefUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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

    /**
     * Static, so one server outlives each test instance and serves the whole run; only its data is
     * reset between tests.
     */
    protected static Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // The first test of the run starts the server; later tests reuse it with its data cleared,
        // so its address stays the same.
        if (backend == null) {
            backend = Backend.start(0);
        } else {
            backend.reset();
        }
        // Backend.S is the path prefix of the app's own calls, as in the register and login paths
        // below.
        String api = backend.url() + Backend.S;
        // The stored setting and CCPlusAPI's static base address are both set, so the address
        // holds whichever of them a call reads.
        PrefUtil.putString("base_smarti_api", api);
        CCPlusAPI.baseUrl = api;
    }

    /** The screens of this test that are not destroyed yet. */
    private final List<Activity> openScreens = new ArrayList<>();

    @Before
    public void trackScreens() {
        // Registered on this test's application, so only activities created during this test are
        // listed.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                openScreens.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroyed screens leave the list, so closeScreens only touches the ones still
                // alive.
                openScreens.remove(activity);
            }

            // The remaining callbacks must be implemented and are left empty.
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
     * Lets the calls this test started come back while it still runs: the answers of a finished
     * test would otherwise reach its screens in the next one.
     */
    private static void settle() throws InterruptedException {
        // Five seconds is the cap; the loop usually stops sooner, once the backend has reported no
        // open requests for 300 ms in a row.
        long end = System.currentTimeMillis() + 5000;
        long quietSince = System.currentTimeMillis();
        // Example: a request busy until 120 ms restarts the quiet clock on each round, so the loop
        // ends around 420 ms; a backend that never goes quiet stops it at 5000 ms.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 300) {
            // Idling runs the callbacks that finished background calls have posted to the main
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (backend.busy() > 0) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
        // One more pass delivers anything posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Nothing destroys a test's screens, and their windows would still lay out and draw in the next
     * test; their windows are taken down as they are when the process ends.
     */
    private void closeScreens() {
        // A copy is walked, so a lifecycle callback that edits the list cannot break the loop.
        for (Activity activity : new ArrayList<>(openScreens)) {
            View decor = activity.getWindow().peekDecorView();
            // Only a decor view still attached is removed; a screen that never showed a window, or
            // was already taken down, is skipped.
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        openScreens.clear();
    }

    /** Sets a static field to null; returns what it held. */
    protected static Object clearStatic(Class<?> type, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, and throws
        // NoSuchFieldException when the name is absent.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver reads the static value; the old value is returned so the caller can
        // release it, as with the friends database below.
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    @After
    public void resetProcessState() throws Exception {
        // Settling comes first: answers still in flight reach this test's screens and singletons
        // before those are taken down and cleared.
        settle();
        closeScreens();
        // Clearing Picasso's singleton lets the next test build one bound to its own application.
        clearStatic(Picasso.class, "singleton");
        // Butterknife's click debouncing is one static switch, turned on again by a runnable posted
        // to the clicked view; a click whose runnable never ran must not mute the next test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        // the office database is opened once per process; each test opens its own
        clearStatic(DBHelper.class, "instance");
        // the HTTP client (and its cache, where the image viewer reads fetched originals) is made
        // once per process in the first app's cache folder; each test's app makes its own
        clearStatic(OkHttpUtil.class, "client");
        // screens stay registered on the event bus after their test (nothing destroys them), and an
        // event of a later test would wake them; each test starts with a bus of its own
        clearStatic(EventBus.class, "defaultInstance");
        // the friends database (opened at each sign-in) is named and placed once per process
        DbOpenHelper friends = (DbOpenHelper) clearStatic(DbOpenHelper.class, "instance");
        // The cleared helper may still hold an open database, so it is closed here; null means no
        // sign-in opened it in this test.
        if (friends != null) {
            friends.close();
        }
        // the pictures picked are kept in process-wide statics
        TApplication.launchCount = 0;
        TApplication.imageInfoCache.clear();
        ImagesHelper.getInstance().reset();
        ImageMutiPickActivity.currentImages.clear();
        ImageMutiPickActivity.selectedIds.clear();
    }

    /**
     * Runs the main looper until the condition holds; background calls run for real meanwhile. The
     * time allowed is generous, for slow machines: only a failing test waits it out.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Thirty seconds of wall time bounds the loop; a condition that holds returns on its first
        // true round.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs the main thread's queued work, so a result a background thread
            // has posted is visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null result as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The 20 ms pause gives the real background threads time to progress.
            Thread.sleep(20);
        }
        // fail throws an AssertionError naming what was awaited.
        fail("timed out waiting for " + what);
    }

    /** As waitFor, letting the main thread's delayed work (postDelayed) come due meanwhile. */
    protected static void waitForDelayed(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, () -> {
            // idleFor moves the paused looper's clock 100 ms per round: a task posted with a 1000
            // ms delay runs on about the tenth round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    protected static void waitForToast(String text) throws Exception {
        // showedToast looks through all toasts of the test, not just the last one.
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Starts the screen that the app started last, as the system would. */
    protected static <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started screen is handed
        // out once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume until it is visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits for a screen of this class to be started; returns the intent that starts it. */
    protected static Intent awaitStarted(Class<? extends Activity> expected) throws Exception {
        // A one-element array lets the lambda hand the matching intent out.
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName(), () -> {
            Intent intent;
            // All started intents are drained on each round; those of other classes are dropped
            // and, of several matches, the last one wins.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents without a component cannot name the class and are skipped.
                if (intent.getComponent() != null && expected.getName().equals(intent.getComponent().getClassName())) {
                    started[0] = intent;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Waits for a screen of this class to be started, then starts it. */
    protected static <T extends Activity> T awaitNext(Class<T> expected) throws Exception {
        // The screen is built from the very intent the app started, so its extras arrive as the
        // app set them.
        return Robolectric.buildActivity(expected, awaitStarted(expected)).setup().get();
    }

    /** Waits until the screen the caller started has finished, and hands its result to the caller. */
    protected static void returnResult(Activity caller, Activity finished) throws Exception {
        // isFinishing turns true once the screen calls finish.
        waitFor(finished.getClass().getSimpleName() + " finishing", finished::isFinishing);
        // The finished screen's own intent lets the caller's shadow match the result to the
        // request that started it, so the caller's onActivityResult gets the code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Idling lets work that onActivityResult posted run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the activity started last is the system's, for this action on this address. */
    protected static void assertStarted(Activity from, String action, String data) {
        // The intent is taken off the activity's queue of started screens.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /** The address the web screen loaded last. */
    protected static String webUrl(WebActivity web) {
        // The loaded web view is the first child of the yg_common_webview container, read through
        // its Robolectric shadow.
        ViewGroup x5 = (ViewGroup) web.findViewById(R.id.yg_common_webview);
        return ((ShadowWebView) shadowOf(x5.getChildAt(0))).getLastLoadedUrl();
    }

    /** Shows the main screen's tab (0 home ... 6 mine). */
    protected static MainActivity openTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(index).performClick();
        // Idling runs what the tab click posted, so the tab is shown before the caller looks at
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Shows the main screen's tab and returns its page. */
    protected static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        openTab(main, index);
        // The first page of the type among the fragment manager's fragments is returned; tab order
        // is not checked.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * setText goes straight to the view: text watchers fire, but no key events are sent.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails with the id's number in the message.
        assertNotNull("no view " + id, view);
        view.performClick();
        // Idling lets the work the click posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the visible text views under the view. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view (INVISIBLE or GONE) drops its whole subtree, so text under a hidden parent
        // is never listed.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            // Buttons and edit fields are TextViews too, so their texts are listed.
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are walked depth-first in child order, which gives the list its order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The visible text view under the view that shows the text, else one whose text contains it; or null. */
    protected static View find(View view, String text) {
        // An exact match anywhere wins over an earlier partial one: with "Park A" first and "Park"
        // later, searching "Park" returns the later view.
        View exact = find(view, text, true);
        return exact != null ? exact : find(view, text, false);
    }

    private static View find(View view, String text, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            // Matching is case-sensitive and uses the text as displayed.
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match depth-first in child order is returned.
                View found = find(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static boolean shows(Activity activity, String text) {
        return find(root(activity), text) != null;
    }

    /** The text of the view, "" when it is hidden. */
    protected static String text(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        // A hidden field reads as "", the same as an empty one.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    protected static String text(Activity activity, int id) {
        return text(root(activity), id);
    }

    /** Taps the shown text, or the nearest view around it that takes taps (a tile, a button). */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // The climb stops at the first ancestor with a click listener, or at the top view, whose
        // parent is not a View; that top view is clicked if no listener was found.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view the list's adapter makes for the item at this position (laid out or not). */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes a fresh row on each call, not the one on screen, so positions
        // off screen work too.
        return ((ListAdapter) list.getAdapter()).getView(position, null, list);
    }

    /** Taps the row on screen, of a list or a recycler view, that shows the text. */
    protected static void tapRow(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        // The climb ends at the direct child of the list or recycler view, which is the row.
        while (!(view.getParent() instanceof AbsListView || view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            // performItemClick fires the list's OnItemClickListener with the row's position and
            // id, as a real tap does.
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            // Recycler rows have no item click of their own, so the row view's click listener is
            // called.
            view.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an item of the list dialog shown last. */
    protected static void chooseInDialog(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Support-library alert dialogs are read directly; for framework ones ShadowAlertDialog
        // supplies the list.
        ListView list = dialog instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) dialog).getListView()
                : ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The index is passed as both position and id, with a fresh row view from the adapter as
        // the tapped view.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the alert dialog shown last. */
    protected static void pressDialogButton(int which) {
        // which is one of the DialogInterface button constants, such as BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AccountArea accounts() {
        // The account data lives in the backend's AccountArea, which holds, for example, the
        // verification codes sent.
        return backend.area(AccountArea.class);
    }

    /** Posts a form to the backend stand-in as the app does, and returns the answer. */
    protected static String post(String path, String form) throws Exception {
        // Requests go straight to the server, not through the app's HTTP client.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // Any status other than 200 fails the test.
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next read the whole body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    /** An account made through the registration calls: a code is sent, then used. */
    protected static void registerAccount(String name, String password) throws Exception {
        // The nickname defaults to the account name.
        registerAccount(name, password, name);
    }

    protected static void registerAccount(String name, String password, String nickname) throws Exception {
        post(Backend.S + "/register/sendVerifyCode.json", "sendType=1&userName=" + name);
        // The code the server recorded for this name is read from its data, in place of the
        // message a user would get.
        String code = accounts().codes.get(name);
        post(Backend.S + "/register/registerSave.json", "userName=" + name + "&password=" + password
                + "&verifyCode=" + code + "&nickName=" + URLEncoder.encode(nickname, "UTF-8"));
    }

    /** The access token of a login call of the account (password secret1), as another phone gets one. */
    protected static String token(String name) throws Exception {
        // The password is always secret1, whatever the account was registered with.
        return new JSONObject(post(Backend.S + "/userLogin.json", "loginType=0&userName=" + name + "&password=secret1"))
                .getString("access_token");
    }

    /** The signed fields of the app's own (S and D) calls made with the token. */
    protected static String auth(String token) {
        // The signature is an MD5 over a fixed prefix followed by the token; st is always 1.
        return "access_token=" + token + "&st=1&signature=" + Backend.md5("YOUR_SIGNATURE_SALT1" + token);
    }

    /**
     * An account (password secret1) that joins the seeded company c1 through the join calls;
     * returns the token of a login made after it joined.
     */
    protected static String colleague(String name) throws Exception {
        registerAccount(name, "secret1");
        // The join call is signed with a token from a first login; the token returned comes from a
        // second one.
        post(Backend.S + "/member/applyJoinCompany.json", auth(token(name)) + "&companyId=c1");
        return token(name);
    }

    /** A member of the seeded company (see colleague), signed in through the login screen. */
    protected static MainActivity signInAsMember(String name) throws Exception {
        // Only the account and its membership are used; the screen signs in with a login of its
        // own.
        colleague(name);
        return signIn(name, "secret1");
    }

    /** A new account (password secret1), signed in through the login screen. */
    protected static MainActivity signedIn(String name) throws Exception {
        registerAccount(name, "secret1");
        return signIn(name, "secret1");
    }

    /**
     * Signs in through the login screen, as a user does, chooses the nearest park on the park
     * screen that follows, and returns the main screen.
     */
    protected static MainActivity signIn(String name, String password) throws Exception {
        // A fresh login screen is built directly, not from a started intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, name);
        type(login, R.id.password_et, password);
        click(login, R.id.submit_btn);
        // After login the park screen must be started; if it never is, the wait times out and the
        // test fails.
        return choosePark(awaitNext(SetDefaultParkActivity.class));
    }

    /** On the park screen: waits for the parks near the position, picks the first, goes on to the main screen. */
    protected static MainActivity choosePark(SetDefaultParkActivity parks) throws Exception {
        ListView list = (ListView) parks.findViewById(R.id.content_listview);
        waitFor("nearby parks", () -> {
            // the screen shows the parks a moment after they arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Rows exist only once the list has laid them out, so a child count above zero means
            // parks are shown.
            return list.getChildCount() > 0;
        });
        // The first laid-out row is tapped as a view click, not an item click.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(parks, R.id.submit_btn);
        // Submitting must start the main screen, which is built and returned.
        return awaitNext(MainActivity.class);
    }
}

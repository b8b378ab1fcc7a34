package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import backend.AccountArea;
import backend.Backend;

/** What the office job tests share: the app grid, finding views by their text, results, colleagues. */
abstract class Office extends AppTestCase {

    /** From the main screen: Mine, the office apps, the tile with this name. */
    static <T extends Activity> T openApp(MainActivity main, String tile, Class<T> screen) throws Exception {
        click(main, R.id.mine_office);
        OfficeActivity office = awaitNext(OfficeActivity.class);
        final GridView grid = (GridView) office.findViewById(R.id.appcenter_dynamic_grid);
        waitFor("the app tiles", () -> find(grid, tile) != null);
        View cell = find(grid, tile);
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        return awaitNext(screen);
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the visible text views under the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The shown text view whose text is, or contains, the text. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return find(root(activity), text) != null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The position of the list's row (as its adapter makes it) that shows the text, or -1. */
    static int positionOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (find(row((ListAdapter) list.getAdapter(), i, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row of the list that shows the text, or null: the one on screen when it is laid out
     * (what its views post then runs), else as the adapter makes it.
     */
    static View rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        int position = positionOf(list, text);
        return position < 0 ? null : row((ListAdapter) list.getAdapter(), position, list);
    }

    static boolean listShows(AdapterView<?> list, String text) {
        return positionOf(list, text) >= 0;
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        int position = positionOf(list, text);
        assertTrue("no row " + text, position >= 0);
        list.performItemClick(row((ListAdapter) list.getAdapter(), position, list), position, list.getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The row view the adapter makes for the item at this position (for lists not laid out yet). */
    static View row(ListAdapter adapter, int position, ViewGroup parent) {
        return adapter.getView(position, null, parent);
    }

    /** Taps the colleague with this name in an address list. */
    static void clickMember(ExpandableListView list, String name) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View child = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (find(child, name) != null) {
                    list.expandGroup(g);
                    long packed = ExpandableListView.getPackedPositionForChild(g, c);
                    int flat = list.getFlatListPosition(packed);
                    list.performItemClick(child, flat, list.getExpandableListAdapter().getChildId(g, c));
                    shadowOf(android.os.Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no colleague " + name);
    }

    /** Presses a button of the dialog shown last. */
    static void pressDialogButton(int which) {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the screen the caller started has finished, and hands its result to the caller. */
    static void returnResult(Activity caller, Activity finished) throws Exception {
        waitFor(finished.getClass().getSimpleName() + " finishing", finished::isFinishing);
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A colleague in the company c1, joined through the join calls; returns their office token. */
    static String colleague(String name) throws Exception {
        registerAccount(name, "secret1");
        String token = login(name);
        String st = "1";
        post(Backend.S + "/member/applyJoinCompany.json", "access_token=" + token + "&st=" + st
                + "&signature=" + Backend.md5("YOUR_SIGNATURE_SALT" + st + token) + "&companyId=c1");
        return login(name);
    }

    private static String login(String name) throws Exception {
        return new JSONObject(post(Backend.S + "/userLogin.json", "loginType=0&userName=" + name + "&password=secret1"))
                .getString("access_token");
    }

    static String memberOf(String name) {
        AccountArea accounts = backend.area(AccountArea.class);
        return accounts.byName(name).memberId;
    }

    /** An office (E) call as the app makes it, signed with the token. */
    static String office(String token, String path, String form) throws Exception {
        String st = String.valueOf(System.currentTimeMillis());
        String body = form + "&access_token=" + token + "&st=" + st + "&signature=" + Backend.md5("smartiABC" + st + token);
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + Backend.E + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        assertTrue(connection.getResponseCode() == 200);
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }
}

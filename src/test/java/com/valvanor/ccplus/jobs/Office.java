/*
 * Helpers for tests that drive the office screens. They reach an office app through the Mine
 * page's app grid, find and tap list rows and grid cells by the text they show, pick colleagues in
 * the contact picker, and send signed office calls straight to the backend. Every tap is followed
 * by idling the main looper, so the click handlers and whatever they post have run before the next
 * check. Helpers that open a screen end in awaitNext and return the started activity, so a test
 * can go on from it.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.fenlario.TApplication;
import com.fenlario.activity.address.AddressActivity;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** What the office job tests share: the app grid, lists by their texts, the contact picker, office calls. */
abstract class Office extends AppTestCase {

    /** From the main screen: Mine, the office apps, the tile with this name. */
    static <T extends Activity> T openApp(MainActivity main, String tile, Class<T> screen) throws Exception {
        click(main, R.id.mine_office);
        OfficeActivity office = awaitNext(OfficeActivity.class);
        GridView grid = (GridView) office.findViewById(R.id.appcenter_dynamic_grid);
        // The office grid fills its tiles after the screen opens, so openApp waits until find sees
        // the tile's text; without the wait, tapTile would fail its assertion on a grid that is
        // still empty.
        waitFor("the app tiles", () -> find(grid, tile) != null);
        tapTile(grid, tile);
        return awaitNext(screen);
    }

    /** The grid cell that shows the name, or null. */
    static View tile(GridView grid, String name) {
        // find returns the innermost view that shows the text. Climbing parents until the parent
        // is the grid gives the cell itself, which getPositionForView needs. For example, a label
        // inside a layout inside the cell climbs twice: label, then layout, then the cell. A null
        // from find skips the loop and is returned.
        View cell = find(grid, name);
        while (cell != null && cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    static void tapTile(GridView grid, String name) {
        View cell = tile(grid, name);
        assertNotNull("no tile " + name, cell);
        // performItemClick, not performClick on the cell, is what reaches the grid's item click
        // listener; the position is passed as the id as well.
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        // Idling runs the activity start the listener posts, so awaitNext can find it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The contacts tab, then the first company's row: its address book (J19). */
    static CompContactsActivity openAddressBook(MainActivity main) throws Exception {
        openTab(main, 4);
        ListView companies = (ListView) main.findViewById(R.id.contacts_company_member);
        waitFor("the company list", () -> companies.getChildCount() > 0);
        // The first row must be the signed-in user's company: the name the backend's accounts hold
        // for the company id saved in PrefUtil must equal that row's main title.
        assertEquals(accounts().company(PrefUtil.getMyCompany().companyId).get("name"),
                text(companies.getChildAt(0), R.id.title_main_tv));
        // Only row 0 is opened, so with several companies the address book is always the first
        // one's.
        companies.performItemClick(companies.getChildAt(0), 0, 0);
        return awaitNext(CompContactsActivity.class);
    }

    /** The position of the list's row (as its adapter makes it) that shows the text, or -1. */
    static int positionOf(AdapterView<?> list, String text) {
        // The adapter is read on every pass, and a null adapter gives -1. Rows are built with row
        // for every adapter position, so rows that are off screen are searched too. The first
        // match wins, so when two rows show the same text, the lower position is returned.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (find(row(list, i), text) != null) {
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
        // On-screen children are searched first. Their index is a child index, not an adapter
        // position, which is why the fallback goes through positionOf.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        int position = positionOf(list, text);
        return position < 0 ? null : row(list, position);
    }

    static boolean listShows(AdapterView<?> list, String text) {
        // True when any adapter position, on screen or not, makes a row that shows the text.
        return positionOf(list, text) >= 0;
    }

    /** Taps the row of the list that shows the text. */
    static void clickRow(AdapterView<?> list, String text) {
        int position = positionOf(list, text);
        // The assertion names the missing text. The click carries the adapter's own item id, so a
        // listener that looks the item up by id gets the real one.
        assertTrue("no row " + text, position >= 0);
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the row with the text in the pager's lists, taps it, and starts the screen it opens. */
    static <T extends Activity> T openRow(ViewPager pager, String text, Class<T> screen) throws Exception {
        // find runs again after the wait because the lambda's result is not kept. The first match
        // anywhere under the pager is used, whatever page it is on.
        waitFor(text, () -> find(pager, text) != null);
        View row = find(pager, text);
        // Climbing from the text to its nearest ListView ancestor picks the page list that holds
        // the row. A ListView must lie above the text, or the climb ends in an exception.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        clickRow((ListView) row.getParent(), text);
        return awaitNext(screen);
    }

    /** The list of the pager's page at this index. */
    static ListView pageList(View pager, int index) {
        // The index is the pager's child index, and that child must be a PullToRefreshListView or
        // the cast throws; getRefreshableView gives the ListView inside it.
        return ((PullToRefreshListView) ((ViewPager) pager).getChildAt(index)).getRefreshableView();
    }

    /** The first view of this type under the view, or null. */
    static <T extends View> T first(View view, Class<T> type) {
        // The search is depth first: the view itself before its children, and children in order.
        // The topmost, earliest match is returned.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Chooses an entry of the title bar's drop-down; returns the title then shown. */
    static String chooseFromTitle(Activity screen, int entry) {
        TitleBar bar = (TitleBar) screen.findViewById(R.id.bar);
        // Tapping the title layout opens a popup; the latest popup window that the application
        // shadow recorded is the one just opened, and the entry id is looked up in its content.
        bar.getTitleLl().performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is read after idling, so it shows the chosen entry.
        return bar.getTitleTv().getText().toString();
    }

    /** Taps the colleague with this name in an address list. */
    static void clickMember(ExpandableListView list, String name) {
        // Children are built from the adapter rather than read from the screen, so collapsed
        // groups are searched too. The group is expanded only on a match, because
        // ExpandableListView gives a flat position only for children of expanded groups.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View child = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
                if (find(child, name) != null) {
                    list.expandGroup(g);
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    // The adapter's child id goes with the click, so a listener that reads the id
                    // sees this colleague's.
                    list.performItemClick(child, flat, list.getExpandableListAdapter().getChildId(g, c));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no child in any group shows the name.
        throw new AssertionError("no colleague " + name);
    }

    /** The contact picker (J92) the view opens: waits for the colleagues, taps each name, confirms. */
    static AddressActivity pick(Activity form, int opener, String... names) throws Exception {
        click(form, opener);
        AddressActivity picker = awaitNext(AddressActivity.class);
        ExpandableListView colleagues = (ExpandableListView) picker.findViewById(R.id.address_info_listview);
        // The colleagues load after the picker starts; waiting for at least one group keeps
        // clickMember from scanning an empty adapter.
        waitFor("the colleagues", () -> colleagues.getExpandableListAdapter().getGroupCount() > 0);
        for (String name : names) {
            // Names are tapped in the order given. A missing name throws here, before the picker
            // is confirmed.
            clickMember(colleagues, name);
        }
        // tv_right confirms the choice; returnResult then passes the picker's result back to the
        // form that opened it.
        click(picker, R.id.tv_right);
        returnResult(form, picker);
        return picker;
    }

    /** What the picture picker leaves behind when one picture is chosen. */
    static void pickImage() throws Exception {
        // The picture is a four-byte file in the app's cache dir, registered as checked with id
        // "1".
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hill.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        ImageInfo image = new ImageInfo();
        image._id = "1";
        image._data = file.getPath();
        image.setChecked(true);
        // These are static fields of TApplication, shared by everything in the process.
        // launchCount goes up by one, the picture is stored under "1", and the "_id" key is
        // removed and then set to a new, empty ImageInfo.
        TApplication.launchCount++;
        TApplication.imageInfoCache.remove("_id");
        TApplication.imageInfoCache.put(image._id, image);
        TApplication.imageInfoCache.put("_id", new ImageInfo());
    }


    static String memberOf(String name) {
        // The member id the backend's accounts hold for the account with this display name.
        return accounts().byName(name).memberId;
    }

    /** An office (E) call as the app makes it, signed with the token. */
    static String office(String token, String path, String form) throws Exception {
        // st is the current time in milliseconds, as text. The signature is the MD5 of a fixed
        // prefix, st and the token joined together. Token, st and signature are added after the
        // form, which is appended as it is, so it must already be encoded.
        String st = String.valueOf(System.currentTimeMillis());
        return post(Backend.E + path, form + "&access_token=" + token + "&st=" + st + "&signature=" + Backend.md5("smartiABC" + st + token));
    }
}

/*
 * Tests the office app grid reached from the Mine tab and the app centre it opens. The grid's "+"
 * tile starts the app centre for a result, with a JSON data extra listing the company's apps.
 * openAppCenter builds the app centre from that same Intent, and close hands its result back so
 * the grid reloads. Each app's appState in that JSON goes with the button its row shows, so tests
 * wait for a given state before acting. Native apps are registered with the package manager by
 * installed, and package broadcasts are sent by the tests as the system would on install or
 * update.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.appcenter.AppCenterFragmentTab;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.task.TaskActivity;
import com.fenlario.common.utils.CacheUtil;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Jobs J75 and J76: the office app grid, and managing its apps in the app centre. */
public class AppCenterJobsTest extends Office {

    static OfficeActivity openOffice(MainActivity main) throws Exception {
        return openOfficeScreen(main).get();
    }

    /** Mine, the office apps; the screen's controller, to stop it as the system would. */
    static ActivityController<OfficeActivity> openOfficeScreen(MainActivity main) throws Exception {
        click(main, R.id.mine_office);
        // awaitStarted returns the Intent the Mine tab started; building the screen from it
        // through a controller leaves pause, stop and destroy to the caller.
        ActivityController<OfficeActivity> office = Robolectric.buildActivity(OfficeActivity.class, awaitStarted(OfficeActivity.class)).setup();
        GridView grid = grid(office.get());
        // The grid counts as loaded once a known tile appears.
        waitFor("the app tiles", () -> find(grid, "考勤") != null);
        return office;
    }

    static GridView grid(Activity office) {
        return (GridView) office.findViewById(R.id.appcenter_dynamic_grid);
    }

    /**
     * Taps the "+" tile until the grid hands the app centre the app in this state (the company's
     * apps come a moment after the grid shows), and opens the app centre it starts.
     */
    static AppCenterFragmentTab openAppCenter(OfficeActivity office, String app, int state) throws Exception {
        // A one-element array lets the lambda hand out the Intent from its last try.
        Intent[] started = new Intent[1];
        waitFor("the company's apps", () -> {
            // Each try taps "+" again, since the data extra is built at tap time and the company's
            // apps arrive a moment after the grid.
            tapTile(grid(office), office.getString(R.string.app_tip_add));
            started[0] = shadowOf(office).getNextStartedActivityForResult().intent;
            JSONObject data = new JSONObject(started[0].getStringExtra("data"));
            for (String list : new String[]{"managerAppInfos", "marketAppInfos"}) {
                JSONArray apps = data.optJSONArray(list);
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    if (app.equals(apps.getJSONObject(i).getString("appName"))) {
                        // The first entry with this name, searched in the manager list then the
                        // market list, decides the try; a match in another state fails it without
                        // looking further. For example, the web-app test waits for 4 before adding
                        // and 8 before removing.
                        return apps.getJSONObject(i).getInt("appState") == state;
                    }
                }
            }
            return false;
        });
        // The app centre is built from the last tapped Intent, the one whose data passed the
        // check.
        AppCenterFragmentTab center = Robolectric.buildActivity(AppCenterFragmentTab.class, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return center;
    }

    /** The list of the app centre's page: 0 my apps, 1 apps to download. */
    static ListView page(AppCenterFragmentTab center, int page) {
        ListView[] lists = new ListView[2];
        int i = 0;
        // Assumes the fragment manager holds exactly the two pages, in order; a third fragment
        // would overrun the array.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            lists[i++] = (ListView) f.getView().findViewById(R.id.app_center_hot_app_listview);
        }
        return lists[page];
    }

    /** The add / remove / download / install button of the app's row. */
    static View button(ListView list, String app) {
        View row = find(list, app);
        assertNotNull("no app " + app, row);
        // find returns a view inside the row; climbing parents to the list's direct child gives
        // the row, where the button lives.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_app_download);
    }

    /** Leaves the app centre; the grid gets its result. */
    static void close(OfficeActivity office, AppCenterFragmentTab center) throws Exception {
        center.finish();
        // The app centre is finished first so returnResult can pass its result to the grid.
        returnResult(office, center);
    }

    static void touch(View view, int action, View over) {
        // The event lands on the middle of the given tile in its parent's coordinates; idling the
        // looper lets the grid handle it before anything is read.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                over.getLeft() + over.getWidth() / 2f, over.getTop() + over.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // J75
    @Test
    public void theGridOpensItsAppsAndKeepsTheOrderTheyAreDraggedInto() throws Exception {
        MainActivity main = signInAsMember("13800000751");
        ActivityController<OfficeActivity> office = openOfficeScreen(main);
        GridView grid = grid(office.get());
        assertEquals("[工作任务, 申请/审批, 分享, 公告]", texts(grid).subList(0, 4).toString());
        assertEquals(main.getString(R.string.app_tip_add), texts(grid).get(texts(grid).size() - 1));

        tapTile(grid, "工作任务");
        next(TaskActivity.class);

        // a long press lifts 工作任务, the finger moves it over 分享 and lets go
        View task = tile(grid, "工作任务");
        // Down on the tile, the long-click listener called directly, then a move and an up over
        // the target: the drag order the grid needs, turning the first four tiles from task,
        // approval, share, notice into approval, share, task, notice.
        touch(grid, MotionEvent.ACTION_DOWN, task);
        grid.getOnItemLongClickListener().onItemLongClick(grid, task, 0, 0);
        touch(grid, MotionEvent.ACTION_MOVE, tile(grid, "分享"));
        touch(grid, MotionEvent.ACTION_UP, tile(grid, "分享"));
        List<String> order = texts(grid);
        assertEquals("[申请/审批, 分享, 工作任务, 公告]", order.subList(0, 4).toString());

        // The screen is torn down and a new one opened; the same order there shows the order was
        // stored and not only held by the view.
        office.pause().stop().destroy();
        GridView again = grid(openOffice(main));
        assertEquals(order, texts(again));
        tapTile(again, "申请/审批");
        next(RequisitionActivity.class);
    }

    // J75, J76
    @Test
    public void aWebAppIsAddedToTheGridOpenedAndRemoved() throws Exception {
        MainActivity main = signInAsMember("13800000752");
        OfficeActivity office = openOffice(main);
        // Waits until the web app is listed with state 4, the state in which its row shows the add
        // button.
        AppCenterFragmentTab center = openAppCenter(office, "费用报销", 4);
        ListView mine = page(center, 0);
        assertTrue(texts(mine).toString(), texts(mine).containsAll(Arrays.asList("微社区", "费用报销")));
        View add = button(mine, "费用报销");
        assertEquals(main.getString(R.string.app_tip_operate_add), ((TextView) add).getText().toString());
        add.performClick();
        assertEquals("添加成功", lastToast());
        assertEquals(main.getString(R.string.app_tip_operate_remove), ((TextView) button(mine, "费用报销")).getText().toString());
        close(office, center);

        GridView grid = grid(office);
        waitFor("the new tile", () -> tile(grid, "费用报销") != null);
        tapTile(grid, "费用报销");
        Intent web = shadowOf(office).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A web tile opens WebActivity with url_url pointing at the app's page and carrying a
        // parkId query.
        assertTrue(web.getStringExtra("url_url"), web.getStringExtra("url_url").startsWith("http://h5.office.example/expense/index.html?parkId="));

        center = openAppCenter(office, "费用报销", 8);
        button(page(center, 0), "费用报销").performClick();
        assertEquals("移除成功", lastToast());
        close(office, center);
        waitFor("the tile gone", () -> tile(grid, "费用报销") == null);
    }

    // J75, J76
    @Test
    public void aNativeAppIsDownloadedInstalledAddedAndOpened() throws Exception {
        MainActivity main = signInAsMember("13800000753");
        OfficeActivity office = openOffice(main);
        // State 0 goes with the download button on the market page; the app is not yet among mine.
        AppCenterFragmentTab center = openAppCenter(office, "会议室预订", 0);
        ListView market = page(center, 1);
        assertTrue(texts(market).toString(), texts(market).containsAll(Arrays.asList("会议室预订", "移动考试")));
        assertNull(find(page(center, 0), "会议室预订"));

        android.widget.TextView get = (TextView) button(market, "会议室预订");
        assertEquals(main.getString(R.string.app_tip_operate_download), get.getText().toString());
        get.performClick();
        // The label turns from download to install when the download finishes, leaving the file in
        // CacheUtil.downloadDir named after the package.
        waitFor("the download", () -> main.getString(R.string.app_tip_operate_install).contentEquals(((TextView) button(market, "会议室预订")).getText()));
        File apk = new File(CacheUtil.downloadDir + "com.example.meetingroom.apk");
        assertTrue(apk.exists());

        button(market, "会议室预订").performClick();
        // The install Intent is started on the application, not the app centre, so it is read from
        // the application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(apk), install.getData());

        // the system installs the package and says so
        installed("com.example.meetingroom", "会议室预订");
        center.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.meetingroom")));
        shadowOf(Looper.getMainLooper()).idle();
        ListView mine = page(center, 0);
        waitFor("the installed app among mine", () -> find(mine, "会议室预订") != null);
        button(mine, "会议室预订").performClick();
        assertEquals("添加成功", lastToast());
        close(office, center);

        GridView grid = grid(office);
        waitFor("the new tile", () -> tile(grid, "会议室预订") != null);
        tapTile(grid, "会议室预订");
        Intent launch = shadowOf(office).getNextStartedActivity();
        assertEquals("com.example.meetingroom", launch.getComponent().getPackageName());
    }

    // J75, J76
    @Test
    public void anAppOnTheGridKeepsItsTileWhenTheSystemUpdatesIt() throws Exception {
        installed("com.example.meetingroom", "会议室预订");
        MainActivity main = signInAsMember("13800000754");
        OfficeActivity office = openOffice(main);
        AppCenterFragmentTab center = openAppCenter(office, "会议室预订", 4);
        button(page(center, 0), "会议室预订").performClick();
        assertEquals("添加成功", lastToast());
        close(office, center);
        GridView grid = grid(office);
        waitFor("the new tile", () -> tile(grid, "会议室预订") != null);

        // the system replaces the package with its new version and says so
        Uri pkg = Uri.parse("package:com.example.meetingroom");
        // A replace arrives as removed then added, both with EXTRA_REPLACING true; the tile must
        // survive it.
        office.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
        office.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg).putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();

        // another app added afterwards reloads the grid from what it keeps
        center = openAppCenter(office, "费用报销", 4);
        button(page(center, 0), "费用报销").performClick();
        close(office, center);
        waitFor("the other new tile", () -> tile(grid, "费用报销") != null);
        assertNotNull("no tile 会议室预订 in " + texts(grid), tile(grid, "会议室预订"));
        tapTile(grid, "会议室预订");
        assertEquals("com.example.meetingroom", shadowOf(office).getNextStartedActivity().getComponent().getPackageName());
    }

    /** A package with a launcher screen, as the package manager knows it once installed. */
    static void installed(String packageName, String label) {
        // Registers both the package and a launcher ResolveInfo for it, whose activity is named
        // packageName.MainActivity; the launch checks need that launcher entry.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".MainActivity";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, resolve);
    }
}

/*
 * Tests the home tab and what it leads to with Robolectric. This covers the park page, its banners
 * and news, switching parks and the default park, service categories, choosing and searching
 * services, QR scanning, and service web pages with their script bridge. Each test signs in one
 * account through home(), which waits until tab 0, a ServiceFragment, shows its services. Web
 * pages are also fetched over HTTP to check their contents. Shared static state is restored in
 * finally blocks so later tests see it unchanged: DataApi.baseApiUrl, and the system properties a
 * test sets for location. Scan frames are built as NV21 buffers, one with a ZXing QR code.
 */
package com.valvanor.ccplus.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvanor.ccplus.AppTestCase;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.pay.PayActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.fragment.ServiceFragment;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.park.AllParkActivity;
import com.valvanor.ccplus.ui.park.LocationActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.ui.servicx.MoreServiceActivity;
import com.valvanor.ccplus.ui.servicx.SearchServiceActivity;
import com.valvanor.ccplus.ui.servicx.ServiceListActivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.ParkArea;

/** Jobs J20 to J27: the park's home page, parks, services, scanning and web pages. */
public class HomeJobsTest extends AppTestCase {

    static final String USER = "13800000201";

    /** Registers and signs in; the home tab is shown first, and its page has loaded. */
    static MainActivity home() throws Exception {
        MainActivity main = signedIn(USER);
        View page = homeView(main);
        // "会议室预订" appears only once the services have loaded, so it marks the page as ready.
        waitFor("home page", () -> texts(page).contains("会议室预订"));
        return main;
    }

    static View homeView(MainActivity main) {
        // Tab 0 of the main screen must be a ServiceFragment.
        return tab(main, 0, ServiceFragment.class).getView();
    }

    /** What a web view gets for the address. */
    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // body as one token. An empty body makes next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }

    // J20
    @Test
    public void homePageShowsTheParkItsNewsAndServices() throws Exception {
        MainActivity main = home();
        View page = homeView(main);
        assertEquals("示例园区", text(page, R.id.park_name));
        // The current park's news and services are shown, and the other park's notice is not.
        assertTrue(texts(page).containsAll(Arrays.asList("五月消防演练通知", "访客登记", "企业服务", "工商注册")));
        assertFalse(texts(page).contains("滨江大厦停水通知"));

        ViewGroup banners = (ViewGroup) page.findViewById(R.id.ad_viewpager);
        banners.getChildAt(0).performClick();
        WebActivity web = awaitNext(WebActivity.class);
        // The URL is passed as the failure message so a wrong address is visible in the report.
        assertTrue(webUrl(web), webUrl(web).contains("/toService.to?id=s1"));
        waitFor("banner log", () -> backend.area(ParkArea.class).bannerLog.size() == 1);
        // Each banner tap is logged by the backend; element 1 of the logged entry is the banner
        // id.
        assertEquals("b1", backend.area(ParkArea.class).bannerLog.get(0)[1]);

        page.findViewById(R.id.ad_news_tv).performClick();
        web = awaitNext(WebActivity.class);
        assertTrue(fetch(webUrl(web)).contains("大堂装修公告"));
    }

    // J20: with the server out of reach the last page that loaded is shown
    @Test
    public void homePageOfflineShowsTheLastPage() throws Exception {
        home();
        // The base URL is a static, so it is saved here and put back in the finally block for the
        // later tests.
        String api = DataApi.baseApiUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 asks for a free port. The socket closes when the try ends, so the URL points
            // to a port where nothing listens and connections are refused.
            DataApi.baseApiUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/data/mobile";
        }
        try {
            // A fresh main screen loads with the server out of reach, shows the network error
            // toast, and falls back to the page kept from the earlier load.
            MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitForToast(restarted.getString(R.string.net_error_tip));
            assertTrue(texts(homeView(restarted)).contains("五月消防演练通知"));
        } finally {
            DataApi.baseApiUrl = api;
        }
    }

    // J21
    @Test
    public void locatingSwitchesTheHomePageToTheNearestPark() throws Exception {
        MainActivity main = home();
        // The coordinates are given as system properties that the location code reads. They are
        // cleared in finally so other tests get no fixed position.
        System.setProperty("baidu.location.latitude", "31.24");
        System.setProperty("baidu.location.longitude", "121.50");
        try {
            click(main, R.id.park_name);
            LocationActivity location = awaitNext(LocationActivity.class);
            waitFor("located park", () -> "滨江大厦".equals(text(location, R.id.cc_loc_park_tv)));
            click(location, R.id.cc_loc_park_tv);
            // Tapping the located park closes the location screen; the home page then switches to
            // that park.
            assertTrue(location.isFinishing());
        } finally {
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
        View page = homeView(main);
        waitFor("other park", () -> texts(page).contains("滨江大厦停水通知"));
        assertEquals("滨江大厦", text(page, R.id.park_name));
        // The switch is also stored as the current park in preferences.
        assertEquals("p2", PrefUtil.getCurrentPark().id);
    }

    // J22: common parks are chosen in the list of all parks, then picked from the grid
    @Test
    public void commonParksAreChosenThenPicked() throws Exception {
        MainActivity main = home();
        click(main, R.id.park_name);
        LocationActivity location = awaitNext(LocationActivity.class);
        waitFor("common parks", () -> texts(root(location)).contains("+添加"));
        clickText(root(location), "+添加");
        AllParkActivity all = awaitNext(AllParkActivity.class);
        waitFor("all parks", () -> texts(root(all)).containsAll(Arrays.asList("南山科技楼", "滨江大厦", "示例园区")));
        clickText(root(all), "滨江大厦");
        // The right toolbar button confirms the ticked parks, and returnResult hands that result
        // to the location screen.
        click(all, R.id.yg_toolsbar_right);
        returnResult(location, all);
        assertEquals("设置成功", lastToast());
        // The chosen park joins the common parks grid, and the add entry stays after it.
        assertTrue(texts(root(location)).containsAll(Arrays.asList("滨江大厦", "+添加")));
        clickText(root(location), "滨江大厦");
        assertTrue(location.isFinishing());
        View page = homeView(main);
        waitFor("other park", () -> texts(page).contains("滨江大厦停水通知"));
    }

    // J22: the default park is set on the server and shown as the default
    @Test
    public void defaultParkIsSet() throws Exception {
        MainActivity main = home();
        click(main, R.id.park_name);
        LocationActivity location = awaitNext(LocationActivity.class);
        click(location, R.id.cc_set_default_park_tv);
        AllParkActivity all = awaitNext(AllParkActivity.class);
        waitFor("all parks", () -> texts(root(all)).contains("南山科技楼"));
        clickText(root(all), "南山科技楼");
        click(all, R.id.yg_toolsbar_right);
        returnResult(location, all);
        assertEquals("南山科技楼", text(location, R.id.cc_default_park_tv));
        // The default park is saved on the server for the account, and the screen shows its name.
        assertEquals("p3", accounts().byName(USER).parkId);
    }

    // J23
    @Test
    public void moreOfACategoryListsItsServices() throws Exception {
        MainActivity main = home();
        View row = find(homeView(main), "企业服务");
        // The category title's parent is the category row, which holds that category's more
        // button.
        row = (View) row.getParent();
        row.findViewById(R.id.view_more).performClick();
        MoreServiceActivity more = awaitNext(MoreServiceActivity.class);
        waitFor("services", () -> texts(root(more)).contains("工商注册"));
        assertTrue(texts(root(more)).containsAll(Arrays.asList("企业服务", "会议室预订", "访客登记")));
        // Only the enterprise category's services are listed, so a service from another category
        // must be absent.
        assertFalse(texts(root(more)).contains("报修服务"));
        clickText(root(more), "工商注册");
        WebActivity web = awaitNext(WebActivity.class);
        assertTrue(fetch(webUrl(web)).contains("代办公司注册"));
    }

    // J24 (nothing in the app shows the tile that opens the service choice, so it is started)
    @Test
    public void chosenServicesAppearOnTheHomePage() throws Exception {
        MainActivity main = home();
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        waitFor("services", () -> texts(root(list)).contains("停车缴费"));
        // Clicking toggles a tick. 会议室预订 starts ticked and is unticked here, and 停车缴费 is ticked.
        clickText(root(list), "会议室预订");
        clickText(root(list), "停车缴费");
        click(list, R.id.yg_toolsbar_right);
        waitFor("saved", () -> list.isFinishing());
        assertEquals("修改成功", lastToast());

        View page = homeView(main);
        waitFor("home page", () -> featured(page).contains("停车缴费"));
        // The three featured services are the ones ticked at start minus 会议室预订, plus 停车缴费 at the
        // end.
        assertEquals(Arrays.asList("访客登记", "报修服务", "停车缴费"), featured(page));
    }

    /** The names in the featured services grid of the home page. */
    static List<String> featured(View page) {
        View title = find(page, page.getContext().getString(R.string.best_services));
        // Two parents up from the best-services title is the block that holds the grid, whose
        // texts are the service names in order.
        return texts(((View) title.getParent().getParent()).findViewById(R.id.cc_service_app_grid));
    }

    // J24: nothing ticked
    @Test
    public void choosingNoServiceIsRefused() throws Exception {
        home();
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        waitFor("services", () -> texts(root(list)).contains("停车缴费"));
        clickText(root(list), "会议室预订");
        clickText(root(list), "访客登记");
        // Unticks the three services ticked at start, which leaves nothing chosen.
        clickText(root(list), "报修服务");
        click(list, R.id.yg_toolsbar_right);
        assertEquals("请先选择所需服务", lastToast());
        assertFalse(list.isFinishing());
    }

    // J24: a service ticked among search results, then the search emptied
    @Test
    public void aServiceTickedInSearchResultsIsSaved() throws Exception {
        home();
        ServiceListActivity list = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        waitFor("services", () -> texts(root(list)).contains("停车缴费"));
        TextView search = (TextView) list.findViewById(R.id.cc_search_view_input);
        search.setText("停车");
        // The search runs on the keyboard's search action, not on typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("results", () -> !texts(root(list)).contains("会议室预订"));
        clickText(root(list), "停车缴费");
        click(list, R.id.cc_search_view_clear);
        // Clearing the search restores the full list.
        assertTrue(texts(root(list)).contains("会议室预订"));
        click(list, R.id.yg_toolsbar_right);
        waitFor("saved", () -> list.isFinishing());
        assertEquals("修改成功", lastToast());

        String key = accounts().byName(USER).id + " " + PrefUtil.getCurrentPark().id;
        // The saved ids are the three services ticked at start plus s6, the one ticked among the
        // results. This shows that a tick made in search results survives clearing the search.
        assertEquals(Arrays.asList("s1", "s2", "s4", "s6"),
                new ArrayList<>(backend.area(ParkArea.class).homeServices.get(key)));
    }

    // J25 (nothing in the app opens the search, so it is started)
    @Test
    public void searchFindsAServiceAndOpensIt() throws Exception {
        home();
        SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        type(search, R.id.cc_search_edit, "停车");
        click(search, R.id.cc_search_submit_cancel);
        waitFor("results", () -> texts(root(search)).contains("停车缴费"));
        assertFalse(texts(root(search)).contains("会议室预订"));
        clickText(root(search), "停车缴费");
        WebActivity web = awaitNext(WebActivity.class);
        // Tapping a search result opens its service page, here with id s6.
        assertTrue(webUrl(web).contains("/toService.to?id=s6"));
    }

    // J25: no match
    @Test
    public void searchWithoutMatchSaysSo() throws Exception {
        home();
        SearchServiceActivity search = Robolectric.buildActivity(SearchServiceActivity.class).setup().get();
        type(search, R.id.cc_search_edit, "咖啡");
        click(search, R.id.cc_search_submit_cancel);
        waitForToast("没有相关结果");
    }

    /** A 640 x 480 NV21 camera frame showing a QR code of the text. */
    static byte[] frameWithQrCode(String text) throws Exception {
        int width = 640;
        int height = 480;
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The luminance plane of 640*480 bytes is white. The chroma part after it is set to 128,
        // the neutral value, so the frame has no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                if (code.get(x, y)) {
                    // The 300x300 code is centred: (640 - 300) / 2 = 170 across and (480 - 300) /
                    // 2 = 90 down. Dark modules are written as 0.
                    frame[(y + 90) * width + x + 170] = 0;
                }
            }
        }
        return frame;
    }

    // J26
    @Test
    public void scannedCodeIsShown() throws Exception {
        MainActivity main = home();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(main, R.id.toolbar_scan);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The scan is started for a result with request code 182; the same intent is used below to
        // return results.
        assertEquals(182, started.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // An all-zero frame holds no code, so the scanner stays open.
        capture.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertFalse(capture.isFinishing());
        capture.onPreviewFrame(frameWithQrCode("WIFI:T:WPA;S:guest;;"), null);
        assertTrue(capture.isFinishing());

        returnResult(main, capture);
        ScanResultActivity result = next(ScanResultActivity.class);
        // A plain scanned text opens ScanResultActivity, which shows it unchanged.
        assertEquals("WIFI:T:WPA;S:guest;;", text(result, R.id.scan_result_tv));

        Intent card = new Intent().putExtra("result", "addfriends_u9");
        // This result value leads the main screen to the friend card instead of the plain result
        // screen.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, card);
        Intent friend = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), friend.getComponent().getClassName());
    }

    // J26: the camera is refused
    @Test
    public void scanWithoutCameraCloses() throws Exception {
        MainActivity main = home();
        click(main, R.id.toolbar_scan);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Camera permission was not granted in this test. Answering request 1 as denied makes the
        // scanner close with the camera-unavailable toast.
        capture.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(capture.isFinishing());
        assertEquals(capture.getString(R.string.camera_unavailable), lastToast());
    }

    // J27: a service page's pay call, on a phone without WeChat
    @Test
    public void servicePagePaymentNeedsWeChat() throws Exception {
        MainActivity main = home();
        RecyclerView list = (RecyclerView) homeView(main).findViewById(R.id.content_listview);
        // Scrolls to the last item so the row holding 停车缴费 is bound and can be found by its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        clickText(homeView(main), "停车缴费");
        WebActivity web = awaitNext(WebActivity.class);
        String html = fetch(webUrl(web));
        // The page's pay call is found with its two quoted arguments, which are passed to the
        // bridge below.
        Matcher pay = Pattern.compile("smarti\\.ccWeiXinPay\\('([^']*)', '([^']*)'\\)").matcher(html);
        assertTrue(html, pay.find());

        ViewGroup x5 = (ViewGroup) web.findViewById(R.id.yg_common_webview);
        // Child 0 of the web view container is the platform WebView, and "smarti" is the name of
        // the script interface the page calls.
        Object bridge = ((ShadowWebView) shadowOf(x5.getChildAt(0))).getJavascriptInterface("smarti");
        Method getTokenInfo = bridge.getClass().getMethod("getTokenInfo");
        getTokenInfo.setAccessible(true);
        // On the service page the bridge hands out the session token, which starts with "t-".
        assertTrue(((String) getTokenInfo.invoke(bridge)).startsWith("t-"));
        // a page of another site, reached by a link, gets no token
        android.webkit.WebView view = (android.webkit.WebView) x5.getChildAt(0);
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://other.example/pay", null);
        // Once a page from another host starts loading, getTokenInfo returns an empty string.
        assertEquals("", getTokenInfo.invoke(bridge));
        Method weiXinPay = bridge.getClass().getMethod("ccWeiXinPay", String.class, String.class);
        weiXinPay.setAccessible(true);
        weiXinPay.invoke(bridge, pay.group(1), pay.group(2));

        PayActivity payScreen = awaitNext(PayActivity.class);
        assertTrue(payScreen.isFinishing());
        // The pay screen closes at once with this toast.
        assertEquals("您没有安装微信或微信版本过低", lastToast());
    }
}

// Stand-in server side of the office app centre: each company's app list and the packages of its native apps.
package backend;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app market ("appMarket") lists every app the office server offers: web apps (ext "html5",
 * opened at their url) and native apps (ext "app", installed from a package named after their
 * packageName). "apps" maps each company id to the uuids of the apps it has chosen; the app asks
 * for that list and adds, removes and installs apps on the phone.
 */
public class AppCenterArea {

    static final String DOWNLOAD = Backend.E + "mobile/app/download/";

    final Backend backend;
    public final List<Map<String, Object>> market;
    public final Map<String, List<String>> companyApps;

    public AppCenterArea(Backend b) {
        backend = b;
        market = b.seedList("appMarket");
        companyApps = b.seed("apps", new TypeToken<Map<String, List<String>>>() { }.getType());
        b.route(Backend.E + "mobile/app/getcompanyapplist.json", this::companyList);
        b.route(DOWNLOAD + "*", this::download);
    }

    private Map<String, Object> app(String uuid) {
        for (Map<String, Object> app : market) {
            if (app.get("uuid").equals(uuid)) {
                return app;
            }
        }
        return null;
    }

    /** The apps of the member's company as a bare list of the app's AppInfo. */
    Object companyList(Backend.Req req) {
        AccountArea accounts = backend.accounts();
        String memberId = accounts.memberOf(req);
        Map<String, Object> member = memberId == null ? null : accounts.member(memberId);
        if (member == null) {
            Map<String, Object> answer = AccountArea.fail("not a member");
            answer.put("errormsg", "您还没有加入企业");
            return answer;
        }
        List<String> uuids = companyApps.get(member.get("compId"));
        List<Object> list = new ArrayList<>();
        for (String uuid : uuids == null ? new ArrayList<String>() : uuids) {
            Map<String, Object> app = app(uuid);
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("uuid", uuid);
            info.put("appName", app.get("appName"));
            info.put("appTypeName", app.get("appTypeName"));
            info.put("ext", app.get("ext"));
            info.put("azUrl", "html5".equals(app.get("ext")) ? app.get("url")
                    : backend.url() + DOWNLOAD + app.get("packageName") + ".apk");
            list.add(info);
        }
        return list;
    }

    /** The package of a native app: a zip that names the app, its package and version. */
    Object download(Backend.Req req) throws IOException {
        String file = req.path.substring(DOWNLOAD.length());
        for (Map<String, Object> app : market) {
            if ("app".equals(app.get("ext")) && file.equals(app.get("packageName") + ".apk")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry("package.properties"));
                    zip.write(("package=" + app.get("packageName") + "\nversion=" + app.get("version")
                            + "\nlabel=" + app.get("appName") + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return bytes.toByteArray();
            }
        }
        throw new Backend.Fail(404, "no package " + file);
    }
}

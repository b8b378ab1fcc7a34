// Stand-in file server: keeps uploaded files in memory and serves them back.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads (multipart "file" parts, or a raw body) are stored under the path the app names in its
 * "filePath" field ("/yyyyMM/dd/name.jpg"), kept under "user" as the file server keeps users'
 * files, else under a new name. The answer gives each one's storagePath, which the app puts after
 * the file server's address to show it; the office screens show their pictures from
 * "/user" + filePath, which they name before the upload, on the file server's address itself.
 */
public class FileArea {

    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public FileArea(Backend b) {
        b.route(Backend.F + "/upload", this::upload);
        b.route(Backend.F + "/scaleImageServlet", this::upload);
        b.route(Backend.F + "/files/*", req -> {
            byte[] data = files.get(req.path.substring((Backend.F + "/files/").length()));
            if (data == null) {
                throw new Backend.Fail(404, "no file " + req.path);
            }
            return data;
        });
        b.route("/user/*", req -> {
            byte[] data = files.get(req.path.substring(1));
            if (data == null) {
                throw new Backend.Fail(404, "no file " + req.path);
            }
            return data;
        });
    }

    /** Stores the bytes and returns the path the app shows them from. */
    public synchronized String store(byte[] data, String postfix) {
        String name = (files.size() + 1) + postfix;
        files.put(name, data);
        return ":8080" + Backend.F + "/files/" + name;
    }

    Object upload(Backend.Req req) {
        Map<String, byte[]> parts = new LinkedHashMap<>(req.files);
        if (parts.isEmpty() && req.body.length > 0) {
            parts.put("file", req.body);
        }
        if (parts.isEmpty()) {
            throw new Backend.Fail(400, "no file");
        }
        String named = req.param("filePath");
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("fieldName", part.getKey());
            if (named != null && named.startsWith("/") && !named.endsWith("/")) {
                synchronized (this) {
                    files.put("user" + named, part.getValue());
                }
                stored.put("storagePath", ":8080" + Backend.F + "/files/user" + named);
            } else {
                stored.put("storagePath", store(part.getValue(), ".jpg"));
            }
            stored.put("postfix", ".jpg");
            stored.put("result", true);
            data.add(stored);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }
}

// Stand-in file server: keeps uploaded files in memory and serves them back.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads (multipart "file" parts, or a raw body) are stored under a new name; the answer gives
 * each one's storagePath, ":8080/fileserver/files/<name>", which the app puts after the file
 * server's address to show it.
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
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map.Entry<String, byte[]> part : parts.entrySet()) {
            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("fieldName", part.getKey());
            stored.put("storagePath", store(part.getValue(), ".jpg"));
            stored.put("postfix", ".jpg");
            stored.put("result", true);
            data.add(stored);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        return answer;
    }
}

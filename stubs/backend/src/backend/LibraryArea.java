// Stand-in server side of the document library: categories, documents, favourites and their attachments.
package backend;

import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Categories and documents come from the seed ("library"); the app only reads them and marks
 * favourites. Each attachment of a document is served by the file server under
 * /fileserver/doc/&lt;document id&gt;/&lt;path&gt;, with the seeded text as its content.
 */
public class LibraryArea {

    static final int PAGE = 10;

    final Backend backend;
    final List<Map<String, Object>> categories;
    final List<Map<String, Object>> documents;
    /** document id to the members who collected it */
    public final Map<String, Set<String>> favourites = new LinkedHashMap<>();

    public LibraryArea(Backend b) {
        backend = b;
        Map<String, List<Map<String, Object>>> library =
                b.seed("library", new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
        categories = library.get("categories");
        documents = library.get("documents");
        b.route(Backend.E + "mobile/doclibrary/getdoccategory.json", this::categories);
        b.route(Backend.E + "mobile/doclibrary/getdoclibrarylist.json", this::list);
        b.route(Backend.E + "mobile/doclibrary/collectdoclibrary.json", this::collect);
        b.route(Backend.F + "/doc/*", this::attachment);
    }

    private static List<Map<String, Object>> maps(Object value) {
        return Backend.list(value);
    }

    /** The category with this id, a top one or one under it. */
    private Map<String, Object> category(String id) {
        for (Map<String, Object> top : categories) {
            if (top.get("id").equals(id)) {
                return top;
            }
            for (Map<String, Object> sub : maps(top.get("subDocCategoryList"))) {
                if (sub.get("id").equals(id)) {
                    return sub;
                }
            }
        }
        return null;
    }

    Object categories(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        List<Object> mine = new ArrayList<>();
        for (Map<String, Object> c : categories) {
            if (c.get("compId").equals(me.get("compId"))) {
                mine.add(c);
            }
        }
        return Backend.answer("docCategory", mine);
    }

    private static boolean given(String value) {
        return value != null && !value.isEmpty();
    }

    private Map<String, Object> documentJson(Map<String, Object> doc, String meId) {
        Map<String, Object> m = new LinkedHashMap<>(doc);
        m.remove("attachments");
        m.remove("compId");
        Map<String, Object> category = category((String) doc.get("categoryId"));
        Map<String, Object> parent = category == null ? null : category((String) category.get("parentId"));
        m.put("categoryName", category == null ? null : category.get("categoryName"));
        m.put("parentCategoryName", parent == null ? null : parent.get("categoryName"));
        Map<String, Object> creator = backend.accounts().member((String) doc.get("createPerson"));
        m.put("creatorName", creator == null ? null : creator.get("name"));
        m.put("photoUrl", creator == null ? null : creator.get("photoUrl"));
        Set<String> collectors = favourites.get(doc.get("id"));
        m.put("ifCollectByMe", collectors != null && collectors.contains(meId));
        List<Object> files = new ArrayList<>();
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> a : maps(doc.get("attachments"))) {
            String path = (String) a.get("path");
            String type = path.substring(path.lastIndexOf('.'));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("fileName", a.get("fileName"));
            item.put("filePath", ":8080" + Backend.F + "/doc/" + doc.get("id") + "/" + path);
            item.put("fileType", type);
            item.put("shortPath", item.get("filePath"));
            (".jpg.jpeg.png.gif.bmp".contains(type) ? images : files).add(item);
        }
        m.put("attachmentFileList", files);
        m.put("attachmentImageList", images);
        return m;
    }

    /**
     * The documents of the member's company, newest first: by categoryId (or every category under
     * categoryParentId), collected by ownerMemberId, or made by createPerson, whose title, summary
     * or keyword holds searchStr. Pages of 10 from recordStart; the answer's recordStart is where
     * the next page begins.
     */
    synchronized Object list(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        String categoryId = req.param("categoryId");
        String parentId = req.param("categoryParentId");
        String owner = req.param("ownerMemberId");
        String creator = req.param("createPerson");
        String search = req.param("searchStr");
        List<Map<String, Object>> found = new ArrayList<>();
        for (int i = documents.size() - 1; i >= 0; i--) {
            Map<String, Object> doc = documents.get(i);
            Map<String, Object> category = category((String) doc.get("categoryId"));
            Set<String> collectors = favourites.get(doc.get("id"));
            if (!me.get("compId").equals(doc.get("compId"))
                    || given(categoryId) && !categoryId.equals(doc.get("categoryId"))
                    || given(parentId) && (category == null || !parentId.equals(category.get("parentId")))
                    || given(owner) && (collectors == null || !collectors.contains(owner))
                    || given(creator) && !creator.equals(doc.get("createPerson"))
                    || given(search) && !(doc.get("title") + " " + doc.get("summary") + " " + doc.get("keyword")).contains(search)) {
                continue;
            }
            found.add(doc);
        }
        int start = Math.max(0, req.intParam("recordStart", 0));
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> doc : found.subList(Math.min(start, found.size()), Math.min(start + PAGE, found.size()))) {
            items.add(documentJson(doc, meId));
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("currentPage", start / PAGE + 1);
        page.put("pageSize", PAGE);
        page.put("recordStart", start + items.size());
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("docLibraryList", items);
        answer.put("docLibraryPage", page);
        return answer;
    }

    private Map<String, Object> document(String id) {
        return Backend.byId(documents, id);
    }

    /** status 1 collects the document, -1 uncollects it. */
    synchronized Object collect(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Map<String, Object> doc = document(req.need("docLibraryId"));
        if (doc == null || !me.get("compId").equals(doc.get("compId"))) {
            return Backend.answer("result", "fail");
        }
        Set<String> collectors = favourites.get(doc.get("id"));
        if (collectors == null) {
            collectors = new LinkedHashSet<>();
            favourites.put((String) doc.get("id"), collectors);
        }
        if (req.intParam("status", 1) == 1) {
            collectors.add((String) me.get("id"));
        } else {
            collectors.remove(me.get("id"));
        }
        return Backend.answer("result", "success");
    }

    /** The content of a document's attachment. */
    Object attachment(Backend.Req req) {
        String[] parts = req.path.substring((Backend.F + "/doc/").length()).split("/", 2);
        Map<String, Object> doc = document(parts[0]);
        if (doc != null && parts.length == 2) {
            for (Map<String, Object> a : maps(doc.get("attachments"))) {
                if (parts[1].equals(a.get("path"))) {
                    return ((String) a.get("content")).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        throw new Backend.Fail(404, "no file " + req.path);
    }
}

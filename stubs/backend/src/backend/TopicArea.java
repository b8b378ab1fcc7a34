// Stand-in server side of the topic jobs: subjects, hot topics, posts, comments, likes, favourites, follows, hawk-eye items and reports.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subjects (专题, hawk-eye subjects among them), hot topics (话题), hawk-eye items and report types
 * come from the seed; posts (新鲜事), their comments, likes and favourites, follows and
 * subscriptions are made by the app's calls. Image paths are the file server's storage paths;
 * answers name the file server's address as filePreviewUrl, which the app puts before them.
 */
public class TopicArea {

    static final int FEED_ROWS = 10;
    static final int COMMENT_ROWS = 10;
    static final int LIKE_ROWS = 20;

    public static class Post {
        public String id;
        public String userId;
        public String parkId;
        public String content;
        public String createTime;
        public String address;
        public String lat;
        public String lon;
        /** The hot topic (话题) it was posted into, the subject (专题) or the activity. */
        public String topicId;
        public String subjectId;
        public String activityId;
        public String url;
        /** FreshImage shape: imgId, imgPath, imgShortPath, width, height, imgSize, label. */
        public final List<Map<String, Object>> images = new ArrayList<>();
        public final Set<String> collectedBy = new LinkedHashSet<>();
    }

    public static class Comment {
        public String id;
        public String userId;
        public String replyUserId;
        public String content;
        public String createTime;
    }

    final Backend backend;
    /** Subjects (专题), with itemType item_type_zhuanti or item_type_yingyan (hawk-eye). */
    public final List<Map<String, Object>> subjects;
    /** Hot topics (话题). */
    public final List<Map<String, Object>> hotTopics;
    /** Hawk-eye items, each in the subject named by its subjectId. */
    public final List<Map<String, Object>> hawkEye;
    public final List<Map<String, Object>> reportTypes;
    /** Posts, newest first. */
    public final List<Post> posts = new ArrayList<>();
    /** Post or hawk-eye item id to the users who liked it, in order. */
    public final Map<String, Set<String>> praises = new HashMap<>();
    /** Post or hawk-eye item id to its comments, oldest first. */
    public final Map<String, List<Comment>> comments = new HashMap<>();
    /** Subject or topic id to its subscribers. */
    public final Map<String, Set<String>> subscribers = new HashMap<>();
    /** User id to the ids of the users they follow (attention.json, itemType guanzhu). */
    public final Map<String, Set<String>> follows = new HashMap<>();
    /** Submitted reports, as the form named them. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    private int nextId = 1;

    public TopicArea(Backend b) {
        backend = b;
        subjects = b.seedList("subjects");
        hotTopics = b.seedList("hotTopics");
        hawkEye = b.seedList("hawkEye");
        reportTypes = b.seedList("reportTypes");

        b.route(Backend.D + "/topic/getTopicList.json", this::topicHome);
        b.route(Backend.D + "/topic/getAllLabelList.json", this::labelList);
        b.route(Backend.D + "/personalCenter/getSubscribeSpecialTopic.json", this::subscribedSubjects);
        b.route(Backend.D + "/topic/getSpecialTopicDetail.json", req -> labelDetail(req, subjects, "specialTopicInfo"));
        b.route(Backend.D + "/topic/getTopicDetail.json", req -> labelDetail(req, hotTopics, "topicInfo"));
        b.route(Backend.D + "/topic/attention.json", this::attention);
        b.route(Backend.D + "/topic/getNewThingList.json", this::feed);
        b.route(Backend.D + "/topic/getNewDetail.json", this::postDetail);
        b.route(Backend.D + "/topic/createNewThing.json", this::createPost);
        b.route(Backend.D + "/topic/deleteTopic.json", this::deletePost);
        b.route(Backend.D + "/topic/praised.json", req -> praise(req, post(req.need("topicId")) != null, req.need("topicId")));
        b.route(Backend.D + "/topic/getNewThingPraisedList.json", this::likes);
        b.route(Backend.D + "/topic/getTopicCommentList.json", req -> commentPage(req, req.need("topicId")));
        b.route(Backend.D + "/topic/saveComment.json", req -> saveComment(req, req.need("topicId"), post(req.need("topicId")) != null));
        b.route(Backend.D + "/topic/deleteComment.json", this::deleteComment);
        b.route(Backend.D + "/hawkEye/getHawkEyeList.json", this::hawkEyeList);
        b.route(Backend.D + "/hawkEye/getHawkEyeDetail.json", this::hawkEyeDetail);
        b.route(Backend.D + "/hawkEye/setHawkEyePraised.json", req -> praise(req, hawkItem(req.need("id")) != null, req.need("id")));
        b.route(Backend.D + "/hawkEye/getHawkEyePraisedList.json", this::likes);
        b.route(Backend.D + "/hawkEye/getHawkEyeCommentList.json", req -> commentPage(req, req.need("id")));
        b.route(Backend.D + "/hawkEye/saveHawkEyeComment.json", req -> saveComment(req, req.need("hawkeyeId"), hawkItem(req.need("hawkeyeId")) != null));
        b.route(Backend.D + "/hawkEye/delHawkEyEComment.json", this::deleteComment);
        b.route(Backend.D + "/getReportType.json", req -> {
            req.user();
            Map<String, Object> answer = AccountArea.ok();
            answer.put("list", reportTypes);
            return answer;
        });
        b.route(Backend.D + "/saveReportInfo.json", this::report);
    }

    private synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    private static String now() {
        return Backend.now().substring(0, 16);
    }

    private String filePreviewUrl() {
        return backend.fileHost();
    }

    public Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    public Map<String, Object> hawkItem(String id) {
        return Backend.byId(hawkEye, id);
    }

    private Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> set = map.get(key);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(key, set);
        }
        return set;
    }

    private List<Comment> commentsOf(String id) {
        List<Comment> list = comments.get(id);
        if (list == null) {
            list = new ArrayList<>();
            comments.put(id, list);
        }
        return list;
    }

    private static boolean yes(String value) {
        return "true".equals(value) || "1".equals(value) || "YES".equals(value);
    }

    /** The form sends some ids as JSON strings ("\"id\""). */
    private static String unquote(String value) {
        if (value != null && value.startsWith("\"")) {
            return JsonParser.parseString(value).getAsString();
        }
        return value == null || value.isEmpty() ? null : value;
    }

    // ---- subjects and hot topics

    private boolean isSubject(String id) {
        return Backend.byId(subjects, id) != null;
    }

    private int postCount(String labelId) {
        int count = 0;
        for (Post post : posts) {
            if (labelId.equals(post.topicId) || labelId.equals(post.subjectId)) {
                count++;
            }
        }
        return count;
    }

    /** TopicSubjectResp.Entity shape of a seeded subject or topic. */
    private Map<String, Object> label(Map<String, Object> seed) {
        Map<String, Object> entity = new LinkedHashMap<>(seed);
        String id = (String) seed.get("id");
        entity.put("count", postCount(id));
        if (seed.get("imgPath") != null) {
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("imgPath", seed.get("imgPath"));
            image.put("imgShortPath", seed.get("imgPath"));
            entity.put("imageInfo", image);
            entity.put("imgShortPath", seed.get("imgPath"));
        }
        return entity;
    }

    private List<Map<String, Object>> labels(List<Map<String, Object>> seeds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> seed : seeds) {
            list.add(label(seed));
        }
        return list;
    }

    Object topicHome(Backend.Req req) {
        req.user();
        Map<String, Object> answer = AccountArea.ok();
        answer.put("topicList", labels(hotTopics));
        answer.put("specialTopicList", labels(subjects));
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    /** Subjects (itemType item_type_zhuanti), or hot topics (item_type_huati_zhuti), with join=YES those a user posted into. */
    Object labelList(Backend.Req req) {
        String me = req.user();
        String type = req.need("itemType");
        List<Map<String, Object>> list = new ArrayList<>();
        if ("item_type_zhuanti".equals(type)) {
            list = labels(subjects);
        } else if ("item_type_huati_zhuti".equals(type)) {
            String who = req.param("otherUserId") != null ? req.param("otherUserId") : me;
            for (Map<String, Object> topic : hotTopics) {
                if (!yes(req.param("join")) || joined(who, (String) topic.get("id"))) {
                    list.add(label(topic));
                }
            }
        } else {
            return AccountArea.fail("未知的标签类型");
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    private boolean joined(String userId, String topicId) {
        for (Post post : posts) {
            if (post.userId.equals(userId) && topicId.equals(post.topicId)) {
                return true;
            }
        }
        return false;
    }

    Object subscribedSubjects(Backend.Req req) {
        String me = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> subject : subjects) {
            if (set(subscribers, (String) subject.get("id")).contains(me)) {
                list.add(label(subject));
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    /** TopicSubjectDetailResp: the subject or topic under the given key, with the caller's subscription. */
    Object labelDetail(Backend.Req req, List<Map<String, Object>> seeds, String key) {
        String me = req.user();
        Map<String, Object> seed = Backend.byId(seeds, req.need("id"));
        if (seed == null) {
            return AccountArea.fail("该话题不存在");
        }
        Map<String, Object> entity = label(seed);
        Set<String> subs = set(subscribers, (String) seed.get("id"));
        entity.put("subscribeCount", subs.size());
        entity.put("isSubscribe", subs.contains(me) ? 1 : 0);
        Map<String, Object> answer = AccountArea.ok();
        answer.put(key, entity);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    /** itemType shoucang: favourite a post; guanzhu: follow a user; zhuanti / huati: subscribe. status true adds. */
    Object attention(Backend.Req req) {
        String me = req.user();
        String id = req.need("itemId");
        String type = req.need("itemType");
        boolean add = yes(req.need("status"));
        Set<String> set;
        if ("shoucang".equals(type)) {
            Post post = post(id);
            if (post == null) {
                return AccountArea.fail("新鲜事不存在");
            }
            set = post.collectedBy;
            id = me;
        } else if ("guanzhu".equals(type)) {
            if (id.equals(me) || !backend.accounts().users.containsKey(id)) {
                return AccountArea.fail("不能关注该用户");
            }
            set = set(follows, me);
        } else if ("zhuanti".equals(type) || "huati".equals(type)) {
            if (Backend.byId("zhuanti".equals(type) ? subjects : hotTopics, id) == null) {
                return AccountArea.fail("该话题不存在");
            }
            set = set(subscribers, id);
            id = me;
        } else {
            return AccountArea.fail("未知的关注类型");
        }
        if (add) {
            set.add(id);
        } else {
            set.remove(id);
        }
        return AccountArea.ok();
    }

    // ---- posts

    Object createPost(Backend.Req req) {
        String me = req.user();
        Post post = new Post();
        post.content = req.need("content");
        post.id = newId("n");
        post.userId = me;
        post.parkId = req.param("parkId");
        post.createTime = now();
        post.address = req.param("address");
        post.lat = req.param("lat");
        post.lon = req.param("lon");
        post.url = req.param("url");
        post.topicId = unquote(req.param("subjectId"));
        post.subjectId = unquote(req.param("specialTopicId"));
        post.activityId = unquote(req.param("activityId"));
        if (post.topicId != null && Backend.byId(hotTopics, post.topicId) == null
                || post.subjectId != null && !isSubject(post.subjectId)) {
            return AccountArea.fail("该话题不存在");
        }
        if (req.param("imageLabelList") != null) {
            for (JsonElement element : JsonParser.parseString(req.param("imageLabelList")).getAsJsonArray()) {
                JsonObject image = element.getAsJsonObject();
                String path = image.has("imageUrl") ? image.get("imageUrl").getAsString() : image.get("url").getAsString();
                int width = image.has("width") ? image.get("width").getAsInt() : 0;
                int height = image.has("height") ? image.get("height").getAsInt() : 0;
                Map<String, Object> stored = new LinkedHashMap<>();
                stored.put("imgId", newId("i"));
                stored.put("imgPath", path);
                stored.put("imgShortPath", path);
                stored.put("width", width);
                stored.put("height", height);
                stored.put("imgSize", width + "," + height);
                stored.put("label", new Gson().fromJson(image.get("label"), List.class));
                post.images.add(stored);
            }
        }
        synchronized (this) {
            posts.add(0, post);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("id", post.id);
        return answer;
    }

    Object deletePost(Backend.Req req) {
        String me = req.user();
        Post post = post(req.need("id"));
        if (post == null || !post.userId.equals(me)) {
            return AccountArea.fail("只能删除自己的新鲜事");
        }
        posts.remove(post);
        return AccountArea.ok();
    }

    /**
     * topicType guanzhu or none: the caller's posts and those of the users it follows; zhuanti / huati / activity:
     * posts in subjectId; dynamic, commented, praised, shoucang: the posts otherUserId (or the
     * caller) wrote, commented, liked or kept. parkId, when given, keeps that park's posts.
     */
    Object feed(Backend.Req req) {
        String me = req.user();
        String type = req.param("topicType");
        String label = req.param("subjectId");
        String who = req.param("otherUserId") != null ? req.param("otherUserId") : me;
        String park = req.param("parkId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post post : new ArrayList<>(posts)) {
            boolean in;
            if (type == null || "guanzhu".equals(type)) {
                in = post.userId.equals(me) || set(follows, me).contains(post.userId);
            } else if ("zhuanti".equals(type)) {
                in = label != null && label.equals(post.subjectId);
            } else if ("huati".equals(type)) {
                in = label != null && label.equals(post.topicId);
            } else if ("activity".equals(type)) {
                in = label != null && label.equals(post.activityId);
            } else if ("dynamic".equals(type)) {
                in = post.userId.equals(who);
            } else if ("commented".equals(type)) {
                in = commentedBy(post.id, who);
            } else if ("praised".equals(type)) {
                in = set(praises, post.id).contains(who);
            } else if ("shoucang".equals(type)) {
                in = post.collectedBy.contains(who);
            } else {
                return AccountArea.fail("未知的新鲜事类型");
            }
            if (in && (park == null || post.parkId == null || park.equals(post.parkId))) {
                list.add(feedEntity(post, me));
            }
        }
        Map<String, Object> answer = Backend.paged(list, req.intParam("page", 1), FEED_ROWS);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    private boolean commentedBy(String postId, String userId) {
        for (Comment comment : commentsOf(postId)) {
            if (comment.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** WaterFallResp.Entity shape. */
    private Map<String, Object> feedEntity(Post post, String me) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", post.id);
        entity.put("content", post.content);
        entity.put("createTime", post.createTime);
        entity.put("lat", post.lat);
        entity.put("lon", post.lon);
        entity.put("sponsor", backend.accounts().person(post.userId));
        entity.put("praisedCount", set(praises, post.id).size());
        entity.put("isPraised", set(praises, post.id).contains(me));
        entity.put("commentCount", commentsOf(post.id).size());
        if (!post.images.isEmpty()) {
            entity.put("imageInfo", post.images.get(0));
        }
        return entity;
    }

    Object postDetail(Backend.Req req) {
        String me = req.user();
        Post post = post(req.need("topicId"));
        if (post == null) {
            return AccountArea.fail("新鲜事不存在");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", post.id);
        entity.put("content", post.content);
        entity.put("address", post.address);
        entity.put("lat", post.lat);
        entity.put("lon", post.lon);
        entity.put("createTime", post.createTime);
        entity.put("createUser", post.userId);
        entity.put("imageLabelList", post.images);
        entity.put("collectCount", post.collectedBy.size());
        entity.put("praisedCount", set(praises, post.id).size());
        entity.put("commentCount", commentsOf(post.id).size());
        entity.put("sponsor", backend.accounts().person(post.userId));
        entity.put("isCollect", post.collectedBy.contains(me));
        entity.put("isPraised", set(praises, post.id).contains(me));
        entity.put("isFocus", set(follows, me).contains(post.userId));
        entity.put("filePreviewUrl", filePreviewUrl());
        entity.put("isSponsor", post.userId.equals(me));
        Map<String, Object> answer = AccountArea.ok();
        answer.put("entity", entity);
        return answer;
    }

    // ---- likes and comments, shared by posts and hawk-eye items

    Object praise(Backend.Req req, boolean exists, String id) {
        String me = req.user();
        if (!exists) {
            return AccountArea.fail("内容不存在");
        }
        Set<String> likers = set(praises, id);
        if (yes(req.need("isPraised"))) {
            likers.add(me);
        } else {
            likers.remove(me);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("praisedCount", likers.size());
        return answer;
    }

    /** LikesList: the users who liked the post or hawk-eye item, with whether the caller follows each. */
    Object likes(Backend.Req req) {
        String me = req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        for (String userId : set(praises, req.need("id"))) {
            Map<String, Object> user = backend.accounts().person(userId);
            user.put("isFocus", set(follows, me).contains(userId));
            list.add(user);
        }
        Map<String, Object> answer = Backend.paged(list, req.intParam("page", 1), LIKE_ROWS);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    /** FreshCommentResp: newest first. */
    Object commentPage(Backend.Req req, String id) {
        req.user();
        List<Map<String, Object>> list = new ArrayList<>();
        List<Comment> all = commentsOf(id);
        for (int i = all.size() - 1; i >= 0; i--) {
            list.add(commentEntity(all.get(i)));
        }
        Map<String, Object> answer = Backend.paged(list, req.intParam("page", 1), COMMENT_ROWS);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    /** TopicComment shape. */
    private Map<String, Object> commentEntity(Comment comment) {
        Map<String, Object> author = backend.accounts().person(comment.userId);
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", comment.id);
        entity.put("content", comment.content);
        entity.put("createTime", comment.createTime);
        entity.put("authorId", comment.userId);
        entity.put("authorName", author.get("realName"));
        entity.put("authorNickName", author.get("nickName"));
        entity.put("authorPhoto", author.get("photoUrl"));
        if (comment.replyUserId != null) {
            Map<String, Object> replied = backend.accounts().person(comment.replyUserId);
            entity.put("replyPersonId", comment.replyUserId);
            entity.put("replyNickName", replied.get("nickName"));
            entity.put("replyPersonName", replied.get("realName"));
            entity.put("replyPersonPhoto", replied.get("photoUrl"));
        }
        return entity;
    }

    /** A comment on the post or hawk-eye item; with parentId, a reply to that comment's author. */
    Object saveComment(Backend.Req req, String id, boolean exists) {
        String me = req.user();
        if (!exists) {
            return AccountArea.fail("内容不存在");
        }
        Comment comment = new Comment();
        comment.content = req.need("content");
        comment.id = newId("c");
        comment.userId = me;
        comment.createTime = now();
        if (req.param("parentId") != null) {
            Comment parent = null;
            for (Comment c : commentsOf(id)) {
                if (c.id.equals(req.param("parentId"))) {
                    parent = c;
                }
            }
            if (parent == null) {
                return AccountArea.fail("回复的评论不存在");
            }
            comment.replyUserId = parent.userId;
        }
        commentsOf(id).add(comment);
        Post post = post(id);
        if (post != null) {
            notifyOfComment(post.userId, me, post, comment, "新鲜事有新评论");
            if (comment.replyUserId != null && !comment.replyUserId.equals(post.userId)) {
                notifyOfComment(comment.replyUserId, me, post, comment, "你的评论有新回复");
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("id", comment.id);
        answer.put("commentCount", commentsOf(id).size());
        answer.put("filePreviewUrl", filePreviewUrl());
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(commentEntity(comment));
        answer.put("commentList", list);
        return answer;
    }

    /** A "Topic" notice for a user other than the commenter, linking to the post's page. */
    private void notifyOfComment(String userId, String me, Post post, Comment comment, String title) {
        if (!userId.equals(me)) {
            backend.area(MineArea.class).addNotice(userId, "Topic", title, comment.content,
                    backend.url() + "/data/cc/choice/share/noveltyShare.html?id=" + post.id, "新鲜事");
        }
    }

    /** Only the comment's author deletes it. */
    Object deleteComment(Backend.Req req) {
        String me = req.user();
        String id = req.need("id");
        for (List<Comment> list : comments.values()) {
            for (Comment comment : list) {
                if (comment.id.equals(id)) {
                    if (!comment.userId.equals(me)) {
                        return AccountArea.fail("只能删除自己的评论");
                    }
                    list.remove(comment);
                    Map<String, Object> answer = AccountArea.ok();
                    answer.put("commentCount", list.size());
                    return answer;
                }
            }
        }
        return AccountArea.fail("评论不存在");
    }

    // ---- hawk-eye items

    /** The items of the hawk-eye subject given as id, in WaterFallResp shape. */
    Object hawkEyeList(Backend.Req req) {
        String me = req.user();
        String subjectId = req.need("id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : hawkEye) {
            if (subjectId.equals(item.get("subjectId"))) {
                Map<String, Object> entity = new LinkedHashMap<>();
                entity.put("id", item.get("id"));
                entity.put("name", item.get("name"));
                entity.put("simpleDesc", item.get("simpleDesc"));
                entity.put("sponsor", item.get("sponsor"));
                entity.put("imageInfo", item.get("imageInfo"));
                entity.put("praisedCount", set(praises, (String) item.get("id")).size());
                entity.put("isPraised", set(praises, (String) item.get("id")).contains(me));
                entity.put("commentCount", commentsOf((String) item.get("id")).size());
                list.add(entity);
            }
        }
        Map<String, Object> answer = Backend.paged(list, req.intParam("page", 1), FEED_ROWS);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    Object hawkEyeDetail(Backend.Req req) {
        String me = req.user();
        Map<String, Object> item = hawkItem(req.need("id"));
        if (item == null) {
            return AccountArea.fail("内容不存在");
        }
        Map<String, Object> entity = new LinkedHashMap<>(item);
        entity.put("praisedCount", set(praises, (String) item.get("id")).size());
        entity.put("isPraised", set(praises, (String) item.get("id")).contains(me) ? 1 : 0);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("hawkEye", entity);
        answer.put("filePreviewUrl", filePreviewUrl());
        return answer;
    }

    // ---- reports

    Object report(Backend.Req req) {
        req.user();
        String type = req.param("reporyTypeId");
        if (type == null || Backend.byId(reportTypes, type) == null) {
            return AccountArea.fail("请选择举报类型");
        }
        Map<String, String> report = new LinkedHashMap<>();
        for (String key : new String[]{"parkId", "publishPerson", "publishTime", "reporyTypeId", "sourceId", "sourceName", "additionalContent"}) {
            report.put(key, req.param(key));
        }
        synchronized (this) {
            reports.add(report);
        }
        return AccountArea.ok();
    }
}

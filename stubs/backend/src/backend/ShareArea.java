// Stand-in server side of the office share jobs: shares, notices, activities, replies, likes, favourites, sign-ups, Q&A.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Topics of the office server (E): shares (topicTypeId 1) are made by the app; notices (2) and
 * activities (3), which no screen of the app creates, come from the seed. Replies, likes,
 * favourites and activity sign-ups are made by the app's calls. A reply may also open the
 * discussion of another object (a task, topicTypeId 4 or 15) by its topicTypeId and topicId.
 * Questions, answers, votes and question favourites live here too; question categories are seeded.
 */
public class ShareArea {

    static final int PAGE = 10;

    /** A topic with its body (item 0 of the discussion) and its replies. */
    public static class Topic {
        public String id;
        public int type;
        public String objectId;
        public String compId;
        public String memberId;
        public String content;
        public String time;
        /** The kind of phone it was sent from (the form's mobileType). */
        public String from;
        public long seq;
        public int visible = 2;
        public List<String> groupIds = new ArrayList<>();
        public List<String> atMembers = new ArrayList<>();
        public List<String> atOrgans = new ArrayList<>();
        public List<String> files = new ArrayList<>();
        public String bodyId;
        public String title;
        public String noticeType;
        public String theme;
        public String address;
        public String activityType;
        public String startTime;
        public String endTime;
        public final List<Reply> replies = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> collectors = new LinkedHashSet<>();
        public final Set<String> joiners = new LinkedHashSet<>();
    }

    public static class Reply {
        public String id;
        public String memberId;
        public String content;
        public String time;
        public String from;
        public String parentId;
        public List<String> files = new ArrayList<>();
        public List<String> atMembers = new ArrayList<>();
    }

    public static class Question {
        public String id;
        public String compId;
        public String memberId;
        public String title;
        public String desc;
        public String categoryId;
        public String time;
        public long seq;
        public List<String> files = new ArrayList<>();
        public final List<Answer> answers = new ArrayList<>();
        public final Set<String> collectors = new LinkedHashSet<>();
    }

    public static class Answer {
        public String id;
        public String memberId;
        public String content;
        public String time;
        /** member id to vote id */
        public final Map<String, String> votes = new LinkedHashMap<>();
    }

    final Backend backend;
    public final List<Topic> topics = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    final List<Map<String, Object>> questionCategories;
    private long seq;

    public ShareArea(Backend b) {
        backend = b;
        String sns = Backend.E + "mobile/sns/";
        b.route(sns + "find/findShareMobile.json", this::list);
        b.route(sns + "find/findShareMobileById.json", this::detail);
        b.route(sns + "save/saveShareSns.json", this::saveShare);
        b.route(sns + "save/saveDiscussReply.json", this::saveReply);
        b.route(sns + "save/saveGoodSns.json", this::like);
        b.route(sns + "save/saveCollectSns.json", this::collect);
        b.route(sns + "save/saveSnsActivityJoinman.json", req -> join(req, true));
        b.route(sns + "delete/deleteSnsActivityJoinman.json", req -> join(req, false));
        b.route(sns + "deleteSNS.json", this::deleteTopic);
        b.route(sns + "delete/deleteSnsReply.json", this::deleteReply);
        String um = Backend.E + "mobile/umcommunity/";
        b.route(um + "getumquestioncategory.json", this::questionCategories);
        b.route(um + "getumquestionlist.json", this::questionList);
        b.route(um + "getumquestiondetail.json", this::questionDetail);
        b.route(um + "createumquestion.json", this::createQuestion);
        b.route(um + "createumanswer.json", this::createAnswer);
        b.route(um + "updateumanswer.json", this::vote);
        b.route(um + "deleteumanswer.json", this::deleteAnswer);
        b.route(um + "collectumquestion.json", this::collectQuestion);
        b.route(um + "deleteumquestion.json", this::deleteQuestion);
        questionCategories = b.seedList("questionCategories");
        for (Map<String, Object> n : b.seedList("notices")) {
            Topic t = seeded(n, 2);
            t.title = (String) n.get("title");
            t.noticeType = (String) n.get("noticeType");
        }
        for (Map<String, Object> a : b.seedList("snsActivities")) {
            Topic t = seeded(a, 3);
            t.theme = (String) a.get("theme");
            t.address = (String) a.get("address");
            t.activityType = (String) a.get("activityType");
            t.startTime = (String) a.get("startTime");
            t.endTime = (String) a.get("endTime");
            t.joiners.addAll(Backend.<String>list(a.get("joinerIds")));
        }
    }

    private Topic seeded(Map<String, Object> item, int type) {
        Topic t = newTopic(type, (String) item.get("compId"), (String) item.get("createMbrId"), (String) item.get("content"));
        t.id = (String) item.get("id");
        t.time = (String) item.get("createTime");
        return t;
    }

    private synchronized Topic newTopic(int type, String compId, String memberId, String content) {
        Topic t = new Topic();
        t.seq = ++seq;
        t.id = "s" + t.seq;
        t.bodyId = "i" + t.seq;
        t.type = type;
        t.compId = compId;
        t.memberId = memberId;
        t.content = content == null ? "" : content;
        t.time = Backend.now();
        topics.add(t);
        return t;
    }

    private static boolean blank(String value) {
        return value == null || value.isEmpty() || "null".equals(value);
    }

    // ---- members

    private String name(String memberId) {
        return backend.accounts().memberName(memberId);
    }

    private AddressArea address() {
        return backend.area(AddressArea.class);
    }

    /** Who sees a share: its author; everyone (2); the author only (3); the @ members and departments (4); the groups (1). */
    boolean canSee(Topic t, Map<String, Object> me) {
        String meId = (String) me.get("id");
        if (!t.compId.equals(me.get("compId"))) {
            return false;
        }
        if (t.type != 1 || meId.equals(t.memberId)) {
            return true;
        }
        switch (t.visible) {
            case 1:
                for (String groupId : t.groupIds) {
                    Map<String, Object> group = address().group(groupId);
                    if (group != null && Backend.list(group.get("memberIds")).contains(meId)) {
                        return true;
                    }
                }
                return false;
            case 3:
                return false;
            case 4:
                return t.atMembers.contains(meId) || t.atOrgans.contains(me.get("deptId"));
            default:
                return true;
        }
    }

    // ---- answers in the app's shapes

    private static Map<String, Object> file(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String type = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
        String shortPath = path.substring(0, path.lastIndexOf('/') + 1) + "scale" + name;
        Map<String, Object> server = new LinkedHashMap<>();
        server.put("filePath", path);
        server.put("fileType", type);
        server.put("originalFileName", name);
        server.put("shortpath", shortPath);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("snsServerFile", server);
        item.put("fileName", name);
        item.put("filePath", path);
        item.put("fileType", type);
        item.put("shortPath", shortPath);
        return item;
    }

    private static List<Object> files(List<String> paths) {
        List<Object> items = new ArrayList<>();
        for (String path : paths) {
            items.add(file(path));
        }
        return items;
    }

    private List<Object> mentions(List<String> memberIds, List<String> organIds) {
        List<Object> items = new ArrayList<>();
        for (String id : organIds) {
            Map<String, Object> organ = address().department(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("atMbrId", id);
            m.put("atMbrName", organ == null ? "" : organ.get("name"));
            items.add(m);
        }
        for (String id : memberIds) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("atMbrId", id);
            m.put("mbrId", id);
            m.put("atMbrName", name(id));
            items.add(m);
        }
        return items;
    }

    private Map<String, Object> item(Topic t, String id, String memberId, String content, String time, String from, String parentId,
                                     List<String> paths, List<String> atMembers, List<String> atOrgans, int floor) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("discussionId", t.id);
        m.put("floorNumber", String.valueOf(floor));
        m.put("content", content);
        m.put("createMbrId", memberId);
        m.put("createMbrName", name(memberId));
        m.put("createTime", time);
        m.put("iconUrl", backend.accounts().memberPhoto(memberId));
        m.put("pushFrom", from);
        m.put("parentId", parentId);
        if (parentId != null) {
            for (Reply r : t.replies) {
                if (r.id.equals(parentId)) {
                    m.put("parentMemName", name(r.memberId));
                }
            }
        }
        m.put("snsItemFiles", files(paths));
        m.put("snsDscsFwdMbr", mentions(atMembers, atOrgans));
        return m;
    }

    Map<String, Object> topicJson(Topic t, String meId, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topicId", t.objectId != null ? t.objectId : t.id);
        m.put("discussionId", t.id);
        m.put("id", t.id);
        m.put("topicTypeId", t.type);
        m.put("shareContext", t.content);
        m.put("content", t.content);
        m.put("createTime", t.time);
        m.put("createMbrId", t.memberId);
        m.put("createMbrName", name(t.memberId));
        m.put("iconUrl", backend.accounts().memberPhoto(t.memberId));
        m.put("replCount", t.replies.size() + 1);
        m.put("goodCount", t.likes.size());
        String collected = t.collectors.contains(meId) ? "Y" : "N";
        m.put("ifCol", collected);
        m.put("isCollect", collected);
        m.put("visible", t.visible);
        m.put("shareType", "分享");
        List<Object> groups = new ArrayList<>();
        for (String groupId : t.groupIds) {
            Map<String, Object> group = address().group(groupId);
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("groupName", group == null ? "" : group.get("name"));
            groups.add(g);
        }
        m.put("groupList", groups);
        List<Object> praises = new ArrayList<>();
        for (String memberId : t.likes) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("memberId", memberId);
            p.put("createMbrName", name(memberId));
            p.put("iconUrl", backend.accounts().memberPhoto(memberId));
            p.put("discussionId", t.id);
            p.put("topicTypeId", t.type);
            praises.add(p);
        }
        m.put("snsPraise", praises);
        m.put("snsItemFiles", files(t.files));
        m.put("snsDscsFwdMbr", mentions(t.atMembers, t.atOrgans));
        if (t.type == 2) {
            m.put("title", t.title);
            m.put("noticeType", t.noticeType);
        }
        if (t.type == 3) {
            m.put("activiTheme", t.theme);
            m.put("activiAddress", t.address);
            m.put("activitiType", t.activityType);
            m.put("startTime", t.startTime);
            m.put("endTime", t.endTime);
            m.put("activiState", t.endTime != null && t.endTime.compareTo(Backend.now()) < 0 ? "E" : "S");
            m.put("isJoin", t.joiners.contains(meId) ? "Y" : "N");
            StringBuilder names = new StringBuilder();
            for (String joiner : t.joiners) {
                names.append(name(joiner)).append(' ');
            }
            m.put("activiJoinMan", names.toString());
        }
        if (detail) {
            List<Object> items = new ArrayList<>();
            items.add(item(t, t.bodyId, t.memberId, t.content, t.time, t.from, null, t.files, t.atMembers, t.atOrgans, 1));
            int floor = 2;
            for (Reply r : t.replies) {
                items.add(item(t, r.id, r.memberId, r.content, r.time, r.from, r.parentId, r.files, r.atMembers,
                        Collections.<String>emptyList(), floor++));
            }
            m.put("snsDscsItem", items);
        }
        return m;
    }

    private static Map<String, Object> success() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        answer.put("state", 0);
        return answer;
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "fail");
        answer.put("state", 1);
        answer.put("resultInfo", message);
        return answer;
    }

    private static Map<String, Object> discuss(String discussionId, String itemId, String topicId, String time, String content) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("discussionId", discussionId);
        d.put("dscsItemId", itemId);
        d.put("topicId", topicId);
        d.put("time", time);
        d.put("content", content);
        Map<String, Object> answer = success();
        answer.put("discuss", d);
        return answer;
    }

    // ---- topics

    Topic topic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id) || id.equals(t.objectId)) {
                return t;
            }
        }
        return null;
    }

    /** A topic of the type by its id; for other objects (tasks) the discussion opened on the object's id. */
    private Topic topic(int type, String id) {
        for (Topic t : topics) {
            if (t.type == type && (t.id.equals(id) || id.equals(t.objectId))) {
                return t;
            }
        }
        return null;
    }

    /**
     * Pages of 10, newest first, older than lastDate when it is given; "N" in isPage lists all.
     * Shares: all, hot (liked or answered, most first), my (or the createMbrId's), group (shared to
     * groups), coll (my favourites); activities: join (joined or started by createMbrId or me).
     * condition filters the text.
     */
    synchronized Object list(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        int type = req.intParam("topicTypeId", 1);
        String getType = req.param("getType") == null ? "all" : req.param("getType");
        String owner = blank(req.param("createMbrId")) ? meId : req.param("createMbrId");
        String lastDate = req.param("lastDate");
        String condition = req.param("condition");
        List<Topic> found = new ArrayList<>();
        for (int i = topics.size() - 1; i >= 0; i--) {
            Topic t = topics.get(i);
            if (t.type != type || t.objectId != null || !canSee(t, me)) {
                continue;
            }
            if ("my".equals(getType) && !owner.equals(t.memberId)
                    || "group".equals(getType) && t.visible != 1
                    || "coll".equals(getType) && !t.collectors.contains(meId)
                    || "hot".equals(getType) && t.likes.size() + t.replies.size() == 0
                    || "join".equals(getType) && !owner.equals(t.memberId) && !t.joiners.contains(owner)) {
                continue;
            }
            if (!blank(condition) && !t.content.contains(condition) && (t.title == null || !t.title.contains(condition))) {
                continue;
            }
            if (!blank(lastDate) && t.time.compareTo(lastDate) >= 0) {
                continue;
            }
            found.add(t);
        }
        if ("hot".equals(getType)) {
            Collections.sort(found, (a, b) -> (b.likes.size() + b.replies.size()) - (a.likes.size() + a.replies.size()));
        }
        if (!"N".equals(req.param("isPage"))) {
            found = Backend.page(found, 1, PAGE);
        }
        List<Object> items = new ArrayList<>();
        for (Topic t : found) {
            items.add(topicJson(t, meId, false));
        }
        return Backend.answer("snsDiscussionMobileList", items);
    }

    /** The topic with its discussion, or {} when it is gone or not to be seen. */
    synchronized Object detail(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = topic(req.intParam("topicTypeId", 1), req.need("topicId"));
        if (t == null || !canSee(t, me)) {
            return "{}";
        }
        return Backend.answer("snsDiscussion", topicJson(t, (String) me.get("id"), true));
    }

    synchronized Object saveShare(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = newTopic(1, (String) me.get("compId"), (String) me.get("id"), req.param("content"));
        t.visible = req.intParam("visible", 2);
        t.groupIds = Backend.split(req.param("groupIds"));
        t.atMembers = Backend.split(req.param("atMember"));
        t.atOrgans = Backend.split(req.param("atOrganization"));
        t.files = Backend.split(req.param("attachmentFile"));
        t.from = req.param("mobileType");
        return discuss(t.id, t.bodyId, t.id, t.time, t.content);
    }

    /**
     * A reply to the discussion discussId (under parentId when it names a reply); without one, the
     * discussion of the object topicTypeId/topicId, opened on the first reply.
     */
    synchronized Object saveReply(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = blank(req.param("discussId")) ? null : topic(req.param("discussId"));
        if (t == null && !blank(req.param("topicId")) && req.intParam("topicTypeId", 0) > 3) {
            t = topic(req.intParam("topicTypeId", 0), req.param("topicId"));
            if (t == null) {
                t = newTopic(req.intParam("topicTypeId", 0), (String) me.get("compId"), (String) me.get("id"), "");
                t.objectId = req.param("topicId");
            }
        }
        if (t == null || !canSee(t, me)) {
            return failure("讨论不存在");
        }
        Reply r = new Reply();
        r.id = "i" + (++seq);
        r.memberId = (String) me.get("id");
        r.content = req.param("content") == null ? "" : req.param("content");
        r.time = Backend.now();
        r.from = req.param("mobileType");
        String parent = req.param("parentId");
        r.parentId = blank(parent) || "0".equals(parent) || "-1".equals(parent) ? null : parent;
        r.files = Backend.split(req.param("attachmentFile"));
        r.atMembers = Backend.split(req.param("atMember"));
        t.replies.add(r);
        return discuss(t.id, r.id, t.objectId != null ? t.objectId : t.id, r.time, r.content);
    }

    /** Likes and unlikes by turns. */
    synchronized Object like(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = topic(req.intParam("topicTypeId", 1), req.need("topicId"));
        if (t == null || !canSee(t, me)) {
            return failure("话题不存在");
        }
        String meId = (String) me.get("id");
        if (!t.likes.remove(meId)) {
            t.likes.add(meId);
        }
        return success();
    }

    /** Collects and uncollects by turns. */
    synchronized Object collect(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = topic(req.intParam("topicTypeId", 1), req.need("topicId"));
        if (t == null || !canSee(t, me)) {
            return failure("话题不存在");
        }
        String meId = (String) me.get("id");
        if (!t.collectors.remove(meId)) {
            t.collectors.add(meId);
        }
        return success();
    }

    /** Signs up for an activity, or withdraws; not once it has ended. */
    synchronized Object join(Backend.Req req, boolean join) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = topic(3, req.need("activityId"));
        if (t == null || !canSee(t, me)) {
            return failure("活动不存在");
        }
        if (t.endTime != null && t.endTime.compareTo(Backend.now()) < 0) {
            return failure("活动已结束");
        }
        if (join) {
            t.joiners.add((String) me.get("id"));
        } else {
            t.joiners.remove(me.get("id"));
        }
        return success();
    }

    /** Only its author deletes a topic. */
    synchronized Object deleteTopic(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Topic t = topic(req.intParam("topicTypeId", 1), req.need("topicId"));
        if (t == null || !me.get("id").equals(t.memberId)) {
            return failure("无权删除");
        }
        topics.remove(t);
        return success();
    }

    /** Only its author deletes a reply. */
    synchronized Object deleteReply(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String id = req.need("dscsItemId");
        for (Topic t : topics) {
            for (Reply r : t.replies) {
                if (r.id.equals(id)) {
                    if (!me.get("id").equals(r.memberId)) {
                        return failure("无权删除");
                    }
                    t.replies.remove(r);
                    return success();
                }
            }
        }
        return failure("回复不存在");
    }

    // ---- questions

    private String categoryName(String id) {
        for (Map<String, Object> c : questionCategories) {
            if (c.get("id").equals(id)) {
                return (String) c.get("name");
            }
        }
        return null;
    }

    Object questionCategories(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : questionCategories) {
            if (c.get("compId").equals(me.get("compId"))) {
                list.add(c);
            }
        }
        Map<String, Object> answer = success();
        answer.put("questionCategoryList", list);
        return answer;
    }

    private static String minutes(String time) {
        return time.substring(0, 16);
    }

    private Map<String, Object> questionJson(Question q, String meId, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", q.id);
        m.put("questionId", q.id);
        m.put("discussionId", q.id);
        m.put("title", q.title);
        m.put("questionDesc", q.desc);
        m.put("categoryId", q.categoryId);
        m.put("categoryName", categoryName(q.categoryId));
        m.put("createPerson", q.memberId);
        m.put("createMbrId", q.memberId);
        m.put("createPersonName", name(q.memberId));
        m.put("iconUrl", backend.accounts().memberPhoto(q.memberId));
        m.put("createTime", minutes(q.time));
        m.put("replyCount", q.answers.size());
        m.put("isCollect", q.collectors.contains(meId));
        m.put("attachmentList", files(q.files));
        if (detail) {
            List<Object> answers = new ArrayList<>();
            for (Answer a : q.answers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", a.id);
                item.put("questionId", q.id);
                item.put("content", a.content);
                item.put("createPerson", a.memberId);
                item.put("answerPersonName", name(a.memberId));
                item.put("replyIconUrl", backend.accounts().memberPhoto(a.memberId));
                item.put("createTime", minutes(a.time));
                item.put("ticketCount", a.votes.size());
                item.put("isVote", a.votes.containsKey(meId));
                item.put("voteId", a.votes.get(meId));
                answers.add(item);
            }
            m.put("answerList", answers);
        }
        return m;
    }

    private Question question(String id) {
        for (Question q : questions) {
            if (q.id.equals(id)) {
                return q;
            }
        }
        return null;
    }

    /**
     * all, createMemberId (mine), involvedMemberId (answered by me) or colletMemberId (my
     * favourites), with searchStr and categoryId; pages of 10 by currentPage.
     */
    synchronized Object questionList(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        String search = req.param("searchStr");
        String category = req.param("categoryId");
        List<Question> found = new ArrayList<>();
        for (int i = questions.size() - 1; i >= 0; i--) {
            Question q = questions.get(i);
            boolean answered = false;
            for (Answer a : q.answers) {
                answered |= meId.equals(a.memberId);
            }
            if (!q.compId.equals(me.get("compId"))
                    || req.param("createMemberId") != null && !meId.equals(q.memberId)
                    || req.param("involvedMemberId") != null && !answered
                    || req.param("colletMemberId") != null && !q.collectors.contains(meId)
                    || !blank(category) && !category.equals(q.categoryId)
                    || !blank(search) && !q.title.contains(search) && (q.desc == null || !q.desc.contains(search))) {
                continue;
            }
            found.add(q);
        }
        int page = Math.max(1, req.intParam("currentPage", 1));
        List<Object> items = new ArrayList<>();
        for (Question q : Backend.page(found, page, PAGE)) {
            items.add(questionJson(q, meId, false));
        }
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("currentPage", page);
        Map<String, Object> answer = success();
        answer.put("questionList", items);
        answer.put("umQuestionPage", pageInfo);
        return answer;
    }

    synchronized Object questionDetail(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Question q = question(req.need("questionId"));
        if (q == null || !q.compId.equals(me.get("compId"))) {
            return "{}";
        }
        Map<String, Object> answer = success();
        answer.put("questionDetail", questionJson(q, (String) me.get("id"), true));
        return answer;
    }

    synchronized Object createQuestion(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        if (blank(req.param("title")) || categoryName(req.param("categoryId")) == null) {
            return failure("请填写问题并选择分类");
        }
        Question q = new Question();
        q.seq = ++seq;
        q.id = "q" + q.seq;
        q.compId = (String) me.get("compId");
        q.memberId = (String) me.get("id");
        q.title = req.param("title");
        q.desc = req.param("questionDesc");
        q.categoryId = req.param("categoryId");
        q.time = Backend.now();
        q.files = Backend.split(req.param("attachmentFile"));
        questions.add(q);
        return discuss(q.id, q.id, q.id, q.time, q.title);
    }

    synchronized Object createAnswer(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Question q = question(req.need("questionId"));
        if (q == null || blank(req.param("content"))) {
            return failure("回答失败");
        }
        Answer a = new Answer();
        a.id = "qa" + (++seq);
        a.memberId = (String) me.get("id");
        a.content = req.param("content");
        a.time = Backend.now();
        q.answers.add(a);
        return discuss(q.id, a.id, q.id, a.time, a.content);
    }

    private Answer answer(Question q, String id) {
        for (Answer a : q.answers) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Without a voteId the member votes for the answer and gets the vote's id; with one, the vote is taken back. */
    synchronized Object vote(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        Question q = question(req.need("questionId"));
        Answer a = q == null ? null : answer(q, req.need("id"));
        if (a == null) {
            return failure("回答不存在");
        }
        Map<String, Object> answer = success();
        String voteId = req.param("voteId");
        if (blank(voteId)) {
            if (!a.votes.containsKey(meId)) {
                a.votes.put(meId, "v" + (++seq));
            }
            answer.put("voteId", a.votes.get(meId));
        } else if (voteId.equals(a.votes.get(meId))) {
            a.votes.remove(meId);
            answer.put("voteId", voteId);
        } else {
            return failure("投票不存在");
        }
        return answer;
    }

    /** Only its author deletes an answer. */
    synchronized Object deleteAnswer(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Question q = question(req.need("questionId"));
        Answer a = q == null ? null : answer(q, req.need("id"));
        if (a == null || !me.get("id").equals(a.memberId)) {
            return failure("无权删除");
        }
        q.answers.remove(a);
        return success();
    }

    /** type 1 collects the question, 0 uncollects it. */
    synchronized Object collectQuestion(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Question q = question(req.need("questionId"));
        if (q == null) {
            return failure("问题不存在");
        }
        if (req.intParam("type", 1) == 1) {
            q.collectors.add((String) me.get("id"));
        } else {
            q.collectors.remove(me.get("id"));
        }
        return success();
    }

    /** Only its author deletes a question. */
    synchronized Object deleteQuestion(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Question q = question(req.need("questionId"));
        if (q == null || !me.get("id").equals(q.memberId)) {
            return failure("无权删除");
        }
        questions.remove(q);
        return success();
    }
}

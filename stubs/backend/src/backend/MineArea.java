// Stand-in server side of the message, mine and settings jobs: notices, the office message centre, push settings, profile, homepage, orders and the update check.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Notices of the data server (orders "DD", park notices "DT", and what other areas add through
 * {@link #addNotice}) carry MineMsgResult's JSON names; an order notice is made for each seeded order
 * (the park area's) and a park notice for each park news item of the seed ("news"), and each user
 * reads its own. The order list is the park area's orders of the user.
 * The office message centre lists app notices (seeded per company), and computes to-dos, task
 * messages and "about me" replies from the requisition, task and share areas. App notices come
 * from outside systems and the update package from the release, so they are seeded ("appNotices",
 * "appUpdate"; each notice's page is served from its state); the rest is made by the app's calls.
 */
public class MineArea {

    /** The latest release: its version code, package file name, notes and whether it is a must. */
    static class AppUpdate {
        int version;
        String file;
        String description;
        int forceUpdating;
    }

    final Backend backend;
    /** Notices: MineMsgResult.Entity's fields plus who sees them ("userId", "mobile" or "parkId"). */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** "userId/noticeId" of each notice read, and "memberId/id" of each office message read. */
    final Set<String> read = new HashSet<>();
    final Map<String, Map<String, Object>> pushSettings = new LinkedHashMap<>();
    /** Cover image (FreshImage's names) of each user's homepage. */
    final Map<String, Map<String, Object>> covers = new LinkedHashMap<>();
    final List<Map<String, Object>> appNotices;
    final AppUpdate appUpdate;
    private int nextId = 1;

    public MineArea(Backend b) {
        backend = b;
        appNotices = b.seedList("appNotices");
        for (Map<String, Object> notice : appNotices) {
            notice.put("mobileurl", link(notice.get("mobileurl")));
        }
        appUpdate = b.seed("appUpdate", AppUpdate.class);
        for (Map<String, Object> bill : b.area(ParkArea.class).orders.values()) {
            Map<String, Object> notice = notice("DD", bill.get("title"), "订单号: " + bill.get("orderNum"),
                    bill.get("url"), bill.get("sysName"));
            notice.put("mobile", bill.get("mobile"));
            notice.put("createTime", bill.get("createTime"));
        }
        for (Map<String, Object> item : b.area(ParkArea.class).news) {
            Map<String, Object> notice = notice("DT", item.get("title"), item.get("content"), null, "园区通知");
            notice.put("parkId", item.get("parkId"));
            notice.put("createTime", item.get("createTime"));
        }

        b.route(Backend.D + "/m/getunreadNotifyCount.json", this::unreadCount);
        b.route(Backend.D + "/m/getDDdata.json", req -> notices(req, "DD"));
        b.route(Backend.D + "/getDTdata.json", req -> notices(req, "DT"));
        b.route(Backend.D + "/getParkNotice.json", req -> notices(req, "PARK"));
        b.route(Backend.D + "/m/setNotifyIsRead.json", this::markRead);
        b.route(Backend.D + "/push/getPushSetting.json", req -> pushSetting(user(req)));
        b.route(Backend.D + "/push/setPushInfo.json", this::setPush);
        b.route(Backend.D + "/personalCenter/getPersonalInfo.json", this::personalInfo);
        b.route(Backend.D + "/personalCenter/setBackgroundImage.json", this::setCover);
        b.route(Backend.D + "/personalCenter/getAttentionList.json", this::attentionList);
        b.route(Backend.D + "/order/getOrderList.json", this::orders);
        b.route(Backend.S + "/user/updateUserInfo.json", this::updateUser);
        b.route("/ccplus_apps/apps/androidUpdate.json", req -> {
            req.user();
            Map<String, Object> answer = Backend.answer("version", appUpdate.version);
            answer.put("url", backend.url() + "/ccplus_apps/apps/" + appUpdate.file);
            answer.put("description", appUpdate.description);
            answer.put("forceUpdating", appUpdate.forceUpdating);
            return answer;
        });
        b.route("/ccplus_apps/apps/*", this::updatePackage);

        b.route(Backend.E + "mobile/messagecenter/getmessagecount.json", this::officeCount);
        b.route(Backend.E + "mobile/messagecenter/gettodolist.json",
                req -> Backend.answer("mobileToDoVoList", todos(memberOf(req))));
        b.route(Backend.E + "mobile/messagecenter/gettasktoreadlist.json",
                req -> Backend.answer("mobileTaskToReadVoList", taskMessages(memberOf(req), false)));
        b.route(Backend.E + "mobile/messagecenter/getAboutMyList.json", this::aboutMe);
        b.route(Backend.E + "mobile/messagecenter/getappnoticelistformobile.json", this::appNotices);
        b.route(Backend.E + "mobile/messagecenter/setmctasktoread.json", this::officeRead);
        b.route(Backend.E + "mobile/notice/*", this::appNoticePage);
    }

    AccountArea.User user(Backend.Req req) {
        return backend.accounts().signedIn(req);
    }

    /** A seeded link given as a path on this server, made whole. */
    String link(Object path) {
        String text = (String) path;
        return text != null && text.startsWith("/") ? backend.url() + text : text;
    }

    /** Sorts the items newest first by the given time. */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items, String time) {
        items.sort((a, b) -> String.valueOf(b.get(time)).compareTo(String.valueOf(a.get(time))));
        return items;
    }

    private synchronized Map<String, Object> notice(String type, Object title, Object content, Object url, Object sysName) {
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", "n" + nextId++);
        notice.put("noticeType", type);
        notice.put("noticeTitle", title);
        notice.put("noticeContent", content);
        notice.put("handleUrlMobile", url);
        notice.put("sysName", sysName);
        notice.put("createTime", Backend.now());
        notices.add(notice);
        return notice;
    }

    /**
     * A notice for one user, made by the topic and activity areas when another user comments on
     * or replies to theirs: noticeType "Topic" or "Activity", handleUrlMobile a link whose "="
     * parameter, its last, is the item's id.
     */
    public synchronized Map<String, Object> addNotice(String userId, String type, String title, String content, String url, String sysName) {
        Map<String, Object> notice = notice(type, title, content, url, sysName);
        notice.put("userId", userId);
        return notice;
    }

    boolean sees(AccountArea.User user, Map<String, Object> notice) {
        return user.id.equals(notice.get("userId"))
                || (notice.get("mobile") != null && notice.get("mobile").equals(user.mobile))
                || (notice.get("parkId") != null && notice.get("parkId").equals(user.parkId));
    }

    /** DD: orders; DT: the social list, all but orders; PARK: park notices, feedback answers and reports. */
    static boolean inList(String list, Object type) {
        if ("DD".equals(list)) {
            return "DD".equals(type);
        }
        if ("DT".equals(list)) {
            return !"DD".equals(type);
        }
        return "DT".equals(type) || "ProblemFeedBack".equals(type) || String.valueOf(type).endsWith("Report");
    }

    synchronized List<Map<String, Object>> visible(AccountArea.User user, String list) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> notice : notices) {
            if (sees(user, notice) && (list == null || inList(list, notice.get("noticeType")))) {
                Map<String, Object> copy = new LinkedHashMap<>(notice);
                copy.put("userId", user.id);
                copy.remove("mobile");
                copy.put("status", read.contains(user.id + "/" + notice.get("id")) ? 1 : 0);
                mine.add(copy);
            }
        }
        return newestFirst(mine, "createTime");
    }

    Object unreadCount(Backend.Req req) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String type : new String[]{"DD", "YY", "DT", "Activity", "Topic", "ProblemFeedBack", "TopicReport",
                "ActivityReport", "TopicCommentReport", "ActivityCommentReport"}) {
            counts.put(type, 0);
        }
        for (Map<String, Object> notice : visible(user(req), null)) {
            if (((Integer) notice.get("status")) == 0) {
                String type = (String) notice.get("noticeType");
                counts.put(type, counts.containsKey(type) ? (Integer) counts.get(type) + 1 : 1);
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("NotifyCount", counts);
        return answer;
    }

    /** A page of one list; order notices count as read once they have been listed. */
    synchronized Object notices(Backend.Req req, String list) {
        AccountArea.User user = user(req);
        List<Map<String, Object>> mine = visible(user, list);
        int page = req.intParam("page", 1);
        int rows = req.intParam("row", 10);
        if ("DD".equals(list)) {
            for (Map<String, Object> notice : Backend.page(mine, page, rows)) {
                read.add(user.id + "/" + notice.get("id"));
            }
        }
        return Backend.paged(mine, page, rows);
    }

    /** Marks the user's notices of the given type read; without a type, all but the orders. */
    synchronized Object markRead(Backend.Req req) {
        AccountArea.User user = user(req);
        String type = req.param("type");
        for (Map<String, Object> notice : visible(user, null)) {
            if (type == null ? !"DD".equals(notice.get("noticeType")) : type.equals(notice.get("noticeType"))) {
                read.add(user.id + "/" + notice.get("id"));
            }
        }
        return AccountArea.ok();
    }

    /** A user's push switches; everything is on until the user changes it. */
    synchronized Map<String, Object> pushSetting(AccountArea.User user) {
        Map<String, Object> setting = pushSettings.get(user.id);
        if (setting == null) {
            setting = new LinkedHashMap<>();
            setting.put("id", "p-" + user.id);
            setting.put("userId", user.id);
            setting.put("mobile", user.mobile);
            setting.put("status", 1);
            for (String name : new String[]{"instantMessage", "parkNotice", "orderStatus", "parkDynamic", "appRemind"}) {
                setting.put(name, true);
            }
            pushSettings.put(user.id, setting);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("pushsetting", setting);
        return answer;
    }

    @SuppressWarnings("unchecked")
    Object setPush(Backend.Req req) {
        Map<String, Object> setting = (Map<String, Object>) pushSetting(user(req)).get("pushsetting");
        for (String name : new String[]{"instantMessage", "parkNotice", "orderStatus", "parkDynamic", "appRemind"}) {
            if (req.param(name) != null) {
                setting.put(name, Boolean.parseBoolean(req.param(name)));
            }
        }
        setting.put("updateTime", Backend.now());
        return AccountArea.ok();
    }

    /** S /user/updateUserInfo.json: the fields sent (photoUrl, realname, nickname, sex) change. */
    Object updateUser(Backend.Req req) {
        AccountArea.User user = user(req);
        if (req.param("photoUrl") != null) {
            user.photoUrl = req.param("photoUrl");
        }
        if (req.param("realname") != null) {
            user.realname = req.param("realname");
        }
        if (req.param("nickname") != null) {
            user.nickname = req.param("nickname");
        }
        if (req.param("sex") != null) {
            user.sex = Integer.parseInt(req.param("sex"));
        }
        return AccountArea.ok();
    }

    /** Follows, favourites and subscriptions are the topic area's (attention.json), when it runs. */
    Map<String, Set<String>> follows() {
        TopicArea topics = backend.area(TopicArea.class);
        return topics != null ? topics.follows : Collections.<String, Set<String>>emptyMap();
    }

    /** The ids the user follows. */
    Set<String> followed(String userId) {
        Set<String> ids = follows().get(userId);
        return ids == null ? Collections.<String>emptySet() : ids;
    }

    List<String> fans(String userId) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : follows().entrySet()) {
            if (entry.getValue().contains(userId)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    int favourites(String userId) {
        TopicArea topics = backend.area(TopicArea.class);
        int count = 0;
        for (TopicArea.Post post : topics != null ? topics.posts : Collections.<TopicArea.Post>emptyList()) {
            count += post.collectedBy.contains(userId) ? 1 : 0;
        }
        return count;
    }

    /** The subjects (专题) the user subscribes to. */
    int subscriptions(String userId) {
        TopicArea topics = backend.area(TopicArea.class);
        int count = 0;
        for (Map<String, Object> subject : topics != null ? topics.subjects : Collections.<Map<String, Object>>emptyList()) {
            Set<String> subscribers = topics.subscribers.get(subject.get("id"));
            count += subscribers != null && subscribers.contains(userId) ? 1 : 0;
        }
        return count;
    }

    Object personalInfo(Backend.Req req) {
        AccountArea.User me = user(req);
        AccountArea.User user = "other".equals(req.param("type"))
                ? backend.accounts().users.get(req.need("otherUserId")) : me;
        if (user == null) {
            return AccountArea.fail("用户不存在");
        }
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", user.id);
        entity.put("nickname", user.nickname);
        entity.put("realname", user.realname);
        entity.put("photoUrl", user.photoUrl);
        entity.put("isFocus", followed(me.id).contains(user.id) ? 1 : 0);
        entity.put("fansCount", fans(user.id).size());
        entity.put("focusCount", followed(user.id).size());
        entity.put("collectionCount", favourites(user.id));
        entity.put("subscribeCount", subscriptions(user.id));
        Map<String, Object> answer = AccountArea.ok();
        answer.put("entity", entity);
        answer.put("imgInfo", covers.get(user.id));
        answer.put("filePreviewUrl", backend.fileHost());
        return answer;
    }

    /** imgPath "clear" takes the cover away; any other path becomes the cover. */
    synchronized Object setCover(Backend.Req req) {
        AccountArea.User user = user(req);
        String path = req.need("imgPath");
        if ("clear".equals(path)) {
            covers.remove(user.id);
        } else {
            Map<String, Object> cover = new LinkedHashMap<>();
            cover.put("imgId", "cover-" + user.id);
            cover.put("imgPath", path);
            covers.put(user.id, cover);
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("filePreviewUrl", backend.fileHost());
        return answer;
    }

    /** type guanzhu: whom the user (otherUserId, else the signed-in one) follows; fans: who follows it. */
    Object attentionList(Backend.Req req) {
        AccountArea.User me = user(req);
        String userId = req.param("otherUserId") != null ? req.param("otherUserId") : me.id;
        List<String> ids = "fans".equals(req.param("type")) ? fans(userId) : new ArrayList<>(followed(userId));
        List<Map<String, Object>> people = new ArrayList<>();
        for (String id : ids) {
            AccountArea.User user = backend.accounts().users.get(id);
            if (user != null) {
                Map<String, Object> person = new LinkedHashMap<>();
                person.put("id", user.id);
                person.put("photoUrl", user.photoUrl);
                person.put("realname", user.realname != null ? user.realname : user.nickname);
                person.put("nickName", user.nickname);
                person.put("isFocus", followed(me.id).contains(user.id));
                people.add(person);
            }
        }
        Map<String, Object> answer = Backend.paged(people, req.intParam("page", 1), 10);
        answer.put("filePreviewUrl", backend.fileHost());
        return answer;
    }

    /**
     * The signed-in user's orders (the park area's: made by its service pages, or seeded under its
     * mobile or e-mail), newest first, as BillList.Bill; status and a title keyword filter them.
     */
    Object orders(Backend.Req req) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> order : backend.area(ParkArea.class).ordersOf(user(req))) {
            Map<String, Object> bill = new LinkedHashMap<>();
            for (String key : new String[]{"id", "title", "content", "status", "sysName", "url", "iconurl", "email", "mobile", "orderNum", "createTime"}) {
                bill.put(key, order.get(key));
            }
            boolean status = req.param("status") == null
                    || req.param("status").equals(String.valueOf(((Number) bill.get("status")).intValue()));
            boolean title = req.param("title") == null || String.valueOf(bill.get("title")).contains(req.param("title"));
            if (status && title) {
                mine.add(bill);
            }
        }
        newestFirst(mine, "createTime");
        Map<String, Object> answer = AccountArea.ok();
        answer.put("count", mine.size());
        answer.put("list", Backend.page(mine, req.intParam("page", 1), req.intParam("pagesize", 10)));
        answer.put("filePreviewUrl", backend.fileHost());
        return answer;
    }

    /** The seeded release's package; its bytes stand for the APK that can't be built here. */
    Object updatePackage(Backend.Req req) {
        if (!req.path.endsWith("/" + appUpdate.file)) {
            throw new Backend.Fail(404, "no file " + req.path);
        }
        return ("update package version " + appUpdate.version).getBytes(StandardCharsets.UTF_8);
    }

    // The office message centre (E): lists of the member the request's token was issued for.

    String memberOf(Backend.Req req) {
        return backend.accounts().memberOf(req);
    }

    boolean isRead(String memberId, Object id) {
        return read.contains(memberId + "/" + id);
    }

    /** Name and photo of the member who caused a message, under the names the lists use. */
    void sponsor(Map<String, Object> message, String memberId) {
        Map<String, Object> member = backend.accounts().member(memberId);
        message.put("sponsorId", memberId);
        message.put("sponsorName", member == null ? null : member.get("name"));
        message.put("sponsorphotoUrl", member == null ? null : member.get("photoUrl"));
    }

    /** To-dos: the requisitions (the requisition area's) whose current step waits for the member. */
    List<Map<String, Object>> todos(String memberId) {
        RequisitionArea area = backend.area(RequisitionArea.class);
        Map<String, Object> member = memberId == null ? null : backend.accounts().member(memberId);
        List<Map<String, Object>> mine = new ArrayList<>();
        if (area == null || member == null) {
            return mine;
        }
        synchronized (area) {
            for (RequisitionArea.Requisition r : area.requisitions) {
                Map<String, Object> todo = area.masterJson(r, memberId, (String) member.get("compId"), false);
                if (Boolean.TRUE.equals(todo.get("isActor"))) {
                    todo.put("todoTitle", r.flowSubject);
                    todo.put("todoType", "shenpi");
                    todo.put("createTime", r.reachTime);
                    sponsor(todo, r.creator);
                    mine.add(todo);
                }
            }
        }
        return newestFirst(mine, "createTime");
    }

    /**
     * Task messages (RequisitionMaster's names, messageType as TaskToReadAdapter reads it) from the
     * task area: a task sent to the member (1); to the sponsor, the operator's progress (9) and
     * refusal (2); to the operator, an evaluation (3), a request to redo (4) and a stop (5). The id
     * of a progress list entry is the task id and its number, as the task area gives it.
     */
    List<Map<String, Object>> taskMessages(String memberId, boolean unreadOnly) {
        TaskArea area = backend.area(TaskArea.class);
        List<Map<String, Object>> mine = new ArrayList<>();
        if (area == null || memberId == null) {
            return mine;
        }
        synchronized (area) {
            for (TaskArea.Task t : area.tasks) {
                boolean member = memberId.equals(t.operator);
                for (TaskArea.Actor actor : t.assistors) {
                    member |= memberId.equals(actor.id) && actor.status != 2;
                }
                for (TaskArea.Actor actor : t.notifies) {
                    member |= memberId.equals(actor.id) && actor.status != 2;
                }
                if (member && !memberId.equals(t.sponsor) && t.publishTime != null) {
                    mine.add(taskMessage(t, t.id + "-0", 1, t.sponsor, t.content, t.publishTime));
                }
                for (int i = 0; i < t.schedules.size(); i++) {
                    TaskArea.Schedule s = t.schedules.get(i);
                    int type = 0;
                    if (memberId.equals(t.sponsor) && !memberId.equals(s.memberId) && s.memberId.equals(t.operator)) {
                        type = s.type == 0 ? 9 : s.type == 2 ? 2 : 0;
                    } else if (memberId.equals(t.operator) && s.memberId.equals(t.sponsor)) {
                        type = s.type == 1 ? (s.result == 0 ? 4 : 3) : s.type == 2 ? 5 : 0;
                    }
                    if (type != 0) {
                        mine.add(taskMessage(t, t.id + "-" + (i + 1), type, s.memberId, s.content, s.time));
                    }
                }
            }
        }
        mine.removeIf(message -> unreadOnly && isRead(memberId, message.get("id")));
        return newestFirst(mine, "updateTime");
    }

    Map<String, Object> taskMessage(TaskArea.Task t, String id, int type, String from, String message, String time) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", id);
        entry.put("taskId", t.id);
        entry.put("taskTitle", t.title);
        entry.put("messageType", type);
        entry.put("message", message);
        entry.put("updateTime", time);
        entry.put("createTime", time);
        sponsor(entry, from);
        return entry;
    }

    /** The app notices of the member's company, newest first. */
    synchronized List<Map<String, Object>> appNotices(String memberId, boolean unreadOnly) {
        Map<String, Object> member = memberId == null ? null : backend.accounts().member(memberId);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> notice : appNotices) {
            if (member != null && member.get("compId").equals(notice.get("compId"))
                    && !(unreadOnly && isRead(memberId, notice.get("id")))) {
                Map<String, Object> copy = new LinkedHashMap<>(notice);
                copy.put("memberId", memberId);
                copy.put("status", isRead(memberId, notice.get("id")) ? 1 : 0);
                mine.add(copy);
            }
        }
        return newestFirst(mine, "createTime");
    }

    /**
     * "About me": the replies of others in the office shares, notices and activities (the share
     * area's) that comment the member's topic (messageType 21), answer its reply (22) or name it
     * (23); AboutMeEntity's JSON names, newest first.
     */
    List<Map<String, Object>> aboutMe(String memberId, boolean unreadOnly) {
        ShareArea share = backend.area(ShareArea.class);
        List<Map<String, Object>> mine = new ArrayList<>();
        if (share == null || memberId == null) {
            return mine;
        }
        AccountArea accounts = backend.accounts();
        synchronized (share) {
            for (ShareArea.Topic topic : share.topics) {
                Map<String, String> replies = new LinkedHashMap<>();
                for (ShareArea.Reply reply : topic.replies) {
                    replies.put(reply.id, reply.memberId + "\n" + reply.content);
                }
                for (ShareArea.Reply reply : topic.replies) {
                    String parent = reply.parentId == null ? null : replies.get(reply.parentId);
                    boolean toMe = parent != null ? parent.startsWith(memberId + "\n") : memberId.equals(topic.memberId);
                    if (topic.objectId != null || memberId.equals(reply.memberId) || !(toMe || reply.atMembers.contains(memberId))
                            || (unreadOnly && isRead(memberId, reply.id))) {
                        continue;
                    }
                    Map<String, Object> sponsor = accounts.member(reply.memberId);
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("taskId", topic.id);
                    entry.put("taskTitle", topic.title != null ? topic.title : topic.content);
                    entry.put("discussionid", reply.id);
                    entry.put("message", reply.content);
                    entry.put("parentid", reply.parentId);
                    entry.put("parentreply", parent != null ? parent.substring(parent.indexOf('\n') + 1) : topic.content);
                    entry.put("sponsorName", sponsor == null ? null : sponsor.get("name"));
                    entry.put("sponsorphotoUrl", sponsor == null ? null : sponsor.get("photoUrl"));
                    entry.put("topictypeid", String.valueOf(topic.type));
                    entry.put("updateTime", reply.time);
                    entry.put("messageType", String.valueOf(!toMe ? 23 : parent != null ? 22 : 21));
                    mine.add(entry);
                }
            }
        }
        return newestFirst(mine, "updateTime");
    }

    Object officeCount(Backend.Req req) {
        String memberId = memberOf(req);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("toReadCount", aboutMe(memberId, true).size());
        answer.put("appToReadCount", appNotices(memberId, true).size());
        answer.put("todoCount", todos(memberId).size());
        answer.put("taskToReadCount", taskMessages(memberId, true).size());
        return answer;
    }

    Object appNotices(Backend.Req req) {
        int size = req.intParam("pageSize", 5);
        return Backend.answer("mcAppNoticeList", Backend.page(appNotices(memberOf(req), false), req.intParam("pageNum", 1), size));
    }

    /**
     * An app notice's page, E mobile/notice/<id>.html, as AppMessageActivity opens it: a plain page
     * that the app signs as its own web pages, not with the office salt, so it is not checked.
     */
    synchronized Object appNoticePage(Backend.Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        Map<String, Object> notice = Backend.byId(appNotices, name.endsWith(".html") ? name.substring(0, name.length() - 5) : name);
        if (notice == null) {
            throw new Backend.Fail(404, "no notice " + req.path);
        }
        return Backend.html(String.valueOf(notice.get("noticeTitle")), "<h1>" + Backend.escape(notice.get("noticeTitle")) + "</h1><p>"
                + Backend.escape(notice.get("sponsorName")) + " " + Backend.escape(notice.get("createTime")) + "</p>");
    }

    /** "About me" replies older than lastDate (all when it is empty), ten at a time. */
    Object aboutMe(Backend.Req req) {
        String lastDate = req.param("lastDate");
        List<Map<String, Object>> older = new ArrayList<>();
        for (Map<String, Object> entry : aboutMe(memberOf(req), false)) {
            if (lastDate == null || lastDate.isEmpty() || String.valueOf(entry.get("updateTime")).compareTo(lastDate) < 0) {
                older.add(entry);
            }
        }
        return Backend.answer("mobileTaskToReadVoList", Backend.page(older, 1, 10));
    }

    /**
     * Id: that message is read. setType (AppMessageActivity sends it): the app notices are read.
     * Neither (AboutMeActivity): the "about me" replies are read.
     */
    synchronized Object officeRead(Backend.Req req) {
        String memberId = memberOf(req);
        List<Object> done = new ArrayList<>();
        if (req.param("Id") != null) {
            done.add(req.param("Id"));
        } else if (req.param("setType") != null) {
            for (Map<String, Object> notice : appNotices(memberId, false)) {
                done.add(notice.get("id"));
            }
        } else {
            for (Map<String, Object> entry : aboutMe(memberId, false)) {
                done.add(entry.get("discussionid"));
            }
        }
        for (Object id : done) {
            read.add(memberId + "/" + id);
        }
        return AccountArea.ok();
    }
}

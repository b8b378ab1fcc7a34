// Stand-in server side of the park activity jobs: activity lists by label, detail, join and quit, comments, joined people.
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Park activities and their labels come from the seed (the app cannot create them); joins and
 * comments are made by the app's calls. Times are "yyyy-MM-dd HH:mm", as the app parses them.
 */
public class ActivityArea {

    static final int PAGE_ROWS = 10;

    public static class Activity {
        public String id;
        public String parkId;
        public String name;
        public String labelName;
        public String startTime;
        public String endTime;
        public String location;
        public String introduction;
        public String rule;
        public String createTime;
        public int isTop;
        public int remindMinute;
        /** user id to the time the user joined, in joining order. */
        public transient Map<String, String> joins;
    }

    public static class Comment {
        public String id;
        public String activityId;
        public String content;
        public String createTime;
        public String authorId;
        public String authorName;
        public String authorNickName;
        public String authorPhoto;
        public String replyNickName;
        public String replyPersonId;
        public String replyPersonPhoto;
        public String replyPersonName;
    }

    final Backend backend;
    public final List<Activity> activities;
    /** Labels: id, name, parkId. */
    public final List<Map<String, String>> labels;
    /** Newest first. */
    public final List<Comment> comments = new ArrayList<>();
    private int nextCommentId = 1;

    public ActivityArea(Backend b) {
        backend = b;
        activities = b.seed("activities", new TypeToken<List<Activity>>() { }.getType());
        labels = b.seed("activityLabels", new TypeToken<List<Map<String, String>>>() { }.getType());
        for (Activity activity : activities) {
            activity.joins = new LinkedHashMap<>();
        }
        b.route(Backend.D + "/activity/getActivityList.json", this::list);
        b.route(Backend.D + "/activity/getActivityDetail.json", this::detail);
        b.route(Backend.D + "/activity/joinActivity.json", this::join);
        b.route(Backend.D + "/activity/exitActivity.json", this::exit);
        b.route(Backend.D + "/activity/getJoinPeople.json", this::joinPeople);
        b.route(Backend.D + "/activity/getActivityCommentList.json", this::commentList);
        b.route(Backend.D + "/activity/saveComment.json", this::saveComment);
        b.route(Backend.D + "/activity/deleteComment.json", this::deleteComment);
        b.route(Backend.D + "/activity/toDetailsActivity.do", this::rulePage);
    }

    static boolean ended(Activity activity) {
        try {
            return !new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(activity.endTime).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    Activity activity(String id) {
        for (Activity activity : activities) {
            if (activity.id.equals(id)) {
                return activity;
            }
        }
        throw new Backend.Fail(404, "no activity " + id);
    }

    /** The file server's address, which the app puts before stored photo paths. */
    String fileServer() {
        return backend.fileHost();
    }

    Map<String, Object> topicUser(String userId, String createTime) {
        Map<String, Object> topicUser = backend.accounts().person(userId);
        topicUser.put("createTime", createTime);
        return topicUser;
    }

    /**
     * The park's activities, all or those of one label, or those the user joined
     * (activityType=YES); the label list of the park comes with every page.
     */
    synchronized Object list(Backend.Req req) {
        String userId = req.user();
        String labelName = req.param("labelName");
        boolean joined = "YES".equals(req.param("activityType"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Activity activity : activities) {
            if ((joined ? activity.joins.containsKey(userId) : activity.parkId.equals(req.param("parkId")))
                    && (labelName == null || labelName.equals(activity.labelName))) {
                Map<String, Object> entity = new LinkedHashMap<>();
                entity.put("id", activity.id);
                entity.put("name", activity.name);
                entity.put("startTime", activity.startTime);
                entity.put("endTime", activity.endTime);
                entity.put("location", activity.location);
                entity.put("introduction", activity.introduction);
                entity.put("joinCount", activity.joins.size());
                entity.put("isJoin", activity.joins.containsKey(userId));
                entity.put("isTop", activity.isTop);
                entity.put("labelName", activity.labelName);
                found.add(entity);
            }
        }
        List<Map<String, String>> parkLabels = new ArrayList<>();
        for (Map<String, String> label : labels) {
            if (label.get("parkId").equals(req.param("parkId"))) {
                Map<String, String> tab = new LinkedHashMap<>();
                tab.put("id", label.get("id"));
                tab.put("name", label.get("name"));
                parkLabels.add(tab);
            }
        }
        Map<String, Object> answer = Backend.paged(found, req.intParam("page", 1), PAGE_ROWS);
        answer.put("activitylist", answer.remove("list"));
        answer.put("activityLabelList", parkLabels);
        return answer;
    }

    synchronized Object detail(Backend.Req req) {
        String userId = req.user();
        Activity activity = activity(req.need("activityId"));
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("id", activity.id);
        entity.put("name", activity.name);
        entity.put("startTime", activity.startTime);
        entity.put("endTime", activity.endTime);
        entity.put("createTime", activity.createTime);
        entity.put("introduction", activity.introduction);
        entity.put("location", activity.location);
        entity.put("remindMinute", activity.remindMinute);
        entity.put("rule", backend.url() + Backend.D + "/activity/toDetailsActivity.do?activityId=" + activity.id);
        entity.put("joinCount", activity.joins.size());
        entity.put("isJoin", activity.joins.containsKey(userId));
        entity.put("isExpired", ended(activity));
        List<Object> joinUsers = new ArrayList<>();
        for (Map.Entry<String, String> join : activity.joins.entrySet()) {
            joinUsers.add(topicUser(join.getKey(), join.getValue()));
        }
        entity.put("joinUserList", joinUsers);
        entity.put("currentUser", topicUser(userId, null));
        List<Map<String, String>> labelList = new ArrayList<>();
        for (Map<String, String> label : labels) {
            if (label.get("name").equals(activity.labelName) && label.get("parkId").equals(activity.parkId)) {
                Map<String, String> tag = new LinkedHashMap<>();
                tag.put("id", label.get("id"));
                tag.put("name", label.get("name"));
                labelList.add(tag);
            }
        }
        entity.put("labelList", labelList);
        entity.put("filePreviewUrl", fileServer());
        Map<String, Object> answer = AccountArea.ok();
        answer.put("entity", entity);
        return answer;
    }

    /** The rule page the detail's rule tab shows. */
    synchronized Object rulePage(Backend.Req req) {
        Activity activity = activity(req.need("activityId"));
        return Backend.html(activity.name, "<h3>" + Backend.escape(activity.name) + "</h3><p>" + Backend.escape(activity.rule) + "</p>");
    }

    synchronized Object join(Backend.Req req) {
        String userId = req.user();
        Activity activity = activity(req.need("activityId"));
        if (ended(activity)) {
            return AccountArea.fail("活动已结束");
        }
        if (activity.joins.containsKey(userId)) {
            return AccountArea.fail("您已报名该活动");
        }
        activity.joins.put(userId, Backend.now().substring(0, 16));
        return AccountArea.ok();
    }

    synchronized Object exit(Backend.Req req) {
        String userId = req.user();
        Activity activity = activity(req.need("activityId"));
        if (activity.joins.remove(userId) == null) {
            return AccountArea.fail("您未报名该活动");
        }
        return AccountArea.ok();
    }

    synchronized Object joinPeople(Backend.Req req) {
        req.user();
        Activity activity = activity(req.need("activityId"));
        List<Object> people = new ArrayList<>();
        for (Map.Entry<String, String> join : activity.joins.entrySet()) {
            people.add(topicUser(join.getKey(), join.getValue()));
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", people);
        answer.put("filePreviewUrl", fileServer());
        return answer;
    }

    List<Comment> commentsOf(String activityId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : comments) {
            if (comment.activityId.equals(activityId)) {
                found.add(comment);
            }
        }
        return found;
    }

    synchronized Object commentList(Backend.Req req) {
        req.user();
        List<Comment> found = commentsOf(activity(req.need("activityId")).id);
        if (req.param("createUser") != null && !req.param("createUser").isEmpty()) {
            found.removeIf(comment -> !comment.authorId.equals(req.param("createUser")));
        }
        Map<String, Object> answer = Backend.paged(found, req.intParam("page", 1), PAGE_ROWS);
        answer.put("filePreviewUrl", fileServer());
        return answer;
    }

    /** A comment, or with parentId a reply to that comment's author; answers the first page anew. */
    synchronized Object saveComment(Backend.Req req) {
        AccountArea.User author = backend.accounts().users.get(req.user());
        Activity activity = activity(req.need("activityId"));
        Comment comment = new Comment();
        comment.id = "ac" + nextCommentId++;
        comment.activityId = activity.id;
        comment.content = req.need("content");
        comment.createTime = Backend.now().substring(0, 16);
        comment.authorId = author.id;
        comment.authorName = author.realname;
        comment.authorNickName = author.nickname;
        comment.authorPhoto = author.photoUrl;
        String parentId = req.param("parentId");
        if (parentId != null && !parentId.isEmpty()) {
            Comment parent = comment(parentId);
            comment.replyPersonId = parent.authorId;
            comment.replyNickName = parent.authorNickName;
            comment.replyPersonName = parent.authorName;
            comment.replyPersonPhoto = parent.authorPhoto;
            if (!parent.authorId.equals(author.id)) {
                backend.area(MineArea.class).addNotice(parent.authorId, "Activity", "你的评论有新回复", comment.content,
                        backend.url() + Backend.D + "/activity/toDetailsActivity.do?activityId=" + activity.id, activity.name);
            }
        }
        comments.add(0, comment);
        List<Comment> all = commentsOf(activity.id);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("id", comment.id);
        answer.put("commentCount", all.size());
        answer.put("commentList", Backend.page(all, 1, PAGE_ROWS));
        answer.put("filePreviewUrl", fileServer());
        return answer;
    }

    Comment comment(String id) {
        for (Comment comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        throw new Backend.Fail(404, "no comment " + id);
    }

    /** Only the author deletes a comment. */
    synchronized Object deleteComment(Backend.Req req) {
        String userId = req.user();
        Comment comment = comment(req.need("commentId"));
        if (!comment.authorId.equals(userId)) {
            return AccountArea.fail("只能删除自己的评论");
        }
        comments.remove(comment);
        Map<String, Object> answer = AccountArea.ok();
        answer.put("commentCount", commentsOf(comment.activityId).size());
        return answer;
    }
}

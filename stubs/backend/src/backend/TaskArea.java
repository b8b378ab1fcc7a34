// Stand-in server side of the office task jobs: tasks, their members, progress reports, evaluations and parent links.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks are made and moved through their states by the app's calls. A task's status is 0 while it
 * waits to be sent (a task its sponsor stopped), 2 while it runs, 4 when the sponsor asked for it
 * to be redone, 3 once its operator reported 100%, 5 when it is archived (completed, or evaluated
 * by its sponsor). The task discussions live in ShareArea (topicTypeId 4).
 */
public class TaskArea {

    /** A member of a task besides the operator: status 0 invited, 1 joined, 2 left. */
    public static class Actor {
        public String id;
        public int status;

        Actor(String id) {
            this.id = id;
        }
    }

    /** One entry of a task's progress list: a report (type 0), an evaluation (1) or a feedback (2). */
    public static class Schedule {
        public String memberId;
        public int type;
        public String content;
        public int progress;
        public int score;
        public int result;
        public String time;
        public List<String> files = new ArrayList<>();
    }

    public static class Task {
        public String id;
        public String compId;
        public String sponsor;
        public String operator;
        public List<Actor> assistors = new ArrayList<>();
        public List<Actor> notifies = new ArrayList<>();
        public String title;
        public String content;
        public String taskType;
        public String groupId;
        public String startTime;
        public String endTime;
        public String publishTime;
        public String remind;
        public String parentId;
        public int status;
        public int refuse;
        public int progress;
        public int important;
        public int urgent;
        public List<String> images = new ArrayList<>();
        public final List<Schedule> schedules = new ArrayList<>();
    }

    final Backend backend;
    public final List<Task> tasks = new ArrayList<>();
    private int seq;

    public TaskArea(Backend b) {
        backend = b;
        String task = Backend.E + "mobile/task/";
        b.route(task + "findmytask.json", this::list);
        b.route(task + "findtaskById.json", this::detail);
        b.route(task + "savetaskByMobileV4.json", this::create);
        b.route(task + "updatetaskkByMobileV4.json", this::edit);
        b.route(task + "publishTask.json", this::publish);
        b.route(task + "saveFinishTask.json", this::finish);
        b.route(task + "updatetask.json", this::feedback);
        b.route(task + "updateTaskMember.json", this::updateMembers);
        b.route(task + "savetaskToScheduleV4.json", this::schedule);
        b.route(task + "findTaskSCH.json", this::schedules);
        b.route(task + "getTaskBySearchStr.json", this::search);
        b.route(task + "associateParentTask.json", this::associateParent);
    }

    private String name(String memberId) {
        return backend.accounts().memberName(memberId);
    }

    /** The comma-separated ids that are members of the company; any other id fails the call. */
    private List<String> colleagues(String ids, Object compId) {
        List<String> list = Backend.split(ids);
        for (String id : list) {
            Map<String, Object> m = backend.accounts().member(id);
            if (m == null || !compId.equals(m.get("compId"))) {
                throw new Backend.Fail(400, "no colleague " + id);
            }
        }
        return list;
    }

    private static Actor actor(List<Actor> actors, String memberId) {
        for (Actor a : actors) {
            if (a.id.equals(memberId)) {
                return a;
            }
        }
        return null;
    }

    /** The member's part in the task: "host", "help", "look", or "" (the sponsor, or none). */
    static String interpose(Task t, String memberId) {
        if (memberId.equals(t.operator)) {
            return "host";
        }
        if (actor(t.assistors, memberId) != null) {
            return "help";
        }
        if (actor(t.notifies, memberId) != null) {
            return "look";
        }
        return "";
    }

    static boolean involved(Task t, String memberId) {
        return memberId.equals(t.sponsor) || !interpose(t, memberId).isEmpty();
    }

    /** A task the member may see: the sponsor always, the others once it was sent. */
    private Task visible(String id, String memberId) {
        for (Task t : tasks) {
            if (t.id.equals(id) && (memberId.equals(t.sponsor) || (t.status != 0 && involved(t, memberId)))) {
                return t;
            }
        }
        return null;
    }

    private Task need(Backend.Req req, String param, String memberId) {
        Task t = visible(req.need(param), memberId);
        if (t == null) {
            throw new Backend.Fail(404, "no task " + req.param(param));
        }
        return t;
    }

    private static Map<String, Object> result(String result) {
        return Backend.answer("result", result);
    }

    private static Map<String, Object> failure(String message) {
        Map<String, Object> answer = result("fail");
        answer.put("errormgs", message);
        answer.put("resultInfo", message);
        return answer;
    }

    private List<Object> actorsJson(List<Actor> actors) {
        List<Object> list = new ArrayList<>();
        for (Actor a : actors) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", a.id);
            m.put("name", name(a.id));
            m.put("status", a.status);
            list.add(m);
        }
        return list;
    }

    private static List<Object> filesJson(List<String> paths) {
        List<Object> list = new ArrayList<>();
        for (String path : paths) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("filePath", path);
            f.put("shortpath", path);
            f.put("fileType", path.substring(path.lastIndexOf('.') + 1));
            f.put("originalFileName", path.substring(path.lastIndexOf('/') + 1));
            list.add(f);
        }
        return list;
    }

    /** The task in the shape of the app's Task (its Gson names), as the member sees it. */
    Map<String, Object> taskJson(Task t, String memberId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("title", t.title);
        m.put("content", t.content);
        m.put("taskType", t.taskType == null ? "" : t.taskType);
        m.put("startTime", t.startTime);
        m.put("endTime", t.endTime);
        m.put("publishTime", t.publishTime);
        m.put("status", t.status);
        m.put("isRefuse", t.refuse);
        m.put("isImportant", t.important);
        m.put("isUrgent", t.urgent);
        m.put("schedule", String.valueOf(t.progress));
        m.put("publisher", t.sponsor);
        m.put("senderId", t.sponsor);
        m.put("sender", name(t.sponsor));
        m.put("photourl", backend.accounts().memberPhoto(t.sponsor));
        m.put("zhubMenId", t.operator);
        m.put("zhubMen", name(t.operator));
        m.put("xiebMen", actorsJson(t.assistors));
        m.put("lookMen", actorsJson(t.notifies));
        m.put("card", interpose(t, memberId));
        m.put("isPublisher", memberId.equals(t.sponsor) ? 1 : 0);
        m.put("remind", t.remind);
        m.put("remindArr", Backend.split(t.remind));
        String group = null;
        AddressArea address = backend.area(AddressArea.class);
        if (t.groupId != null && !t.groupId.isEmpty() && address != null && address.group(t.groupId) != null) {
            group = (String) address.group(t.groupId).get("name");
        }
        m.put("groupName", group);
        Task parent = t.parentId == null ? null : visible(t.parentId, memberId);
        m.put("parentTitle", parent == null ? null : parent.title);
        m.put("snsItemImage", filesJson(t.images));
        List<Object> children = new ArrayList<>();
        for (Task c : tasks) {
            if (t.id.equals(c.parentId) && (c.status != 0 || memberId.equals(c.sponsor))) {
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("id", c.id);
                child.put("title", c.title);
                child.put("sponsor", name(c.operator));
                child.put("relatedRoleNum", involved(c, memberId) ? 1 : 0);
                children.add(child);
            }
        }
        m.put("mobileSubTaskList", children);
        return m;
    }

    /**
     * type "draft": the tasks waiting to be sent, of which the member is the sponsor; "appraise":
     * the finished tasks the member evaluates (sponsor or notified); "all" with status 1: the running
     * ones the member takes part in, with status 2: the archived ones.
     */
    synchronized Object list(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        String type = req.param("type");
        String status = req.param("status");
        List<Object> list = new ArrayList<>();
        for (Task t : tasks) {
            boolean evaluator = meId.equals(t.sponsor) || "look".equals(interpose(t, meId));
            boolean shown;
            if ("draft".equals(type)) {
                shown = t.status == 0 && meId.equals(t.sponsor);
            } else if ("appraise".equals(type)) {
                shown = t.status == 3 && evaluator;
            } else if ("2".equals(status)) {
                shown = t.status == 5 && involved(t, meId);
            } else {
                shown = (t.status == 2 || t.status == 4 || (t.status == 3 && !evaluator)) && involved(t, meId);
            }
            if (shown) {
                list.add(taskJson(t, meId));
            }
        }
        Map<String, Object> answer = result("success");
        answer.put("listtask", list);
        return answer;
    }

    synchronized Object detail(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = visible(req.need("taskId"), meId);
        if (t == null) {
            return failure("任务不存在");
        }
        Map<String, Object> answer = result("success");
        answer.put("task", taskJson(t, meId));
        return answer;
    }

    /** Fills the task from the form of the create and edit calls. */
    private void fill(Task t, Backend.Req req, Object compId) {
        t.title = req.param("title");
        t.content = req.param("content");
        t.taskType = req.param("taskType");
        t.groupId = req.param("groupId");
        t.startTime = req.param("startTime");
        t.endTime = req.param("endTime");
        t.remind = req.param("remind");
        t.important = req.intParam("isImportant", 0);
        t.urgent = req.intParam("isUrgent", 0);
        t.images = Backend.split(req.param("attachmentFile"));
        List<String> operator = colleagues(req.param("zhubMen"), compId);
        t.operator = operator.isEmpty() ? null : operator.get(0);
        List<Actor> assistors = new ArrayList<>();
        for (String id : colleagues(req.param("xiebMen"), compId)) {
            Actor old = actor(t.assistors, id);
            assistors.add(old != null ? old : new Actor(id));
        }
        t.assistors = assistors;
        List<Actor> notifies = new ArrayList<>();
        for (String id : colleagues(req.param("lookMen"), compId)) {
            Actor old = actor(t.notifies, id);
            notifies.add(old != null ? old : new Actor(id));
        }
        t.notifies = notifies;
    }

    /** A new task of the signed-in member, sent at once (parentTaskId: a sub-task of a task the member sees). */
    synchronized Object create(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        Task t = new Task();
        fill(t, req, me.get("compId"));
        if (t.title == null || t.title.trim().isEmpty()) {
            return failure("请输入任务标题");
        }
        if (t.operator == null) {
            return failure("请选择负责人");
        }
        String parent = req.param("parentTaskId");
        if (parent != null && !parent.isEmpty()) {
            if (visible(parent, meId) == null) {
                return failure("父任务不存在");
            }
            t.parentId = parent;
        }
        t.id = "t" + (++seq);
        t.compId = (String) me.get("compId");
        t.sponsor = meId;
        t.status = 2;
        t.publishTime = Backend.now();
        tasks.add(t);
        Map<String, Object> answer = result("success");
        answer.put("task", taskJson(t, meId));
        answer.put("dscsItemId", t.id);
        return answer;
    }

    /** The sponsor changes a task that is not archived. */
    synchronized Object edit(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        Task t = need(req, "id", meId);
        if (!meId.equals(t.sponsor) || t.status == 5) {
            return failure("无权修改该任务");
        }
        Task changed = new Task();
        changed.assistors = t.assistors;
        changed.notifies = t.notifies;
        fill(changed, req, me.get("compId"));
        if (changed.title == null || changed.title.trim().isEmpty() || changed.operator == null) {
            return failure("请输入任务标题和负责人");
        }
        t.title = changed.title;
        t.content = changed.content;
        t.taskType = changed.taskType;
        t.groupId = changed.groupId;
        t.startTime = changed.startTime;
        t.endTime = changed.endTime;
        t.remind = changed.remind;
        t.important = changed.important;
        t.urgent = changed.urgent;
        t.images = changed.images;
        if (!changed.operator.equals(t.operator)) {
            t.refuse = 0;
        }
        t.operator = changed.operator;
        t.assistors = changed.assistors;
        t.notifies = changed.notifies;
        Map<String, Object> answer = result("success");
        answer.put("dscsItemId", t.id);
        return answer;
    }

    /** The sponsor sends a waiting task again. */
    synchronized Object publish(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        if (!meId.equals(t.sponsor) || t.status != 0) {
            return failure("任务不能发布");
        }
        t.status = 2;
        t.refuse = 0;
        t.publishTime = Backend.now();
        return result("success");
    }

    /** The sponsor completes a finished task, which is archived. */
    synchronized Object finish(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        if (!meId.equals(t.sponsor) || t.status != 3) {
            return failure("任务不能完成");
        }
        t.status = 5;
        return result("success");
    }

    private Schedule record(Task t, String memberId, int type, String content) {
        Schedule s = new Schedule();
        s.memberId = memberId;
        s.type = type;
        s.content = content;
        s.progress = t.progress;
        s.time = Backend.now();
        t.schedules.add(s);
        return s;
    }

    /**
     * A member's feedback with a reason: "stop" (the sponsor stops a running task, which waits to
     * be sent again), "exit" (the operator refuses the task; an assistor or notified member
     * leaves it), "start" and "add" (an assistor or notified member joins).
     */
    synchronized Object feedback(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        String type = req.need("type");
        String part = interpose(t, meId);
        if ("stop".equals(type) && meId.equals(t.sponsor) && (t.status == 2 || t.status == 4)) {
            t.status = 0;
        } else if ("exit".equals(type) && "host".equals(part) && t.status != 5) {
            t.refuse = 1;
        } else if (("exit".equals(type) || "start".equals(type) || "add".equals(type))
                && ("help".equals(part) || "look".equals(part))) {
            Actor a = actor("help".equals(part) ? t.assistors : t.notifies, meId);
            a.status = "exit".equals(type) ? 2 : 1;
        } else if ("start".equals(type) && "host".equals(part)) {
            t.refuse = 0;
        } else {
            return failure("操作无效");
        }
        record(t, meId, 2, req.param("reason"));
        return result("success");
    }

    /** The sponsor changes the task's operator (host), assistors (help) or notified members (look). */
    synchronized Object updateMembers(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        Task t = need(req, "taskId", meId);
        if (!meId.equals(t.sponsor) && !meId.equals(t.operator)) {
            return failure("无权修改");
        }
        List<String> ids = colleagues(req.need("memberIds"), me.get("compId"));
        String type = req.need("type");
        if ("host".equals(type)) {
            t.operator = ids.get(0);
            t.refuse = 0;
        } else {
            List<Actor> old = "help".equals(type) ? t.assistors : t.notifies;
            List<Actor> actors = new ArrayList<>();
            for (String id : ids) {
                Actor a = actor(old, id);
                actors.add(a != null ? a : new Actor(id));
            }
            if ("help".equals(type)) {
                t.assistors = actors;
            } else {
                t.notifies = actors;
            }
        }
        return result("success");
    }

    /**
     * type 0: a progress report (the operator's schedule is the task's progress; 100 finishes it);
     * type 1: an evaluation of a finished task by its sponsor or a notified member, result 1 with a
     * score (the sponsor's archives the task) or result 0 (the sponsor asks for it to be redone).
     */
    synchronized Object schedule(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) {
            return failure("请输入内容");
        }
        if (req.intParam("type", 0) == 0) {
            if (t.status != 2 && t.status != 4 || !involved(t, meId)) {
                return failure("任务不在进行中");
            }
            int progress = req.intParam("schedule", t.progress);
            if (progress < 0 || progress > 100) {
                return failure("进度无效");
            }
            if (meId.equals(t.operator)) {
                t.progress = progress;
                if (progress == 100) {
                    t.status = 3;
                }
            }
            Schedule s = record(t, meId, 0, content);
            s.progress = progress;
            s.files = Backend.split(req.param("attachmentFile"));
        } else {
            boolean sponsor = meId.equals(t.sponsor);
            if (t.status != 3 || !(sponsor || "look".equals(interpose(t, meId)))) {
                return failure("任务不能评价");
            }
            int result = req.intParam("result", 1);
            int score = req.intParam("score", 0);
            if (result == 1 && (score < 1 || score > 5)) {
                return failure("请评分");
            }
            if (result == 0 && !sponsor) {
                return failure("无权要求重做");
            }
            Schedule s = record(t, meId, 1, content);
            s.result = result;
            s.score = result == 1 ? score : 0;
            if (result == 0) {
                t.status = 4;
            } else if (sponsor) {
                t.status = 5;
            }
        }
        Map<String, Object> answer = result("success");
        answer.put("dscsItemId", t.id + "-" + t.schedules.size());
        return answer;
    }

    /** The task's progress and its list of reports, evaluations and feedbacks (TaskScheduleResult). */
    synchronized Object schedules(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        List<Object> list = new ArrayList<>();
        for (Schedule s : t.schedules) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("taskId", t.id);
            m.put("actionType", s.type);
            m.put("actionUser", s.memberId);
            m.put("actionUsername", name(s.memberId));
            m.put("photourl", backend.accounts().memberPhoto(s.memberId));
            m.put("actionTime", s.time);
            m.put("schedule", String.valueOf(s.progress));
            m.put("content", s.content);
            m.put("score", s.score);
            m.put("checkResult", String.valueOf(s.result));
            m.put("userdel", meId.equals(s.memberId) ? "1" : "0");
            m.put("snsItemImage", filesJson(s.files));
            list.add(m);
        }
        Map<String, Object> answer = Backend.answer("schedule", t.progress);
        answer.put("listsch", list);
        return answer;
    }

    /** The tasks the member sees whose title holds the text, as select-box entries. */
    synchronized Object search(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        String text = req.param("searchStr") == null ? "" : req.param("searchStr").trim();
        List<Object> list = new ArrayList<>();
        for (Task t : tasks) {
            if (visible(t.id, meId) != null && t.title != null && t.title.contains(text)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.id);
                m.put("name", t.title);
                list.add(m);
            }
        }
        return Backend.answer("selectBoxVoList", list);
    }

    /** Makes parentId the parent of taskId; a task cannot be its own ancestor. */
    synchronized Object associateParent(Backend.Req req) {
        String meId = (String) backend.accounts().me(req).get("id");
        Task t = need(req, "taskId", meId);
        Task parent = need(req, "parentId", meId);
        for (Task p = parent; p != null; p = p.parentId == null ? null : visible(p.parentId, meId)) {
            if (p == t) {
                return failure("不能关联到自身或子任务");
            }
        }
        if (!meId.equals(t.sponsor) && !meId.equals(t.operator)) {
            return failure("无权关联");
        }
        t.parentId = parent.id;
        return result("success");
    }
}

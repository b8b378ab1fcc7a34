// Stand-in server side of the office approval jobs: requisitions moving through their approval flows.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The requisitions come from the seed ("requisitions"): the app approves forms but submits none.
 * Each names its flow as a list of nodes (taskName, displayName, actors); the first node is the
 * applicant's, the requisition starts at the second, or further on after the approvals "passed".
 * An actor "*" stands for every member of the requisition's company, and "copyTo" lists who gets
 * a copy the same way. Approving moves the requisition to the next node (past the last one it is
 * passed), rejecting sends it back to a node already passed or to the applicant, transferring
 * gives the current node to other members. Every step is a new task of the flow, so the current
 * taskId changes as it moves.
 */
public class RequisitionArea {

    /** One handled step: the node, who handled it, how and why. */
    public static class Step {
        public String id;
        public String taskName;
        public String displayName;
        public String operator;
        public String operation;
        public String suggestion;
        public String createTime;
        public String finishTime;
    }

    public static class Requisition {
        public String id;
        public String compId;
        public String processId;
        public String processName;
        public String processTypeName;
        public String flowSubject;
        public String creator;
        public String createTime;
        public List<Map<String, String>> form;
        public List<Map<String, Object>> nodes;
        public List<String> copyTo;
        /** Approvals colleagues gave before (operator, suggestion, time), one node each after the applicant's. */
        public List<Map<String, String>> passed;
        /** Index of the current node, or -1 once the flow has ended. */
        public int current;
        /** The members who may handle the current node ("*" for all members of the company). */
        public List<String> actors;
        /** 0 running, 1 passed, 3 stopped. */
        public int orderState;
        public int step;
        public String reachTime;
        public final List<Step> history = new ArrayList<>();
        public final Set<String> readers = new LinkedHashSet<>();
    }

    private static final Gson GSON = new Gson();

    final Backend backend;
    public final List<Requisition> requisitions = new ArrayList<>();

    public RequisitionArea(Backend b) {
        backend = b;
        List<Requisition> seeded = b.seed("requisitions", new TypeToken<List<Requisition>>() { }.getType());
        for (Requisition r : seeded) {
            r.reachTime = r.createTime;
            Step apply = step(r, r.creator, null, r.createTime);
            apply.operation = "提交申请";
            r.history.add(apply);
            moveTo(r, 1, r.createTime);
            for (Map<String, String> approval : r.passed == null ? new ArrayList<Map<String, String>>() : r.passed) {
                Step s = step(r, approval.get("operator"), approval.get("suggestion"), approval.get("time"));
                s.operation = "同意";
                r.history.add(s);
                moveTo(r, r.current + 1, s.finishTime);
            }
            requisitions.add(r);
        }
        b.route(Backend.E + "mobile/applyandaudit/getapplylist.json", this::list);
        b.route(Backend.E + "mobile/applyandaudit/getapplydetail.json", this::detail);
        b.route(Backend.E + "mobile/applyandaudit/approve.json", this::approve);
        b.route(Backend.E + "find/saveIsRead.json", this::markRead);
    }

    private String name(String memberId) {
        return backend.accounts().memberName(memberId);
    }

    /** Makes node i current, with its actors (the applicant's node goes to the creator). */
    private void moveTo(Requisition r, int i, String time) {
        r.current = i;
        r.step++;
        r.reachTime = time;
        r.actors = i == 0 ? new ArrayList<>(Collections.singletonList(r.creator)) : Backend.<String>list(r.nodes.get(i).get("actors"));
    }

    private static String taskId(Requisition r) {
        return r.id + "-" + r.step;
    }

    /** The member's step on the current node, finished at the given time. */
    private static Step step(Requisition r, String operator, String suggestion, String finishTime) {
        Step s = new Step();
        s.id = taskId(r);
        s.taskName = nodeName(r.nodes.get(r.current));
        s.displayName = (String) r.nodes.get(r.current).get("displayName");
        s.operator = operator;
        s.suggestion = suggestion;
        s.createTime = r.reachTime;
        s.finishTime = finishTime;
        return s;
    }

    private static boolean names(List<String> ids, Requisition r, String memberId, String compId) {
        return ids.contains(memberId) || (ids.contains("*") && r.compId.equals(compId));
    }

    private static boolean actor(Requisition r, String memberId, String compId) {
        return r.current >= 0 && names(r.actors, r, memberId, compId);
    }

    private static boolean handled(Requisition r, String memberId) {
        for (int i = 1; i < r.history.size(); i++) {
            if (memberId.equals(r.history.get(i).operator)) {
                return true;
            }
        }
        return false;
    }

    private static boolean visible(Requisition r, String memberId, String compId) {
        return r.creator.equals(memberId) || actor(r, memberId, compId) || names(r.copyTo, r, memberId, compId)
                || handled(r, memberId);
    }

    private static String nodeName(Map<String, Object> node) {
        return (String) node.get("taskName");
    }

    private static List<Object> nodesJson(List<Map<String, Object>> nodes) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> node : nodes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("taskName", node.get("taskName"));
            m.put("displayName", node.get("displayName"));
            list.add(m);
        }
        return list;
    }

    /** The requisition in the shape of the app's RequisitionMaster, as the member sees it. */
    Map<String, Object> masterJson(Requisition r, String memberId, String compId, boolean detail) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("orderId", r.id);
        m.put("flowFormId", r.id);
        m.put("taskId", taskId(r));
        m.put("processId", r.processId);
        m.put("processName", r.processName);
        m.put("processTypeName", r.processTypeName);
        m.put("flowSubject", r.flowSubject);
        m.put("creator", r.creator);
        m.put("creatorName", name(r.creator));
        m.put("applyPersonName", name(r.creator));
        m.put("creatorPhotoUrl", backend.accounts().memberPhoto(r.creator));
        m.put("createTime", r.createTime);
        m.put("orderState", r.orderState);
        m.put("currentTaskName", r.current >= 0 ? nodeName(r.nodes.get(r.current)) : null);
        m.put("isRead", r.readers.contains(memberId));
        m.put("isActor", actor(r, memberId, compId));
        m.put("isSelf", r.creator.equals(memberId));
        if (detail) {
            m.put("formContent", GSON.toJson(r.form));
            m.put("nodeList", nodesJson(r.nodes));
            List<Map<String, Object>> passed = new ArrayList<>();
            for (int i = 0; i < r.current; i++) {
                passed.add(r.nodes.get(i));
            }
            m.put("hisList", nodesJson(passed));
            List<Object> steps = new ArrayList<>();
            for (Step s : r.history) {
                Map<String, Object> h = new LinkedHashMap<>();
                h.put("id", s.id);
                h.put("orderId", r.id);
                h.put("taskName", s.taskName);
                h.put("displayName", s.displayName);
                h.put("operator", s.operator);
                h.put("operatorName", name(s.operator));
                h.put("operatorPhotoUrl", backend.accounts().memberPhoto(s.operator));
                h.put("operationDesc", s.operation);
                h.put("approveSuggestion", s.suggestion);
                h.put("createTime", s.createTime);
                h.put("finishTime", s.finishTime);
                steps.add(h);
            }
            m.put("historyTasks", steps);
        }
        return m;
    }

    /**
     * queryType 2: waiting for the member's approval; 1: the member's own; 3: copied to the
     * member; 4: handled by the member. Each list under its own key of RequisitionMonthList.
     */
    synchronized Object list(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        String compId = (String) me.get("compId");
        String type = req.need("queryType");
        List<Object> list = new ArrayList<>();
        for (Requisition r : requisitions) {
            boolean shown;
            if ("2".equals(type)) {
                shown = actor(r, meId, compId);
            } else if ("1".equals(type)) {
                shown = r.creator.equals(meId);
            } else if ("3".equals(type)) {
                shown = names(r.copyTo, r, meId, compId);
            } else {
                shown = handled(r, meId);
            }
            if (shown) {
                list.add(masterJson(r, meId, compId, false));
            }
        }
        String key = "2".equals(type) ? "myauditlist" : "1".equals(type) ? "mycreatelist"
                : "3".equals(type) ? "mycopylist" : "myhasauditlist";
        return Backend.answer(key, list);
    }

    private Requisition find(String id, String meId, String compId) {
        for (Requisition r : requisitions) {
            if (r.id.equals(id) && visible(r, meId, compId)) {
                return r;
            }
        }
        return null;
    }

    synchronized Object detail(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        String compId = (String) me.get("compId");
        Requisition r = find(req.param("orderId"), meId, compId);
        if (r == null) {
            throw new Backend.Fail(404, "no requisition " + req.param("orderId"));
        }
        return masterJson(r, meId, compId, true);
    }

    private static Map<String, Object> result(String result) {
        return Backend.answer("result", result);
    }

    private int nodeIndex(Requisition r, String taskName) {
        for (int i = 0; i < r.nodes.size(); i++) {
            if (nodeName(r.nodes.get(i)).equals(taskName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * approveOperation 1 approves, 2 rejects (to jumptaskName when it names a node already
     * passed, else to the applicant's node taskName), 3 transfers to turnToUserIds, 5 stops the
     * flow and 6 jumps to jumptaskName (both for company admins). Failures answer the reason as
     * the result, which the app shows.
     */
    synchronized Object approve(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String meId = (String) me.get("id");
        String compId = (String) me.get("compId");
        Requisition r = find(req.need("orderId"), meId, compId);
        if (r == null || !actor(r, meId, compId) || !taskId(r).equals(req.param("taskId"))) {
            return result("该审批已处理或您不是当前审批人");
        }
        int operation = req.intParam("approveOperation", 0);
        boolean admin = Integer.valueOf(1).equals(AccountArea.number(me.get("isOrgzAdmin")));
        Step s = step(r, meId, req.param("approveSuggestion"), Backend.now());
        if (operation == 1) {
            s.operation = "同意";
            if (r.current + 1 < r.nodes.size()) {
                moveTo(r, r.current + 1, s.finishTime);
            } else {
                r.current = -1;
                r.orderState = 1;
            }
        } else if (operation == 2 || (operation == 6 && admin)) {
            int target = nodeIndex(r, req.param("jumptaskName"));
            if (operation == 2 && (target < 0 || target >= r.current)) {
                target = nodeIndex(r, req.param("taskName"));
            }
            if (target < 0 || (operation == 2 && target >= r.current)) {
                return result("驳回的节点无效");
            }
            s.operation = operation == 2 ? "驳回" : "跳转";
            moveTo(r, target, s.finishTime);
        } else if (operation == 3) {
            List<String> ids = Backend.split(req.param("turnToUserIds"));
            ids.removeIf(id -> backend.accounts().member(id) == null || !compId.equals(backend.accounts().member(id).get("compId")));
            if (ids.isEmpty()) {
                return result("请选择转交人");
            }
            s.operation = "转办";
            moveTo(r, r.current, s.finishTime);
            r.actors = ids;
        } else if (operation == 5 && admin) {
            s.operation = "废弃";
            r.current = -1;
            r.orderState = 3;
        } else {
            return result("操作无效");
        }
        r.history.add(s);
        return result("success");
    }

    /** Marks the requisition read for the member; this call answers "sucess", as the app expects. */
    synchronized Object markRead(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        Requisition r = find(req.need("requisitionId"), (String) me.get("id"), (String) me.get("compId"));
        if (r == null) {
            return result("fail");
        }
        r.readers.add((String) me.get("id"));
        return result("sucess");
    }
}

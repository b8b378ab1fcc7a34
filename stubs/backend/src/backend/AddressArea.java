// Stand-in server side of the company address book: departments, members and user groups.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The organisation tree and the user groups come from the seed ("departments", "groups"); the
 * members are AccountArea's, so colleagues who join a company appear in its book, under
 * "unAssignedDept" until they have a department. A group whose invalidTime has passed is a past
 * group (status 0) of its members; current groups have status 1.
 */
public class AddressArea {

    final Backend backend;
    public final List<Map<String, Object>> departments;
    public final List<Map<String, Object>> groups;

    public AddressArea(Backend b) {
        backend = b;
        departments = b.seedList("departments");
        groups = b.seedList("groups");
        b.route(Backend.E + "mobile/org/addressbook/findAddressBook.json", this::addressBook);
        b.route(Backend.E + "mobile/org/group/getusergrouplist.json", this::groupList);
        b.route(Backend.E + "mobile/org/group/getusergroups.json", this::userGroups);
    }

    public Map<String, Object> department(String id) {
        return Backend.byId(departments, id);
    }

    public Map<String, Object> group(String id) {
        return Backend.byId(groups, id);
    }

    private static boolean current(Map<String, Object> group) {
        Object end = group.get("invalidTime");
        return end == null || ((String) end).compareTo(Backend.now()) > 0;
    }

    private static List<String> memberIds(Map<String, Object> group) {
        return Backend.list(group.get("memberIds"));
    }

    /** A member in the shape of the app's Member: the company id is "orgId", with its current and past groups. */
    private Map<String, Object> memberJson(Map<String, Object> member) {
        Map<String, Object> m = new LinkedHashMap<>(member);
        m.put("orgId", m.remove("compId"));
        List<Object> current = new ArrayList<>();
        List<Object> past = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            if (memberIds(g).contains(member.get("id"))) {
                (current(g) ? current : past).add(userGroup(g));
            }
        }
        m.put("groupList", current);
        m.put("invalidGroupList", past);
        return m;
    }

    private static Map<String, Object> userGroup(Map<String, Object> g) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("groupId", g.get("id"));
        u.put("groupName", g.get("name"));
        u.put("status", current(g) ? 1 : 0);
        return u;
    }

    /**
     * The whole book of the company each time (a full answer also serves an update since
     * currentTime): its departments in order, each with its members, then the members without a
     * department under "unAssignedDept".
     */
    synchronized Object addressBook(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        String companyId = req.need("companyId");
        if (!companyId.equals(me.get("compId"))) {
            throw new Backend.Fail(403, "not a member of " + companyId);
        }
        List<Map<String, Object>> depts = new ArrayList<>();
        for (Map<String, Object> d : departments) {
            if (companyId.equals(d.get("compId"))) {
                depts.add(d);
            }
        }
        Map<String, Object> unassigned = new LinkedHashMap<>();
        unassigned.put("id", "unAssignedDept");
        unassigned.put("name", "未分配部门");
        unassigned.put("orderIndex", String.valueOf(depts.size() + 1));
        depts.add(unassigned);
        List<Object> book = new ArrayList<>();
        for (Map<String, Object> d : depts) {
            List<Object> own = new ArrayList<>();
            for (Map<String, Object> member : backend.accounts().members) {
                Object deptId = member.get("deptId") == null || department((String) member.get("deptId")) == null
                        ? "unAssignedDept" : member.get("deptId");
                if (companyId.equals(member.get("compId")) && d.get("id").equals(deptId)) {
                    own.add(memberJson(member));
                }
            }
            Map<String, Object> dept = new LinkedHashMap<>();
            dept.put("id", d.get("id"));
            dept.put("name", d.get("name"));
            dept.put("orderIndex", d.get("orderIndex"));
            dept.put("status", 1);
            dept.put("ownMembers", own);
            book.add(dept);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("selectTime", Backend.now());
        answer.put("addressBook", book);
        return answer;
    }

    /** The user groups of the member's company with their members, as a bare list. */
    synchronized Object groupList(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            if (!g.get("compId").equals(me.get("compId"))) {
                continue;
            }
            List<Object> members = new ArrayList<>();
            for (String id : memberIds(g)) {
                Map<String, Object> member = backend.accounts().member(id);
                if (member != null) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("name", member.get("name"));
                    members.add(m);
                }
            }
            Map<String, Object> info = userGroup(g);
            info.put("groupDescription", g.get("description"));
            info.put("groupBeginTime", g.get("beginTime"));
            info.put("groupInvalidTime", g.get("invalidTime"));
            info.put("groupMemberList", members);
            list.add(info);
        }
        return list;
    }

    /** The user groups of the member's company that a share can be shown to, as a bare list. */
    synchronized Object userGroups(Backend.Req req) {
        Map<String, Object> me = backend.accounts().me(req);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : groups) {
            if (g.get("compId").equals(me.get("compId"))) {
                list.add(userGroup(g));
            }
        }
        return list;
    }
}

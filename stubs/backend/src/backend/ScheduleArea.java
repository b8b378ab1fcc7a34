// Stand-in server side of the schedule jobs: day and month calendar lists, save, update, detail by id, delete.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Entries belong to a company member and are made by the app's calls. Times are
 * "yyyy-MM-dd HH:mm"; isRepeat is 0 never, 1 daily, 3 weekly, 4 monthly, 5 yearly, and a repeated
 * entry is listed on each day it falls on. The office server answers result "success" or "fail".
 */
public class ScheduleArea {

    public static class Entry {
        public String id;
        public String content;
        public String allday;
        public String isRepeat;
        public String startTime;
        public String endTime;
        public String remind;
        public String isSecret;
        public String weekNo;
        transient String memberId;
    }

    final Backend backend;
    public final List<Entry> entries = new ArrayList<>();
    private int nextId = 1;

    public ScheduleArea(Backend b) {
        backend = b;
        String base = Backend.E + "mobile/calendar/";
        b.route(base + "getDayCaleMainList.json", this::dayList);
        b.route(base + "getMonthCaleMainList.json", this::monthList);
        b.route(base + "saveCaleMain.json", this::save);
        b.route(base + "updateCaleMain.json", this::update);
        b.route(base + "getCaleMainById.json", this::detail);
        b.route(base + "deleteCaleMainById.json", this::delete);
    }

    static Map<String, Object> result(String result) {
        return Backend.answer("result", result);
    }

    /** The member the request's session is for; 403 when the user is in no company. */
    String myMember(Backend.Req req) {
        return (String) backend.accounts().me(req).get("id");
    }

    /**
     * The member whose schedule is asked for: a member id, a user's id (their member in the
     * caller's company), or (none) the caller.
     */
    String memberOf(Backend.Req req) {
        String id = req.param("memberId");
        if (id == null || id.isEmpty() || "null".equals(id)) {
            return myMember(req);
        }
        AccountArea accounts = backend.accounts();
        String company = accounts.companyOf(req);
        if (accounts.member(id) != null) {
            return id;
        }
        AccountArea.User user = accounts.users.get(id);
        Map<String, Object> member = user == null || company == null ? null : accounts.memberIn(user, company);
        if (member == null) {
            throw new Backend.Fail(404, "no member " + id);
        }
        return (String) member.get("id");
    }

    static Calendar day(String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time.substring(0, 10)));
        return calendar;
    }

    /** Whether the entry starts on the day (yyyy-MM-dd), itself or by its repeat. */
    static boolean startsOn(Entry entry, Calendar day) throws ParseException {
        Calendar start = day(entry.startTime);
        if (day.before(start)) {
            return false;
        }
        switch (entry.isRepeat == null ? "0" : entry.isRepeat) {
            case "1":
                return true;
            case "3":
                return day.get(Calendar.DAY_OF_WEEK) == start.get(Calendar.DAY_OF_WEEK);
            case "4":
                return day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
            case "5":
                return day.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH)
                        && day.get(Calendar.MONTH) == start.get(Calendar.MONTH);
            default:
                return day.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)
                        && day.get(Calendar.YEAR) == start.get(Calendar.YEAR);
        }
    }

    /** The entry as it falls on the day: its times moved to that day, its length kept. */
    static Map<String, Object> onDay(Entry entry, Calendar day) throws ParseException {
        long shift = day.getTimeInMillis() - day(entry.startTime).getTimeInMillis();
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", entry.id);
        item.put("content", entry.content);
        item.put("allday", entry.allday);
        item.put("isSecret", entry.isSecret);
        item.put("remind", entry.remind);
        item.put("startTime", minutes.format(minutes.parse(entry.startTime).getTime() + shift));
        item.put("endTime", minutes.format(minutes.parse(entry.endTime).getTime() + shift));
        return item;
    }

    /** Entries that fall on the day: started on it, or started earlier and still running. */
    synchronized Object dayList(Backend.Req req) throws ParseException {
        String member = memberOf(req);
        Calendar day = day(req.need("currentDay"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entry entry : entries) {
            if (!entry.memberId.equals(member)) {
                continue;
            }
            long length = day(entry.endTime).getTimeInMillis() - day(entry.startTime).getTimeInMillis();
            Calendar start = (Calendar) day.clone();
            while (start.getTimeInMillis() >= day.getTimeInMillis() - length) {
                if (startsOn(entry, start)) {
                    list.add(onDay(entry, start));
                    break;
                }
                start.add(Calendar.DAY_OF_MONTH, -1);
            }
        }
        Map<String, Object> answer = result("success");
        answer.put("caleMainList", list);
        return answer;
    }

    /** Each day of the month (yyyy-MM) on which an entry starts, one item a day and entry. */
    synchronized Object monthList(Backend.Req req) throws ParseException {
        String member = memberOf(req);
        Calendar day = day(req.need("currentMonth") + "-01");
        int month = day.get(Calendar.MONTH);
        List<Map<String, Object>> list = new ArrayList<>();
        while (day.get(Calendar.MONTH) == month) {
            for (Entry entry : entries) {
                if (entry.memberId.equals(member) && startsOn(entry, day)) {
                    list.add(onDay(entry, day));
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> answer = result("success");
        answer.put("caleMainList", list);
        return answer;
    }

    /** Reads the posted fields into the entry; false when they are not a valid entry. */
    static boolean fill(Entry entry, Backend.Req req) {
        SimpleDateFormat minutes = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        minutes.setLenient(false);
        try {
            if (req.param("content") == null || req.param("content").isEmpty()
                    || minutes.parse(req.need("startTime")).after(minutes.parse(req.need("endTime")))) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        entry.content = req.param("content");
        entry.allday = "1".equals(req.param("allday")) ? "1" : "0";
        entry.isRepeat = req.param("isRepeat") != null ? req.param("isRepeat") : "0";
        entry.startTime = req.param("startTime");
        entry.endTime = req.param("endTime");
        entry.remind = req.param("remind") != null ? req.param("remind") : "-1";
        entry.isSecret = "1".equals(req.param("isSecret")) ? "1" : "0";
        return true;
    }

    synchronized Object save(Backend.Req req) {
        Entry entry = new Entry();
        entry.memberId = myMember(req);
        if (!fill(entry, req)) {
            return result("fail");
        }
        entry.id = "cm" + nextId++;
        entries.add(entry);
        Map<String, Object> answer = result("success");
        answer.put("id", entry.id);
        return answer;
    }

    /** The caller's own entry with this id; 404 otherwise. */
    Entry mine(Backend.Req req) {
        String member = myMember(req);
        String id = req.need("id");
        for (Entry entry : entries) {
            if (entry.id.equals(id) && entry.memberId.equals(member)) {
                return entry;
            }
        }
        throw new Backend.Fail(404, "no schedule " + id);
    }

    synchronized Object update(Backend.Req req) {
        Entry entry = mine(req);
        Entry changed = new Entry();
        if (!fill(changed, req)) {
            return result("fail");
        }
        fill(entry, req);
        return result("success");
    }

    /** Any member's entry by id (the app hides others' secret entries itself). */
    synchronized Object detail(Backend.Req req) {
        req.user();
        String id = req.need("id");
        for (Entry entry : entries) {
            if (entry.id.equals(id)) {
                Map<String, Object> answer = result("success");
                answer.put("caleMain", entry);
                return answer;
            }
        }
        return result("fail");
    }

    synchronized Object delete(Backend.Req req) {
        entries.remove(mine(req));
        return result("success");
    }
}

// Stand-in server side of the attendance jobs: work places, the in-place check, clocking in or out, day and month records.
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The companies' work places come from the seed (the app cannot create them): id, companyId,
 * name, latitude, longitude and radius in metres. Clock times are made by the app's calls; a day
 * keeps the earliest morning and the latest afternoon time of each user, as the app tells the
 * user. The office server answers result "success" or an errorMsg.
 */
public class AttendanceArea {

    public static class Place {
        public String id;
        public String companyId;
        public String name;
        public double latitude;
        public double longitude;
        public double radius;
    }

    final Backend backend;
    public final List<Place> places;
    /** member id + " " + yyyy-MM-dd to {morning time, afternoon time} (HH:mm:ss, null when none). */
    public final Map<String, String[]> days = new LinkedHashMap<>();

    public AttendanceArea(Backend b) {
        backend = b;
        places = b.seed("attendancePlaces", new TypeToken<List<Place>>() { }.getType());
        b.route(Backend.E + "WorkAttendance/getWorkAttendancePlace.json", this::places);
        b.route(Backend.E + "WorkAttendance/isInPlace.json", this::inPlace);
        b.route(Backend.E + "WorkAttendance/checkWorkAttendance.json", this::check);
        b.route(Backend.E + "WorkAttendance/queryDayRecord.json", this::dayRecord);
        b.route(Backend.E + "WorkAttendance/queryWorkAttendance.json", this::monthRecord);
    }

    static Map<String, Object> success() {
        return Backend.answer("result", "success");
    }

    /** The company of the member the request's token was issued for; 403 when it is none. */
    String company(Backend.Req req) {
        return (String) backend.accounts().me(req).get("compId");
    }

    /** The place of the company that holds the position, or null. */
    Place placeAt(String company, Backend.Req req) {
        double latitude = Double.parseDouble(req.need("latitude"));
        double longitude = Double.parseDouble(req.need("longitude"));
        for (Place place : places) {
            if (place.companyId.equals(company)
                    && Backend.distance(latitude, longitude, place.latitude, place.longitude) <= place.radius) {
                return place;
            }
        }
        return null;
    }

    synchronized Object places(Backend.Req req) {
        String company = company(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Place place : places) {
            if (place.companyId.equals(company)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", place.name);
                list.add(item);
            }
        }
        Map<String, Object> answer = success();
        answer.put("list", list);
        return answer;
    }

    synchronized Object inPlace(Backend.Req req) {
        Place place = placeAt(company(req), req);
        Map<String, Object> answer = success();
        answer.put("isInPlace", place != null);
        answer.put("placeId", place != null ? place.id : null);
        return answer;
    }

    /** Clocks the user in or out now, when the position lies in one of the company's places. */
    synchronized Object check(Backend.Req req) {
        Place place = placeAt(company(req), req);
        if (place == null) {
            Map<String, Object> answer = Backend.answer("result", "fail");
            answer.put("errorMsg", "您不在考勤区域内");
            return answer;
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(now);
        String time = new SimpleDateFormat("HH:mm:ss").format(now);
        String[] record = days.computeIfAbsent(backend.accounts().memberOf(req) + " " + day, key -> new String[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
            if (record[0] == null) {
                record[0] = time;
            }
        } else {
            record[1] = time;
        }
        Map<String, Object> answer = success();
        answer.put("date", day + " " + time);
        return answer;
    }

    synchronized Object dayRecord(Backend.Req req) {
        company(req);
        AccountArea.User user = backend.accounts().signedIn(req);
        String day = req.need("date");
        String[] record = days.get(backend.accounts().memberOf(req) + " " + day);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", day);
        data.put("userId", user.id);
        data.put("realname", user.realname);
        data.put("morning", record != null && record[0] != null);
        data.put("morningTime", record != null ? record[0] : null);
        data.put("afternoon", record != null && record[1] != null);
        data.put("afternoonTime", record != null ? record[1] : null);
        Map<String, Object> answer = success();
        answer.put("RealExcelModel", data);
        return answer;
    }

    /** One row for each day of the month that has begun. */
    synchronized Object monthRecord(Backend.Req req) {
        company(req);
        String member = backend.accounts().memberOf(req);
        int month = Integer.parseInt(req.need("month"));
        int year = Integer.parseInt(req.need("year"));
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        List<Map<String, Object>> rows = new ArrayList<>();
        while (calendar.get(Calendar.MONTH) == month - 1 && !calendar.getTime().after(now)) {
            String[] record = days.get(member + " " + new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("daynum", calendar.get(Calendar.DAY_OF_MONTH));
            row.put("morningDone", record != null && record[0] != null);
            row.put("morningtime", record != null ? record[0] : null);
            row.put("afternoonDone", record != null && record[1] != null);
            row.put("afternoontime", record != null ? record[1] : null);
            rows.add(row);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> answer = success();
        answer.put("record", rows);
        return answer;
    }
}

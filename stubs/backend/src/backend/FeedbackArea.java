// Stand-in server side of the feedback jobs: feedback types per park, a user's feedback and its reply thread.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The types a park offers come from the seed ("feedbackTypes": parkId, feedbackTypeId,
 * feedbackTypeName); feedback and replies are made by the app's calls. Answers use the JSON
 * names of FeedbackTypeRes and FeedbackListRes.
 */
public class FeedbackArea {

    static final int PAGE_SIZE = 10;

    final Backend backend;
    final List<Map<String, Object>> types;
    /** Every feedback, newest last; each is a MyFeedback record with its replyList. */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    private int nextId = 1;

    public FeedbackArea(Backend b) {
        backend = b;
        types = b.seedList("feedbackTypes");
        b.route(Backend.D + "/feedback/getFeedBackType.json", this::types);
        b.route(Backend.D + "/feedback/saveFeedback.json", this::save);
        b.route(Backend.D + "/feedback/getFeedBackList.json", this::list);
        b.route(Backend.D + "/feedback/getFeedBackDetail.json", this::detail);
        b.route(Backend.D + "/feedback/feedbackDetailReply.json", this::reply);
    }

    String parkName(String parkId) {
        Map<String, Object> park = backend.area(ParkArea.class).park(parkId);
        return park == null ? null : (String) park.get("name");
    }

    Map<String, Object> type(String parkId, String typeId) {
        for (Map<String, Object> type : types) {
            if (type.get("parkId").equals(parkId) && type.get("feedbackTypeId").equals(typeId)) {
                return type;
            }
        }
        return null;
    }

    Object types(Backend.Req req) {
        req.user();
        String parkId = req.need("parkId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> type : types) {
            if (type.get("parkId").equals(parkId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("feedbackTypeId", type.get("feedbackTypeId"));
                item.put("feedbackTypeName", type.get("feedbackTypeName"));
                item.put("parkName", parkName(parkId));
                list.add(item);
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("list", list);
        return answer;
    }

    /** A feedback needs text and one of the park's types; filePath lists the uploaded images. */
    synchronized Object save(Backend.Req req) {
        AccountArea.User user = backend.accounts().signedIn(req);
        String parkId = req.need("parkId");
        Map<String, Object> type = type(parkId, req.param("feedbackTypeId"));
        if (type == null) {
            return AccountArea.fail("请选择反馈类型");
        }
        String content = req.need("content");
        Map<String, Object> feedback = new LinkedHashMap<>();
        String id = "fb" + nextId++;
        feedback.put("id", id);
        feedback.put("problemNumber", String.format("%06d", nextId - 1));
        feedback.put("parkId", parkId);
        feedback.put("parkName", parkName(parkId));
        feedback.put("content", content);
        feedback.put("createUser", user.id);
        feedback.put("createTime", Backend.now());
        feedback.put("mobile", user.mobile);
        feedback.put("email", user.email);
        feedback.put("operatingSystem", req.param("operatingSystem"));
        feedback.put("machineType", req.param("machineType"));
        feedback.put("feedbackSource", req.param("feedbackSource"));
        feedback.put("feedbackTypeId", type.get("feedbackTypeId"));
        feedback.put("feedbckTypeName", type.get("feedbackTypeName"));
        feedback.put("filePath", req.param("filePath"));
        feedback.put("isComplete", 0);
        feedback.put("isReply", 0);
        feedback.put("replyList", new ArrayList<Map<String, Object>>());
        feedbacks.add(feedback);
        return AccountArea.ok();
    }

    /** The signed-in user's feedback in the park, newest first, one page of PAGE_SIZE. */
    synchronized Object list(Backend.Req req) {
        String userId = req.user();
        String parkId = req.param("parkId");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> feedback : feedbacks) {
            if (userId.equals(feedback.get("createUser")) && (parkId == null || parkId.equals(feedback.get("parkId")))) {
                Map<String, Object> row = new LinkedHashMap<>(feedback);
                row.remove("replyList");
                mine.add(0, row);
            }
        }
        Map<String, Object> answer = AccountArea.ok();
        answer.put("rows", Backend.page(mine, req.intParam("page", 1), PAGE_SIZE));
        answer.put("total", mine.size());
        answer.put("totalPages", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return answer;
    }

    Map<String, Object> mine(String userId, String id) {
        for (Map<String, Object> feedback : feedbacks) {
            if (feedback.get("id").equals(id) && userId.equals(feedback.get("createUser"))) {
                return feedback;
            }
        }
        return null;
    }

    /** One of the user's feedbacks with its thread; no "feedback" when there is none such. */
    synchronized Object detail(Backend.Req req) {
        Map<String, Object> feedback = mine(req.user(), req.param("feedBackId"));
        Map<String, Object> answer = AccountArea.ok();
        if (feedback != null) {
            answer.put("feedback", feedback);
        }
        return answer;
    }

    /** The user's own reply (replySource 1) added to the thread. */
    @SuppressWarnings("unchecked")
    synchronized Object reply(Backend.Req req) {
        Map<String, Object> feedback = mine(req.user(), req.param("feedbackId"));
        if (feedback == null) {
            return AccountArea.fail("反馈不存在");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("replyContent", req.need("simpleDesc"));
        reply.put("replySource", 1);
        ((List<Map<String, Object>>) feedback.get("replyList")).add(reply);
        return AccountArea.ok();
    }
}

/*
 * Builds request URLs as strings for the server's mobile endpoints, and for attendance it also
 * sends the requests through CCPlusAPI with the access token appended. Every URL starts from
 * baseUrl, which is read once from the saved host preference when the class loads. getApiUrl and
 * getSnsUrl put a path after it, and buildQueryUrl joins key/value pairs after a trailing "?",
 * encoding each value through encodeParam. addParam collects optional pairs into a list first, so
 * null values drop out before buildQueryUrl sees them. Methods that return a URL do no network
 * work; the caller sends the request.
 */
package com.fenlario.common.httpapi;

import android.net.Uri;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.task.TaskFeedback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.KqDayResp;
import com.valvanor.ccplus.model.KqMonthResp;
import com.valvanor.ccplus.model.KqPlace;
import com.valvanor.ccplus.model.KqPlaceResp;
import com.valvanor.ccplus.model.KqResp;
import com.valvanor.ccplus.utils.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HttpParameters {
    /**
     * Fixed at class load from getHost(), so a host saved to preferences later is not used until
     * this public field is reassigned. It ends in "/", so paths are appended to it bare.
     */
    public static String baseUrl = "http://" + getHost() + "/";
    public static String defaultBackPath = "core/auth2/defaultBack.jsp";
    public static String sendInfoPath = "share/sendInfo.do?";
    public static String appDownloadUrl = "http://download.ecportal.example/ec/cn.wps.moffice_eng.1385041328502.apk";
    public static String updateXmlUrl = "http://download.ecportal.example/ec/update.xml";
    public static final Uri providerUri = Uri.parse("content://com.ec.fenlario");
    /**
     * Relies on baseUrl being set above it, because static fields are initialised in declaration
     * order.
     */
    public static String appDownloadPageUrl = baseUrl + "mobileApp/downloadApp/download.html";

    public static String getHost() {
        // Reads the "ip_ec" preference through the application instance and falls back to the
        // built-in default when none is saved. The value goes verbatim between the scheme and the
        // trailing slash, so it may carry a path segment as well as a host.
        return PrefHelper.getString(TApplication.getInstance(), "ip_ec", "www.ecportal.example/ec");
    }

    /**
     * 获取微社区的数据
     */
    public static String getFindShareByIdUrl(int topicTypeId, String topicId) {
        // Gives the SNS prefix from getSnsUrl followed by topicTypeId and topicId, concatenated as
        // given rather than passed through encodeParam.
        String sb = getSnsUrl("find/findShareMobileById") + "?";
        sb = sb + "topicTypeId=" + topicTypeId + "&topicId=" + topicId;
        return sb;
    }

    public static String getFindShareUrl(int topicTypeId, String lastDate, String getType, String isPage, String condition) {
        String sb = getSnsUrl("find/findShareMobile") + "?";
        // Only condition goes through encodeParam, so a null condition becomes an empty value,
        // while the other arguments are concatenated as they are; a null lastDate appears as the
        // text "null".
        sb += "topicTypeId=" + topicTypeId + "&lastDate=" + lastDate + "&getType=" + getType + "&isPage=" + isPage + "&condition=" + encodeParam(condition);
        return sb;
    }

    public static String getFindShareWithCreatorUrl(int topicTypeId, String lastDate, String getType, String isPage, String condition, String createMbrId) {
        String sb = getSnsUrl("find/findShareMobile") + "?";
        // Same query as getFindShareUrl, with createMbrId appended last and not encoded.
        sb += "topicTypeId=" + topicTypeId + "&lastDate=" + lastDate + "&getType=" + getType + "&isPage=" + isPage + "&condition=" + encodeParam(condition) + "&createMbrId=" + createMbrId;
        return sb;
    }

    /**
     * 获取组织通讯录的数据
     */
    public static String getAddressBookUrl(String companyId, String currentTime) {
        // Pairs are collected through addParam, so a null companyId is dropped instead of reaching
        // buildQueryUrl.
        List<String> params = new ArrayList<String>();
        addParam(params, "companyId", companyId);
        // A null or empty currentTime leaves the parameter out, so the request then carries only
        // companyId.
        if (!TextUtils.isEmpty(currentTime)) {
            addParam(params, "currentTime", currentTime);
        }
        String url = getApiUrl("mobile/org/addressbook/findAddressBook.json") + "?";
        // Turns the list back into the alternating key/value varargs that buildQueryUrl expects;
        // with both values absent the result ends in a bare "?".
        return buildQueryUrl(url, params.toArray(new String[]{}));
    }

    /**
     * 获取个人信息及公司信息
     */
    public static String getCurrentUserUrl() {
        return getApiUrl("mobile/user/getMobileCurrentUserByToken.json");
    }

    /**
     * 获取公司应用列表
     */
    public static String getCompanyAppListUrl() {
        return baseUrl + "mobile/app/getcompanyapplist.json";
    }

    public static String getUserGroupsUrl() {
        return getApiUrl("mobile/org/group/getusergroups.json");
    }

    public static String getDocCategoryUrl() {
        return getApiUrl("mobile/doclibrary/getdoccategory.json");
    }

    public static String getMessageCountUrl() {
        return getApiUrl("mobile/messagecenter/getmessagecount.json");
    }

    public static String getTodoListUrl() {
        return getApiUrl("mobile/messagecenter/gettodolist.json");
    }

    public static String getAppNoticeListUrl(String pageNum, String pageSize) {
        // Page number and size are strings inserted as given, so the caller formats them.
        return baseUrl + "mobile/messagecenter/getappnoticelistformobile.json?pageNum=" + pageNum + "&pageSize=" + pageSize;
    }

    public static String getAboutMyListUrl(String lastDate) {
        return getApiUrl("mobile/messagecenter/getAboutMyList.json") + "?lastDate=" + lastDate;
    }

    public static String getTaskToReadListUrl(String lastDate) {
        return getApiUrl("mobile/messagecenter/gettasktoreadlist.json") + "?&lastDate=" + lastDate;
    }

    public static String getSetTaskReadUrl() {
        return getApiUrl("mobile/messagecenter/setmctasktoread.json");
    }

    public static String getSetTaskReadByIdUrl(String id) {
        String url = getApiUrl("mobile/messagecenter/setmctasktoread.json") + "?";
        // Sends the id under the key "Id" with a capital I; a null id leaves only the bare "?".
        return buildQueryUrl(url, "Id", id);
    }

    public static String getSetTaskReadTypeUrl(String setType) {
        return baseUrl + "mobile/messagecenter/setmctasktoread.json?setType=" + setType;
    }

    public static String getFindTaskByIdUrl(String type, String memberid, String taskId) {
        String url = getApiUrl("mobile/task/findtaskById.json") + "?";
        // Any null argument drops that pair. For example, type "1", memberid null and taskId "t 9"
        // give "...findtaskById.json?type=1&taskId=t+9", since URLEncoder turns a space into "+".
        url = buildQueryUrl(url, "type", type, "memberid", memberid, "taskId", taskId);
        return url;
    }

    public static String getTaskListUrl(String type, String status) {
        String url = getApiUrl("mobile/task/findmytask.json") + "?";
        url = buildQueryUrl(url, "type", type, "status", status);
        return url;
    }

    public static String getUpdateTaskUrl(TaskFeedback feedback) {
        // Each feedback field is read once and sent under a different server key: the action as
        // type, the interpose value as card and the remark as reason. Null fields are left out,
        // and the remark is UTF-8 form-encoded, so free text with spaces or non-ASCII characters
        // survives.
        List<String> params = new ArrayList<String>();
        addParam(params, "taskId", feedback.getTaskId());
        addParam(params, "type", feedback.getAction());
        addParam(params, "card", feedback.getInterpose());
        addParam(params, "reason", feedback.getRemark());
        String url = getApiUrl("mobile/task/updatetask.json") + "?";
        return buildQueryUrl(url, params.toArray(new String[]{}));
    }

    public static String getUpdateTaskMemberUrl(String taskId, String memberIds, String type) {
        String url = getApiUrl("mobile/task/updateTaskMember.json") + "?";
        return buildQueryUrl(url, "taskId", taskId, "memberIds", memberIds, "type", type);
    }

    public static String getAssociateParentTaskUrl(String taskId, String parentId) {
        String url = getApiUrl("mobile/task//associateParentTask.json") + "?";
        return buildQueryUrl(url, "taskId", taskId, "parentId", parentId);
    }

    public static String getPublishTaskUrl(String taskId) {
        String url = getApiUrl("mobile/task/publishTask.json") + "?";
        return buildQueryUrl(url, "taskId", taskId);
    }

    public static String getSaveFinishTaskUrl(String taskId) {
        String url = getApiUrl("mobile/task/saveFinishTask.json") + "?";
        return buildQueryUrl(url, "taskId", taskId);
    }

    public static String getSaveTaskToScheduleUrl() {
        return getApiUrl("mobile/task/savetaskToScheduleV4.json");
    }

    public static String getSaveTaskUrl() {
        return getApiUrl("mobile/task/savetaskByMobileV4.json");
    }

    public static String getTaskBySearchUrl(String searchStr) {
        String url = getApiUrl("mobile/task/getTaskBySearchStr.json") + "?";
        // searchStr is encoded, so Chinese text arrives as UTF-8 percent escapes; a null searchStr
        // gives the bare "?" with no parameter.
        url = buildQueryUrl(url, "searchStr", searchStr);
        return url;
    }

    public static String getDocLibraryListUrl() {
        return getApiUrl("mobile/doclibrary/getdoclibrarylist.json");
    }

    public static String getCollectDocLibraryUrl(String docLibraryId, int status) {
        String url = getApiUrl("mobile/doclibrary/collectdoclibrary.json") + "?";
        // status becomes text by concatenation, so 0 is sent as "0" and the pair is always
        // present.
        url = buildQueryUrl(url, "docLibraryId", docLibraryId, "status", status + "");
        return url;
    }

    public static String getSaveShareSnsUrl() {
        return getSnsUrl("save/saveShareSns");
    }

    /**
     * Shared prefix for the SNS endpoints: "save/saveShareSns" becomes baseUrl +
     * "mobile/sns/save/saveShareSns.json". The path is passed without its own ".json".
     */
    public static String getSnsUrl(String path) {
        return baseUrl + "mobile/sns/" + path + ".json";
    }

    public static String getSaveActivityUrl() {
        return getSnsUrl("save/saveActivity");
    }

    public static String getDeleteSnsUrl(int topicTypeId, String topicId) {
        String url = getSnsUrl("deleteSNS") + "?";
        url = buildQueryUrl(url, "topicTypeId", String.valueOf(topicTypeId), "topicId", topicId);
        return url;
    }

    public static String getSaveCollectSnsUrl(int topicTypeId, String topicId) {
        String sb = getSnsUrl("save/saveCollectSns") + "?";
        sb = sb + "topicTypeId=" + topicTypeId + "&topicId=" + topicId;
        return sb;
    }

    public static String getSaveGoodSnsUrl(int topicTypeId, String topicId) {
        String sb = getSnsUrl("save/saveGoodSns") + "?";
        sb = sb + "topicTypeId=" + topicTypeId + "&topicId=" + topicId;
        return sb;
    }

    public static String getSaveDiscussReplyUrl(String discussId, String content, String parentId, String topicTypeId, String topicId) {
        try {
            // Content is encoded by hand here because the string below is joined without
            // buildQueryUrl; if UTF-8 were reported unsupported, the raw content would be used.
            content = URLEncoder.encode(content, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String sb = getSaveDiscussReplyPath() + "?";
        // Always ends with mobileType=Android; the id arguments go in unencoded.
        sb = sb + "discussId=" + discussId + "&content=" + content + "&parentId=" + parentId + "&topicTypeId=" + topicTypeId + "&topicId=" + topicId + "&mobileType=Android" ;
        return sb;
    }

    public static String getSaveDiscussReplyPath() {
        return getSnsUrl("save/saveDiscussReply");
    }

    public static String getSaveIsReadUrl(String requisitionId, String requisitionType) {
        // Uses baseUrl directly rather than getSnsUrl, so this endpoint sits outside the
        // mobile/sns prefix.
        String url = baseUrl + "find/saveIsRead.json?";
        url = buildQueryUrl(url, "requisitionId", requisitionId, "requisitionType", requisitionType);
        return url;
    }

    public static String getSaveSnsActivityJoinUrl(int topicTypeId, String activityId) {
        String sb = getSnsUrl("save/saveSnsActivityJoinman") + "?";
        sb = sb + "topicTypeId=" + topicTypeId + "&activityId=" + activityId;
        return sb;
    }

    public static String getDeleteSnsActivityJoinUrl(int topicTypeId, String activityId) {
        String sb = getSnsUrl("delete/deleteSnsActivityJoinman") + "?";
        sb = sb + "topicTypeId=" + topicTypeId + "&activityId=" + activityId;
        return sb;
    }

    public static String getDeleteSnsReplyUrl(String dscsItemId) {
        String url = getSnsUrl("delete/deleteSnsReply") + "?";
        // String.valueOf on a null String yields the text "null", which buildQueryUrl does not
        // treat as null, so the pair is kept.
        url = buildQueryUrl(url, "dscsItemId", String.valueOf(dscsItemId));
        return url;
    }

    public static String getFileUploadUrl() {
        // The {0} placeholder is left for the caller to fill with the access token; nothing here
        // substitutes it.
        return baseUrl + "m/fileUpload.json?access_token={0}";
    }

    public static String getScaledImageUploadUrl() {
        // Three placeholders, matching the query keys in order: {0} for isScaleImge, {1} for
        // filePath and {2} for access_token. The base comes from Global.getScaleImageUrl, not
        // baseUrl.
        return Global.getScaleImageUrl(TApplication.instance) + "?isScaleImge={0}&filePath={1}&access_token={2}";
    }

    /**
     * 应用流程接口
     */
    public static String getApplyDetailUrl(String taskId, String orderId, String userFormId, String processId) {
        String url = getApiUrl("mobile/applyandaudit/getapplydetail.json") + "?";
        // Nulls are dropped, so callers can pass only the ids they have and the rest are omitted
        // from the query.
        return buildQueryUrl(url, "taskId", taskId, "orderId", orderId, "userFormId", userFormId, "processId", processId);
    }

    public static String getApplyListUrl(String queryType) {
        String url = getApiUrl("mobile/applyandaudit/getapplylist.json") + "?";
        return buildQueryUrl(url, "queryType", queryType);
    }

    public static String getApproveUrl() {
        return getApiUrl("mobile/applyandaudit/approve.json");
    }

    public static String getApiUrl(String path) {
        // Plain concatenation onto baseUrl, which already ends in "/", so a path without a leading
        // slash gives a single separator.
        return baseUrl + path;
    }

    /**
     * Reads params as alternating keys and values. For example, url "x?" with
     * "a","1","b",null,"c","2" gives "x?a=1&c=2", and url comes back unchanged when no pair
     * survives.
     */
    private static String buildQueryUrl(String url, String... params) {
        StringBuffer sb = new StringBuffer();
        int len = params.length;
        // Runs len / 2 times, so an odd trailing element without a value is ignored.
        for (int i = 0; i < len / 2; i++) {
            // A pair is skipped if either its key or its value is null, so an absent argument
            // never shows up as "key=null".
            if (params[i * 2] == null || params[i * 2 + 1] == null) {
                continue;
            }
            // "&" is written only before the second and later kept pairs, so the query never
            // starts or ends with a separator.
            if (sb.length() != 0) {
                sb.append("&");
            }
            sb.append(params[i * 2] + "=" + encodeParam(params[i * 2 + 1]));
        }
        return url + sb.toString();
    }

    /**
     * A null value becomes "", so the key still appears as "key=". Otherwise UTF-8 form encoding
     * is applied; for example "a b&c" becomes "a+b%26c". If UTF-8 were reported unsupported, the
     * raw value would be returned.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 增加参数列表
     */
    private static void addParam(List<String> list, String key, String value) {
        // Adds the key and the value together or not at all, which keeps the list even in length
        // and alternating, as buildQueryUrl needs.
        if (value != null) {
            list.add(key);
            list.add(value);
        }
    }

    /**
     * 我的日程
     */
    public static String getDayCalendarListUrl(String memberId, String currentDay) {
        // memberId and currentDay are appended without encoding, so the caller supplies them
        // already in the form the server expects.
        return baseUrl + "/mobile/calendar/getDayCaleMainList.json?memberId=" + memberId + "&currentDay=" + currentDay;
    }

    public static String getMonthCalendarListUrl(String memberId, String currentMonth) {
        return baseUrl + "/mobile/calendar/getMonthCaleMainList.json?memberId=" + memberId + "&currentMonth=" + currentMonth;
    }

    public static String getCalendarListUrl(String updateTime) {
        return baseUrl + "mobile/messagecenter/getCalendarLis.json?updateTime=" + updateTime;
    }

    public static String getFindTaskSchUrl(String taskId) {
        String url = getApiUrl("mobile/task/findTaskSCH.json") + "?";
        return buildQueryUrl(url, "taskId", taskId);
    }

    public static String getSaveCalendarUrl() {
        return baseUrl + "/mobile/calendar/saveCaleMain.json";
    }

    public static String getDeleteCalendarUrl(String id) {
        return baseUrl + "/mobile/calendar/deleteCaleMainById.json?id=" + id;
    }

    public static String getUpdateCalendarUrl(String id) {
        return baseUrl + "/mobile/calendar/updateCaleMain.json?id=" + id;
    }

    public static String getCalendarByIdUrl(String id) {
        return baseUrl + "/mobile/calendar/getCaleMainById.json?id=" + id;
    }

    /**
     * 问答
     */
    public static String questionListParams(String key, String value,
                                            Integer currentPage, String searchStr, String categoryId) {
        // key and value form a caller-chosen filter pair placed first. Only searchStr is encoded,
        // and currentPage is an Integer, so a null prints as "null".
        return baseUrl + "mobile/umcommunity/getumquestionlist.json?" + key + "=" + value + "&currentPage=" + currentPage + "&searchStr=" + encodeParam(searchStr) + "&categoryId=" + categoryId;
    }

    public static String getQuestionDetailUrl(String questionId) {
        return baseUrl + "mobile/umcommunity/getumquestiondetail.json?questionId=" + questionId;
    }

    public static String getQuestionCategoryUrl() {
        return baseUrl + "mobile/umcommunity/getumquestioncategory.json";
    }

    public static String getCollectQuestionUrl(String questionId, int type) {
        // type is an int, so it is always present in the query.
        return baseUrl + "mobile/umcommunity/collectumquestion.json?questionId=" + questionId + "&type=" + type;
    }

    public static String getDeleteQuestionUrl(String questionId) {
        return baseUrl + "mobile/umcommunity/deleteumquestion.json?questionId=" + questionId;
    }

    public static String getDeleteAnswerUrl(String id, String questionId) {
        return baseUrl + "mobile/umcommunity/deleteumanswer.json?id=" + id + "&questionId=" + questionId;
    }

    public static String getCreateAnswerUrl() {
        return baseUrl + "mobile/umcommunity/createumanswer.json";
    }

    public static String getUpdateAnswerUrl(String id, String questionId, String voteId) {
        return baseUrl + "mobile/umcommunity/updateumanswer.json?id=" + id + "&questionId=" + questionId + "&voteId=" + voteId;
    }

    public static String getCreateQuestionUrl() {
        return baseUrl + "mobile/umcommunity/createumquestion.json";
    }

    public static String getUpdateTaskPlainUrl() {
        return getApiUrl("mobile/task/updatetask.json");
    }

    public static String getUpdateTaskV4Url() {
        return getApiUrl("mobile/task/updatetaskkByMobileV4.json");
    }

    public static String getUserGroupListUrl() {
        return getApiUrl("mobile/org/group/getusergrouplist.json");
    }


    /**
     * 考勤
     */
    public static void checkInPlace(double longitude, double latitude, Callback<KqPlaceResp> callback) {
        // Coordinates are formatted by double-to-string concatenation; 116.4, for example, stays
        // "116.4". The access token is appended to the finished URL, and the callback is typed to
        // receive a KqPlaceResp.
        String url = baseUrl + "/WorkAttendance/isInPlace.json?longitude=" + longitude + "&latitude=" + latitude;
        Timber.d(HttpApi.appendAccessToken(url));
        CCPlusAPI.getInstance().getByPath(callback, HttpApi.appendAccessToken(url), KqPlaceResp.class);
    }

    public static void checkWorkAttendance(double longitude, double latitude, String placeId, String deviceId, Callback<KqResp> callback) {
        String url = baseUrl + "/WorkAttendance/checkWorkAttendance.json";
        // Sent as a form-encoded POST body rather than as query parameters; the device id is
        // computed here from the application context.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("longitude", String.valueOf(longitude))
                .add("latitude", String.valueOf(latitude))
                .add("placeId", placeId)
                .add("deviceId", CommonUtils.getDeviceId2(CCApp.getAppContext()));
        CCPlusAPI.getInstance().postBody(callback, HttpApi.appendAccessToken(url), builder.build(), KqResp.class);
    }

    /**
     * 月考勤记录
     */
    public static void queryMonthRecord(int month, int year, Callback<KqMonthResp> callback) {
        // month and year are ints appended directly; no range is checked here.
        String url = baseUrl + "/WorkAttendance/queryWorkAttendance.json?month=" + month + "&year=" + year;
        CCPlusAPI.getInstance().getByPath(callback, HttpApi.appendAccessToken(url), KqMonthResp.class);
    }

    /**
     * 日考勤记录
     */
    public static void queryDayRecord(String date, Callback<KqDayResp> callback) {
        String url = baseUrl + "/WorkAttendance/queryDayRecord.json?date=" + date;
        Timber.d("queryDayRecord: " + HttpApi.appendAccessToken(url));
        CCPlusAPI.getInstance().getByPath(callback, HttpApi.appendAccessToken(url), KqDayResp.class);
    }

    /**
     * 考勤地点
     */
    public static void getKqPlace(Callback<KqPlace> callback) {
        // Requests KqPlace as the response type, whereas the other attendance calls use response
        // wrapper types.
        String url = baseUrl + "/WorkAttendance/getWorkAttendancePlace.json";
        Timber.d("getKqPlace: " + HttpApi.appendAccessToken(url));
        CCPlusAPI.getInstance().getByPath(callback, HttpApi.appendAccessToken(url), KqPlace.class);
    }

}

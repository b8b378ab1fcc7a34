/*
 * Sends the app's data-server requests through static helpers. Each method fills either a
 * QueryUtil, whose URL is passed to getByPath as a GET, or a FormEncodingBuilder, which is posted
 * through postForm. It then hands the URL, the callback and the expected result class to the
 * shared CCPlusAPI instance. Endpoints are baseApiUrl, or baseFileUrl for uploads, plus a path,
 * and both base fields are read at each call, so reassigning them affects every later request.
 * Several methods read the current park id from PrefUtil, so a current park must exist before they
 * run. The three build* helpers only return parameter sets for callers to send.
 */
package com.valvanor.ccplus.api;

import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.ActivityCommentResp;
import com.valvanor.ccplus.model.ActivityDetail;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.model.AppUpdate;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CommonParks;
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.DeleteReplyResp;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.model.FeedbackTypeRes;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshDetailResp;
import com.valvanor.ccplus.model.FriendInfo;
import com.valvanor.ccplus.model.FriendList;
import com.valvanor.ccplus.model.FriendResult;
import com.valvanor.ccplus.model.HawkEye;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.MineMsgResult;
import com.valvanor.ccplus.model.ParkByLoc;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkListLocal;
import com.valvanor.ccplus.model.PersonalInfoResp;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.PushStatus;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.model.ReportType;
import com.valvanor.ccplus.model.SearchFriend;
import com.valvanor.ccplus.model.ServiceDatav3;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.model.TopReleaseResp;
import com.valvanor.ccplus.model.TopicRequet;
import com.valvanor.ccplus.model.TopicSubjectDetailResp;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.model.UnReadMsg;
import com.valvanor.ccplus.model.UploadCoverResp;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.StringUtil;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class DataApi {

    /**
     * Set once, when the class is loaded, from the "base_data_api" preference, with the literal
     * passed as the default. A later change to that preference is not seen unless this public
     * field is reassigned. Every data path below starts with "/", so this value should not end
     * with a slash or URLs would contain a double slash.
     */
    public static String baseApiUrl = PrefUtil.getString("base_data_api", "http://data.example/ccplus/mobile");

    /**
     * Set once at class load from "base_file_server". Only uploadImage uses it, and the path
     * joined to it begins with a port suffix, so the value has to end at the host name with no
     * port and no trailing slash.
     */
    public static String baseFileUrl = PrefUtil.getString("base_file_server", "http://files.example");

    /**
     * Appended directly to baseFileUrl, so the leading colon section becomes the port of the
     * upload URL.
     */
    private static String uploadFilePath = ":8080/fileserver/upload";

    private static String scaleImagePath = ":8080/fileserver/scaleImageServlet?isScaleImge=true";

    private static String parkListPath = "/getParkList.json";

    private static String choiceInfoPath = "/getChoiceInfo.json";

    public static String newsListPath = "/toNewsList.to";

    private static String unreadCountPath = "/m/getunreadNotifyCount.json";

    /**
     * Ends with "activityId=", so the id is appended straight onto baseApiUrl plus this path. No
     * helper in this class builds that URL.
     */
    public static String activityDetailPath = "/activity/toDetailsActivity.do?activityId=";

    public static String ddPagesPath = "/m/toDDpages.to";

    public static String dtDataPath = "/toDTdata.to";

    public static String orderSettingPath = "/toOrderSettingPage.to";

    public static String chooseTabMenuPath = "/m/choosetabMenu.json";

    public static String addTabMenuPath = "/m/addTabMenu.json";

    public static String settingClientIdPath = "/push/settingClientId.json";

    public static String getPushSettingPath = "/push/getPushSetting.json";

    public static String setPushInfoPath = "/push/setPushInfo.json";

    public static String getNotifyByIdPath = "/getNotifyById.json";

    public static String saveFeedbackPath = "/feedback/saveFeedback.json";

    public static String singleParkByLonLatPath = "/park/getSingleParkByLonAndLat.json";

    public static String multipleParkByLonLatPath = "/park/getMultipleParkByLonAndLat.json";

    public static String activityListPath = "/activity/getActivityList.json";

    public static String consentFriendListPath = "/friend/consentFriendList.json";

    public static String agreeFriendPath = "/friend/agreeFriend.json";

    public static String userInfoPath = "/user/getUserInfo.json";

    public static String invitePath = "/user/invite.json";

    public static String friendListPath = "/friend/friendList.json";

    public static String delFriendPath = "/friend/delFriend.json";

    public static String searchFriendPath = "/friend/searchFriend.json";

    public static String applyFriendPath = "/friend/applyforfriend.json";

    /**
     * Like the two share paths after it, this ends with "id=" and expects the item id to be
     * appended directly.
     */
    public static String shareActivityPath = "/activity/shareActivity.do?id=";

    public static String shareTopicPath = "/topic/shareTopic.do?id=";

    public static String shareTopicSubjectPath = "/wx/share/shareTopicSubject.do?id=";

    /**
     * Holds six numbered placeholders, {0} to {5}, for userName, companyName, sex, phone, email
     * and photoUrl in that order. They must be filled by position before the path is used, and
     * because they sit inside a query string the values need URL encoding.
     */
    public static String businessCardPath = "/wx/share/businessCard.do?userName={0}&companyName={1}&sex={2}&phone={3}&email={4}&photoUrl={5}";

    public static String setNotifyReadPath = "/m/setNotifyIsRead.json";


    /**
     * Builds a paging form without sending it. page is always sent as its decimal string, and type
     * and otherUserId are added only when non-empty, so buildPageForm(2, null, "") yields just
     * page=2.
     */
    public static FormEncodingBuilder buildPageForm(final int page, String type, String otherUserId) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("page", page + "");
        if (!TextUtils.isEmpty(type)) {
            builder.add("type", type);
        }
        if (!TextUtils.isEmpty(otherUserId)) {
            builder.add("otherUserId", otherUserId);
        }
        return builder;
    }

    /**
     * Builds a park-scoped paging form. parkId is always added, but title and status are skipped
     * only when null, so an empty string is still sent as an empty value. A pagesize of 0 means
     * the default: 0 gives "10", 20 gives "20", and any other value, negatives included, passes
     * through unchanged.
     */
    public static FormEncodingBuilder buildParkForm(final String parkId,final String status,final String title, final int page, int pagesize) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("parkId", parkId);
        if (title != null) {
            builder.add("title", title);
        }
        if (status != null) {
            builder.add("status", status);
        }
        builder.add("page", page + "");
        builder.add("pagesize", pagesize == 0 ? "10" : "" + pagesize);
        return builder;
    }

    /**
     * Builds but does not send a park query. parkId and page are always present, and a non-empty
     * search is sent as labelName. Any non-empty type turns on activityType=YES whatever its
     * content, so type "x" and type "YES" produce the same query.
     */
    public static QueryUtil buildParkQuery(String parkId,String search, String type,final int page) {
        QueryUtil query = new QueryUtil();
        query.add("parkId", parkId);
        query.add("page", "" + page);
        if (!TextUtils.isEmpty(search)) {
            query.add("labelName", search);
        }
        if (!TextUtils.isEmpty(type)) {
            query.add("activityType", "YES");
        }
        return query;
    }

    /**
     * 根据经纬度定位园区 ， 与 fetchMultipleParks区分
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static void fetchParkByLocation(double longitude, double latitude, Callback<ParkByLoc> callback) {
        // Single-park lookup by position, with the coordinates added as doubles under lon and lat.
        // The URL is logged and then rebuilt from the same query and path for the request, so the
        // log shows exactly what is fetched.
        QueryUtil query = new QueryUtil();
        query.add("lon", longitude);
        query.add("lat", latitude);
        String path = baseApiUrl + singleParkByLonLatPath;
        Timber.d(query.buildFullUrl(path));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(path), ParkByLoc.class);
    }
    /**
     * 获得意见反馈列表
     * @param page 页数
     */
    public static void fetchFeedbackList(int page, Callback<FeedbackListRes> callback) {
        // page is sent as a string. parkId comes from the stored current park, not from an
        // argument, so the list follows whichever park is selected when the call is made.
        QueryUtil query = new QueryUtil();
        query.add("page", "" + page);
        String userCurrentParkId = PrefUtil.getCurrentPark().id;
        query.add("parkId",userCurrentParkId);
        String path = baseApiUrl + "/feedback/getFeedBackList.json";
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(path), FeedbackListRes.class);
    }
    /**
     * 提交信息举报
     * @param builder
     */
    public static void submitReport(FormEncodingBuilder builder, Callback<BaseResult> callback) {
        // The caller assembles the whole report form; this method only posts it and parses the
        // reply as BaseResult.
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/saveReportInfo.json", builder, BaseResult.class);
    }
    /**
     * 获得未读消息个数
     */
    public static void fetchUnreadMessages( Callback<UnReadMsg> callback) {
        String path = baseApiUrl + unreadCountPath;
        CCPlusAPI.getInstance().getByPath(callback,path, UnReadMsg.class);
    }
    /**
     * 创建新鲜事
     * @param request
     */
    public static void createTopic(TopicRequet request, Callback<TopReleaseResp> callback) {
        // All posted fields come from request.getForm(), so the content of a new post is defined
        // by TopicRequet, not here.
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/topic/createNewThing.json", request.getForm(), TopReleaseResp.class);
    }
    /**
     * 上传图片
     */
    public static void uploadImage(File file, Callback<ImageUpload> callback) {
        // The file is sent as one multipart form part named "file", with the file's own name as
        // the filename and the type image/jpeg for every file. The body goes to the file server at
        // baseFileUrl, not to the data API.
        MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpeg; charset=utf-8");
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_JPG, file))
                .build();
        CCPlusAPI.getInstance().postBody(callback,baseFileUrl + uploadFilePath, requestBody, ImageUpload.class);
    }
    /**
     * 获得收到 or 提交的消息
     * @param path
     * @param page
     */
    public static void fetchMineMessages(String path, int page,int row, Callback<MineMsgResult> callback) {
        // path is chosen by the caller and appended to baseApiUrl, so it must start with "/". It
        // decides whether received or submitted messages are fetched. page and row are sent as
        // decimal strings.
        QueryUtil query = new QueryUtil();
        query.add("page", String.valueOf(page));
        query.add("row", String.valueOf(row));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + path), MineMsgResult.class);
    }
    /**
     * 获得信息评价
     * @param topicId
     * @param page
     */
    public static void fetchTopicComments(String topicId, int page, Callback<FreshCommentResp> callback) {
        // Uses buildUrl rather than buildFullUrl, like the other topic and hawk-eye reads, and
        // adds page as an int.
        QueryUtil query = new QueryUtil();
        query.add("topicId", topicId);
        query.add("page", page);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/topic/getTopicCommentList.json"), FreshCommentResp.class);
    }
    /**
     * 标记消息已读
     * @param type
     */
    public static void markNotifyRead(String type, Callback<BaseResult> callback) {
        // With a non-empty type, the URL carries type= and comes from buildFullUrl. With a null or
        // empty type, no query is built and the bare endpoint goes through StringUtil.formatUrl
        // instead, so the two branches produce their URLs in different ways.
        String path;
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(type)) {
            query.add("type", type);
            path = query.buildFullUrl(baseApiUrl + setNotifyReadPath);
        } else {
            path = StringUtil.formatUrl(baseApiUrl + setNotifyReadPath);

        }
        CCPlusAPI.getInstance().getByPath(callback,path, BaseResult.class);
    }
    /**
     * 获取活动评论
     * @param activityId
     * @param page
     * @param createUser
     */
    public static void fetchActivityComments(String activityId, String createUser, int page, Callback<ActivityCommentResp> callback) {
        // createUser is sent only when non-empty; activityId and page are always sent.
        QueryUtil query = new QueryUtil();
        query.add("activityId", activityId);//活动评论主键
        query.add("page", page);//页码
        if (!TextUtils.isEmpty(createUser)) {
            query.add("createUser", createUser);
        }
        String path = baseApiUrl + "/activity/getActivityCommentList.json";
        Timber.d(query.buildFullUrl(path));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(path), ActivityCommentResp.class);
    }
    /**
     * 提交意见反馈回复
     * @param feedbackId
     * @param simpleDesc
     */
    public static void replyFeedback(String feedbackId, String simpleDesc, Callback<BaseResult> callback) {
        // parkId is read from the stored current park rather than passed in, and all three fields
        // are always added.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("parkId", PrefUtil.getCurrentPark().id);
        builder.add("feedbackId", feedbackId);
        builder.add("simpleDesc", simpleDesc);
        String path = baseApiUrl + "/feedback/feedbackDetailReply.json";
        CCPlusAPI.getInstance().postForm(callback,path, builder, BaseResult.class);
    }
    /**
     * 获取服务信息
     * @param parkId
     * @param name
     * @param categoryId
     */
    public static void fetchServices(String parkId, String name, String categoryId, Callback<ServiceList> callback){
        // Reads data through a POST form. Each of parkId, name and categoryId is left out when
        // null or empty, so a call with all three empty posts an empty form.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(parkId)){
            builder.add("parkId", parkId);
        }
        if(!TextUtils.isEmpty(name)){
            builder.add("name", name);
        }
        if(!TextUtils.isEmpty(categoryId)){
            builder.add("categoryId", categoryId);
        }
        String path = baseApiUrl + "/getService.json";
        CCPlusAPI.getInstance().postForm(callback,path, builder, ServiceList.class);

    }

    /**
     * 获取话题信息
     * @param parkId
     * @param topicType
     * @param subjectId  上层方法名传入的 id
     * @param otherUserId
     * @param page
     */
    public static void fetchTopicFeed(String parkId, String topicType, String subjectId, String otherUserId, int page, Callback<WaterFallResp> callback){
        // Every filter is optional and left out when empty, and only page is always present. A
        // call with nothing but a page therefore sends page alone.
        QueryUtil query = new QueryUtil();
        if(!TextUtils.isEmpty(parkId)){
            query.add("parkId", parkId);
        }
        if(!TextUtils.isEmpty(topicType)){
            query.add("topicType", topicType);
        }
        if(!TextUtils.isEmpty(subjectId)){
            query.add("subjectId", subjectId);
        }
        if(!TextUtils.isEmpty(otherUserId)){
            query.add("otherUserId", otherUserId);
        }
        query.add("page", page);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/topic/getNewThingList.json"), WaterFallResp.class);

    }
    /**
     * 提交 意见反馈
     * @param parkId
     * @param content
     * @param filePath
     * @param feedbackSource
     * @param feedbackTypeId
     * @param machineType
     * @param operatingSystem
     */
    public static void submitFeedback(String parkId, String content, String filePath, String feedbackSource, String feedbackTypeId, String machineType, String operatingSystem, Callback<BaseResult> callback){
        // Every field except filePath is always added, so callers must supply them all. filePath
        // is included only when non-empty, which lets feedback be sent without an attachment path.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("content", content);
        builder.add("feedbackSource", feedbackSource);
        builder.add("feedbackTypeId", feedbackTypeId);
        builder.add("machineType", machineType);
        builder.add("operatingSystem", operatingSystem);
        builder.add("parkId", parkId);
        if(!TextUtils.isEmpty(filePath)){
            builder.add("filePath", filePath);
        }
        CCPlusAPI.getInstance().postForm(callback, baseApiUrl + saveFeedbackPath, builder, BaseResult.class);

    }

    /**
     * 申请加好友
     * @param friendId
     * @param remark
     */
    public static void applyFriend(String friendId, String remark, boolean qrcode, Callback<BaseResult> callback){
        // qrcode is added only as "true"; when false it is left out rather than sent as "false".
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("friendUserId", friendId);
        builder.add("remark", remark);
        if(qrcode) {
            builder.add("qrcode", "true");
        }
        CCPlusAPI.getInstance().postForm(callback, baseApiUrl + applyFriendPath, builder, BaseResult.class);

    }


    /**
     * 添加或者取消点赞
     * @param topicId
     * @param isPraise
     */
    public static void praiseTopic(String topicId, boolean isPraise, Callback<PraiseResult> callback){

        // The flag is sent under the key isPraised as the string "true" or "false".
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("topicId", topicId);
        builder.add("isPraised", String.valueOf(isPraise));
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/topic/praised.json", builder, PraiseResult.class);

    }

    /**
     * 根据类型获取 话题标签
     * @param itemType
     * @param join
     * @param otherUserId
     */
    public static void fetchLabelList(String itemType, boolean join, String otherUserId, Callback<TopicSubjectResp> callback){
        // join is encoded as join=YES when true and left out when false. parkId always comes from
        // the stored current park and is added last. With join false and no otherUserId, this
        // sends the same parameters, through the same builder, as fetchLabelListByType.
        QueryUtil query = new QueryUtil();
        query.add("itemType", itemType);
        if (join){
            query.add("join","YES");//是否获得参与的 
        }
        if (!TextUtils.isEmpty(otherUserId)){
            query.add("otherUserId",otherUserId);
        }
        query.add("parkId",PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/topic/getAllLabelList.json"), TopicSubjectResp.class);
    }

    /**
     * 配置服务
     * @param parkId
     * @param serviceIds
     */
    public static void configServices(String parkId, String[] serviceIds, Callback<BaseResult> callback){

        // serviceIds goes through QueryUtil's array overload into a GET URL. The URL is logged
        // before the request is built again from the same query.
        QueryUtil query = new QueryUtil();
        query.add("parkId",parkId);
        query.add("serviceIds", serviceIds);
        Timber.d(query.buildFullUrl(baseApiUrl + "/configService.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/configService.json"), BaseResult.class);

    }

    /**
     * 设置用户园区
     * @param parkIds
     */
    public static void setUserParks(List<String> parkIds, Callback<BaseResult> callback){

        // A null or empty list stops the call before any request. An error is logged and the
        // method returns without sending anything or invoking the callback.
        if(parkIds==null || parkIds.size()==0){
            Timber.e("传入的园区数组异常");
            return;
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The key parkIds is repeated once per entry, so ["a", "b"] posts parkIds=a and parkIds=b.
        // Duplicate ids in the list are sent twice.
        for (String pid :parkIds) {
            builder.add("parkIds", pid);
        }
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/user/settinguserpark.json", builder, BaseResult.class);

    }

    /**
     * 设置推送消息
     */

    public static void updatePushStatus(boolean appRemind, boolean orderStatus, boolean parkDynamic, boolean parkNotice, Callback<BaseResult> callback){
        // The four flags are sent as given, while instantMessage is always sent as true and cannot
        // be changed through this method.
        QueryUtil query = new QueryUtil();
        query.add("appRemind", appRemind);
        query.add("orderStatus", orderStatus);
        query.add("parkDynamic", parkDynamic);
        query.add("parkNotice", parkNotice);
        query.add("instantMessage", true);
        Timber.d(query.buildFullUrl(baseApiUrl + setPushInfoPath));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + setPushInfoPath), BaseResult.class);

    }
    /**
     * 根据经纬定位多个园区
     * @param lon
     * @param lat
     */
    public static void fetchMultipleParks(double lon, double lat, Callback<ParkListLocal> callback){

        // Takes the same lon and lat pair as fetchParkByLocation, but calls the multiple-park
        // endpoint and parses the reply as ParkListLocal.
        QueryUtil query = new QueryUtil();

        query.add("lon", lon);
        query.add("lat", lat);

        Timber.d(query.buildFullUrl(baseApiUrl+multipleParkByLonLatPath));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl+multipleParkByLonLatPath), ParkListLocal.class);
    }
    /**
     * 获取推送状态设置
     */
    public static void getPushStatus(Callback<PushStatus> callback) {
        String path = baseApiUrl + getPushSettingPath;
        CCPlusAPI.getInstance().getByPath(callback,path, PushStatus.class);
    }

    /**
     * 获取慧眼评论
     * @param id
     * @param page
     */
    public static void fetchHawkEyeComments(String id, int page, Callback<FreshCommentResp> callback){
        // Same reply type and paging as fetchTopicComments, but the item key is id rather than
        // topicId.
        QueryUtil query = new QueryUtil();
        query.add("id", id);
        query.add("page", page);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/hawkEye/getHawkEyeCommentList.json"), FreshCommentResp.class);

    }

    /**
     * Registers the push client id by GET, sending clientId plus the fixed value mobile=android.
     * The declared result type is String rather than a model class.
     */
    static public void bindClientId(String clientId, Callback<String> callback) {
        QueryUtil query = new QueryUtil();
        query.add("clientId", clientId);
        query.add("mobile", "android");
        Timber.d(query.buildFullUrl(baseApiUrl + DataApi.settingClientIdPath));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + settingClientIdPath), String.class);
    }

    /**
     * 获取慧眼列表
     * @param parkId
     * @param id
     * @param page
     */
    public static void fetchHawkEyeList(String parkId, String id, int page, Callback<WaterFallResp> callback){
        // parkId and id are always added, even when empty, and page is sent as a string.
        QueryUtil query = new QueryUtil();
        query.add("parkId", parkId);
        query.add("id", id);
        query.add("page", String.valueOf(page));

        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/hawkEye/getHawkEyeList.json"), WaterFallResp.class);

    }

    /**
     * 获取话题/专题 详情
     * @param id
     * @param path
     */
    public static void fetchSubjectDetail(String path,String id, Callback<TopicSubjectDetailResp> callback){
        // The caller picks the endpoint through path, which is appended to baseApiUrl and needs a
        // leading "/". This lets one method serve both topic and subject details; only id is sent.
        QueryUtil query = new QueryUtil();
        query.add("id", id);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + path), TopicSubjectDetailResp.class);

    }

    /**
     * 创建话题评论
     * @param topicId
     * @param parentId
     * @param content
     *
     */
    public static void saveTopicComment(String topicId, String parentId, String content, Callback<ReplyResp> callback){

        // Each field is dropped when null or empty, so a comment without a parentId posts only
        // topicId and content.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(topicId)){
            builder.add("topicId", topicId);
        }
        if(!TextUtils.isEmpty(parentId)){
            builder.add("parentId", parentId);
        }
        if(!TextUtils.isEmpty(content)){
            builder.add("content", content);
        }
        CCPlusAPI.getInstance().postForm(callback, baseApiUrl + "/topic/saveComment.json", builder, ReplyResp.class);
    }

    /**
     * 添加或取消关注
     * @param itemId
     * @param itemType
     * @param isAdd
     */
    public static void setAttention(String itemId, String itemType, boolean isAdd, Callback<BaseResult> callback){
        // status carries the add-or-remove choice as "true" or "false", and the change is
        // requested by GET.
        QueryUtil query = new QueryUtil();
        query.add("itemId",itemId);
        query.add("itemType",itemType);
        query.add("status", String.valueOf(isAdd));
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/topic/attention.json"), BaseResult.class);
    }

    /**
     * 添加或取消点赞
     * @param id
     * @param isPraise
     * @param callback
     */
    public static void praiseHawkEye(String id, boolean isPraise, Callback<PraiseResult> callback){

        // Same shape as praiseTopic, but keyed by id and sent to the hawk-eye endpoint.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("id", id);
        builder.add("isPraised", String.valueOf(isPraise));
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/hawkEye/setHawkEyePraised.json", builder, PraiseResult.class);


    }

    /**
     * 检查版本 (the "app_update_url" setting can point it elsewhere)
     */
    public static void getAppUpdate(Callback<AppUpdate> callback){
        // The URL is read from the "app_update_url" preference on every call, not once at class
        // load like baseApiUrl, so a changed preference takes effect at the next check. This
        // request does not use baseApiUrl at all.
        CCPlusAPI.getInstance().getByPath(callback, PrefUtil.getString("app_update_url",
                "https://update.example/ccplus_apps/apps/androidUpdate.json"), AppUpdate.class);
    }

    /**
     * 获得意见反馈详情
     * @param feedBackId
     */
    public static void fetchFeedbackDetail(String feedBackId, Callback<FeedbackListRes> callback) {
        QueryUtil query = new QueryUtil();
        // The reply is parsed with the same FeedbackListRes class as the feedback list.
        query.add("feedBackId", feedBackId);
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/feedback/getFeedBackDetail.json"), FeedbackListRes.class);
    }

    /**
     * 删除活动评论
     * @param commentId
     * @param activityId
     */
    public static void deleteActivityComment(String commentId, String activityId, Callback<DeleteReplyResp> callback) {
        // Both ids are optional and skipped when empty.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(commentId)){
            builder.add("commentId", commentId);
        }
        if(!TextUtils.isEmpty(activityId)){
            builder.add("activityId", activityId);
        }

        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/activity/deleteComment.json", builder, DeleteReplyResp.class);

    }

    /**
     * 保存慧眼评论
     * @param hawkeyeId
     * @param parentId
     * @param content
     */
    public static void saveHawkEyeComment(String hawkeyeId, String parentId, String content, Callback<ReplyResp> callback) {
        // Same optional-field pattern as saveTopicComment, keyed by hawkeyeId.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(hawkeyeId)){
            builder.add("hawkeyeId", hawkeyeId);
        }
        if(!TextUtils.isEmpty(parentId)){
            builder.add("parentId", parentId);
        }
        if(!TextUtils.isEmpty(content)){
            builder.add("content", content);
        }

        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/hawkEye/saveHawkEyeComment.json", builder, ReplyResp.class);

    }

    /**
     * 获取同意添加的好友列表（新朋友）
     */
    public static void fetchConsentFriends(Callback<ConsentFriendList> callback) {

        CCPlusAPI.getInstance().getByPath(callback,baseApiUrl + consentFriendListPath, ConsentFriendList.class);
    }

    /**
     * 获取意见反馈类型
     * @param parkId
     */
    public static void getFeedbackTypes(String parkId, Callback<FeedbackTypeRes> callback) {
        // parkId is passed in here, unlike fetchFeedbackList and replyFeedback, which read the
        // current park themselves.
        QueryUtil query = new QueryUtil();
        query.add("parkId", parkId);
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/feedback/getFeedBackType.json"), FeedbackTypeRes.class);
    }
    /**
     * 修改背景图片
     * @param id
     * @param imgPath
     */
    public static void updateCover(String id, String imgPath, Callback<UploadCoverResp> callback) {
        // id is dropped when empty, but imgPath is always added.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(id)){
            builder.add("id", id);
        }
        builder.add("imgPath", imgPath);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/personalCenter/setBackgroundImage.json", builder, UploadCoverResp.class);
    }


    /**
     * 回复活动评论
     * @param activityId
     * @param parentId
     * @param content
     */
    public static void saveActivityComment(String activityId, String parentId, String content, Callback<ReplyResp> callback) {
        // Same optional-field pattern as saveTopicComment, keyed by activityId and posted to the
        // activity endpoint.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(activityId)){
            builder.add("activityId", activityId);
        }
        if(!TextUtils.isEmpty(parentId)){
            builder.add("parentId", parentId);
        }
        if(!TextUtils.isEmpty(content)){
            builder.add("content", content);
        }
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/activity/saveComment.json", builder, ReplyResp.class);
    }

    /**
     * Fetches the friend list with the fixed flag notgroup=true. The URL is logged before the same
     * query is sent.
     */
    public static void getFriendList(Callback<FriendList> callback) {
        QueryUtil query = new QueryUtil();
        query.add("notgroup", "true");
        Timber.d(query.buildFullUrl(baseApiUrl + friendListPath));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + friendListPath), FriendList.class);
    }
    /**
     * 同意别人加自己为好友
     * @param friendId
     */
    public static void acceptFriend(String friendId, Callback<String> callback) {
        // The declared result type is String rather than a model class.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("friendId", friendId);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + agreeFriendPath, builder, String.class);

    }

    /**
     * 获取全部话题
     */
    public static void fetchAllTopics( Callback<TopicSubjectResp> callback) {
        QueryUtil query = new QueryUtil();
        // parkId comes from the stored current park, which is the only parameter sent.
        query.add("parkId", PrefUtil.getCurrentPark().id);
        Timber.d(query.buildFullUrl(baseApiUrl + "/topic/getTopicList.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/topic/getTopicList.json"), TopicSubjectResp.class);

    }
    /**
     * 获取更多好友信息 或者通过 getUserInfo获取到其用户id 再通过getFriendInfo获取到好友信息
     * @param friendId
     */
    public static void fetchFriendInfo(String friendId, Callback<FriendResult> callback) {
        // The URL is logged and then rebuilt from the same query for the request.
        QueryUtil query = new QueryUtil();
        query.add("friendId", friendId);
        Timber.d(query.buildFullUrl(baseApiUrl + "/friend/getFriendInfo.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/friend/getFriendInfo.json"), FriendResult.class);
    }
    /**
     * 获取用户园区
     */
    public static void fetchUserParks( Callback<ParkList> callback) {
        CCPlusAPI.getInstance().getByPath(callback,baseApiUrl + "/user/queryuserpark.json", ParkList.class);
    }

    /**
     * 获取他人信息
     */
    public static void fetchUserInfo(String userId, Callback<FriendInfo> callback) {
        // userId is optional; without it, no userId parameter is sent.
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(userId)) {
            query.add("userId", userId);
        }
        Timber.d(query.buildFullUrl(baseApiUrl + userInfoPath));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + userInfoPath), FriendInfo.class);

    }
    /**
     * 共享的园
     */
    public static void fetchCommonParks( Callback<CommonParks> callback) {
        CCPlusAPI.getInstance().getByPath(callback,baseApiUrl + "/user/querycommonuserpark.json", CommonParks.class);

    }
    /**
     * 通过phone或者Email邀请好友
     */
    public static void inviteUser(String emailOrPhone, Callback<BaseResult> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A single field, emailorMobile, carries either an email address or a phone number.
        builder.add("emailorMobile", emailOrPhone);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + invitePath, builder, BaseResult.class);

    }
    /**
     * 获取 举报 类型
     * @param callback
     */
    public static void fetchReportTypes(Callback<ReportType> callback) {
        QueryUtil query = new QueryUtil();
        // parkId is read from the stored current park.
        query.add("parkId", PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/getReportType.json"), ReportType.class);
    }
    /**
     * 搜索好友
     */
    public static void searchFriend(String condition, Callback<SearchFriend> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The search text is posted as a form field named condition, not placed in the URL.
        builder.add("condition", condition);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + searchFriendPath, builder, SearchFriend.class);
    }

    /**
     * 获取订阅的专题
     */
    public static void fetchSubscribedTopics( Callback<TopicSubjectResp> callback) {

        CCPlusAPI.getInstance().getByPath(callback,baseApiUrl + "/personalCenter/getSubscribeSpecialTopic.json", TopicSubjectResp.class);

    }

    /**
     * 删除好友
     */
    public static void deleteFriend(String friendId, Callback<BaseResult> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("friendId", friendId);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + delFriendPath, builder, BaseResult.class);
    }

    /**
     * 删除话题评论
     */
    public static void deleteTopicComment(String id,  Callback<DeleteReplyResp> callback) {

        // id is left out when empty, and the form is posted anyway.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(id)){
            builder.add("id", id);
        }

        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/topic/deleteComment.json", builder, DeleteReplyResp.class);

    }

    /**
     * 删除慧眼评论
     */
    public static void deleteHawkEyeComment(String id,  Callback<DeleteReplyResp> callback) {

        // Same as deleteTopicComment, but sent to the hawk-eye endpoint as spelled.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(id)){
            builder.add("id", id);
        }

        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/hawkEye/delHawkEyEComment.json", builder, DeleteReplyResp.class);

    }

    /**
     * 获取话题详情
     */
    public static void getFreshDetail(String topicId, Callback<FreshDetailResp> callback) {
        QueryUtil query = new QueryUtil();
        query.add("topicId", topicId);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/topic/getNewDetail.json"), FreshDetailResp.class);
    }

    /**
     * 根据类型获取话题标签
     */
    public static void fetchLabelListByType(String type, Callback<TopicSubjectResp> callback) {
        // Same endpoint and builder as fetchLabelList, without join or otherUserId.
        QueryUtil query = new QueryUtil();
        query.add("itemType", type);
        query.add("parkId", PrefUtil.getCurrentPark().id);
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl+"/topic/getAllLabelList.json"), TopicSubjectResp.class);
    }

    /**
     * 删除话题
     * @param id
     */
    public static void deleteFresh(String id, Callback<BaseResult> callback){
        // id is left out when empty.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if(!TextUtils.isEmpty(id)){
            builder.add("id", id);
        }
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl + "/topic/deleteTopic.json", builder, BaseResult.class);

    }

    /**
     * 参加活动
     * @param activityId
     */

    public static void joinActivity(String activityId, Callback<BaseResult> callback) {
        // Like fetchActivityMembers, fetchActivityDetail and exitActivity, this sends only
        // activityId by GET and logs the URL first.
        QueryUtil query = new QueryUtil();
        query.add("activityId", activityId);
        Timber.d(query.buildFullUrl(baseApiUrl + "/activity/joinActivity.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/activity/joinActivity.json"), BaseResult.class);
    }

    /**
     * 获得活动参与人
     * @param activityId
     */
    public static void fetchActivityMembers(String activityId,  Callback<ActivityMembers> callback){
        QueryUtil query = new QueryUtil();
        query.add("activityId", activityId);
        Timber.d(query.buildFullUrl(baseApiUrl + "/activity/getJoinPeople.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/activity/getJoinPeople.json"), ActivityMembers.class);

    }

    /**
     * 获得活动详情
     * @param activityId
     */
    public static void fetchActivityDetail(String activityId,  Callback<ActivityDetail> callback){
        QueryUtil query = new QueryUtil();
        query.add("activityId", activityId);
        Timber.d(query.buildFullUrl(baseApiUrl+ "/activity/getActivityDetail.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/activity/getActivityDetail.json"), ActivityDetail.class);
    }

    /**
     * 退出活动
     * @param activityId
     */
    public static void exitActivity(String activityId, Callback<BaseResult> callback){

        QueryUtil query = new QueryUtil();
        query.add("activityId", activityId);
        Timber.d(query.buildFullUrl(baseApiUrl+"/activity/exitActivity.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl+ "/activity/exitActivity.json"), BaseResult.class);
    }
    /**
     * 设置当前园
     */
    public static void setCurrentPark(String parkId, Callback<BaseResult> callback) {
        // Tells the server the chosen park by POST. It does not change the locally stored current
        // park that other methods read through PrefUtil.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("parkId", parkId);
        CCPlusAPI.getInstance().postForm(callback,baseApiUrl+"/user/setParkId.json", builder, BaseResult.class);

    }

    /**
     * Banner日志记录
     */
    public static void addBannerLog(String bannerId, Callback<String> callback) {
        // Logs a banner view by GET with bannerId. The declared result type is String.
        QueryUtil query = new QueryUtil();
        query.add("bannerId", bannerId);
        Timber.d(query.buildFullUrl(baseApiUrl + "/log/addBannerLog.json"));
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/log/addBannerLog.json"), String.class);
    }

    /**
     * 获取服务
     */
    public static void fetchServicePage(String parkId, Callback<ServiceDatav3> callback) {
        QueryUtil query = new QueryUtil();
        query.add("parkId", parkId);
        CCPlusAPI.getInstance().getByPath(callback,query.buildFullUrl(baseApiUrl + "/getServicePage.json"), ServiceDatav3.class);
    }

    /**
     * 获取个人，他人信息
     */
    public static void getPersonalInfo(String otherUserId, Callback<PersonalInfoResp> callback) {

        // Without otherUserId, only type=me is sent; with one, otherUserId and type=other are sent
        // together.
        QueryUtil query = new QueryUtil();
        if(!TextUtils.isEmpty(otherUserId)) {
            query.add("otherUserId", otherUserId);
            query.add("type", "other");
        }else {
            query.add("type", "me");
        }
        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/personalCenter/getPersonalInfo.json"), PersonalInfoResp.class);

    }

    /**
     * 获取慧眼详情
     */
    public static void fetchHawkEyeDetail(String id, Callback<HawkEye> callback) {

        // parkId comes from the stored current park and id is always added.
        QueryUtil query = new QueryUtil();
        query.add("parkId", PrefUtil.getCurrentPark().id);
        query.add("id", id);

        CCPlusAPI.getInstance().getByPath(callback,query.buildUrl(baseApiUrl + "/hawkEye/getHawkEyeDetail.json"), HawkEye.class);
    }
}

/*
 * Carries one push message: its id, type, title, user id and friend id. The string constants are
 * type names that callers can compare the type field against.
 */
package com.valvanor.ccplus.model;

/**
 * @Description: 推送消息实体对象
 */
public class PushMsg1 extends BaseModel {
    /**
     * ACTIVITY and TOPIC are plain names without a description.
     */
    public static final String ACTIVITY = "Activity";
    /** 意见反馈 **/
    public static final String FEEDBACK = "ProblemFeedBack";
    /** 加好友 */
    public static final String APPLY_FRIEND = "applyforFriend";
    /** 扫描二维码添加 */
    public static final String QR_FRIEND = "qrFriend";
    /** 同意好友请求 */
    public static final String ACCEPT_FRIEND = "acceptFriend";
    /** 删除好友 */
    public static final String DEL_FRIEND = "delFriend";

    public static final String TOPIC = "Topic";

    /** 常用应用 */
    public static final String APPS = "YY";
    /** 账单提醒 */
    public static final String BILLS = "DD";
    /** 动态 */
    public static final String NEWSFEED = "DT";


    /** 举报  */
    public static final String ActivityReport = "ActivityReport";
    /**
     * The four report names equal the constant names of ReportModel.Type exactly, so Type.X.name()
     * matches the constant of the same name here.
     */
    public static final String ActivityCommentReport = "ActivityCommentReport";
    public static final String TopicReport = "TopicReport";
    public static final String TopicCommentReport = "TopicCommentReport";

    /**
     * userId and friendId are plain strings filled from the payload, and no code here sets them.
     */
    public String userId;
    public String             id;
    public String             type;
    public String             title;
    public String friendId;


}

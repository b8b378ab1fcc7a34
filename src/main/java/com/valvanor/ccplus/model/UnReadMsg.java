/*
 * Unread-notification counts from the server, one int per category, with sums for different
 * badges. Each sum adds a fixed subset: with DT=1, Activity=2, Topic=3 and the rest 0, the SNS
 * count is 5, the park count 1 and the active count 6.
 */
package com.valvanor.ccplus.model;

public class UnReadMsg extends BaseModel {
    public UnReadCount NotifyCount;
    public boolean result;
    public String errormsg;

    /**
     * Not a static class, so an instance exists only inside a UnReadMsg; DD and YY are part of
     * none of the sums below.
     */
    public class UnReadCount extends BaseModel {
        public int DD;
        public int YY;//应邀
        public int DT;//快务通知
        /**
         * 圈子评论或点赞通知
         */
        public int Activity;
        /**
         * 圈子动态通知
         */
        public int Topic;
        public int ProblemFeedBack;
        public int TopicReport;
        public int ActivityReport;
        public int TopicCommentReport;
        public int ActivityCommentReport;

        public int getSNSUnreadCount() {
            return Activity + Topic;
        }

        public int getParkUnreadCount() {
            return DT + ProblemFeedBack + ActivityCommentReport + ActivityReport + TopicCommentReport + TopicReport;
        }
        public int getActiveUnreadCount()
        {
            // Always equals getSNSUnreadCount plus getParkUnreadCount; the ints are added with no
            // overflow check.
            return DT + Activity + Topic + ProblemFeedBack + ActivityCommentReport + ActivityReport + TopicCommentReport + TopicReport;
        }
    }
}

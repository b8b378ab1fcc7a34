/*
 * Wraps the unread-message list of a response: Gson fills unReadMessageList from the JSON key
 * myMsg, and the accessors pass that Group through unchanged.
 */
package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @类名 UnReadMessageResult
 * @说明 未读消息返回结果实体类
 */
public class UnReadMessageResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("myMsg")
    private Group<NotificationMessageEntity> unReadMessageList;

    public Group<NotificationMessageEntity> getUnReadMessageList() {
        return unReadMessageList;
    }

    public void setUnReadMessageList(Group<NotificationMessageEntity> unReadMessageList) {
        this.unReadMessageList = unReadMessageList;
    }

}

/*
 * Describes one group: its name, description, id, huanxinGroupId, begin and invalid times as text,
 * a status code, and its members as a Group of GroupMember. All state is private and reached
 * through getters and setters that store and return the same references unchanged.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class GroupInfo implements SnsType, Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Times are kept as raw strings; nothing here parses them or checks that the begin time comes
     * before the invalid time.
     */
    private String groupBeginTime;
    private String groupDescription;
    private String groupId;
    private String groupInvalidTime;
    /**
     * The getter hands back this same object, so edits made through it change this GroupInfo's
     * member list too.
     */
    private Group<GroupMember> groupMemberList;
    private String groupName;
    private String huanxinGroupId;
    /**
     * An int field starts at 0, so an object built without setStatus reads as status 0.
     */
    private int status;//群状态，1：无效，0：有效。 默认是有效
    public String getGroupBeginTime() {
        return groupBeginTime;
    }
    public void setGroupBeginTime(String groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }
    public String getGroupDescription() {
        return groupDescription;
    }
    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }
    public Group<GroupMember> getGroupMemberList() {
        return groupMemberList;
    }
    public void setGroupMemberList(Group<GroupMember> groupMemberList) {
        this.groupMemberList = groupMemberList;
    }
    public String getGroupInvalidTime() {
        return groupInvalidTime;
    }
    public void setGroupInvalidTime(String groupInvalidTime) {
        this.groupInvalidTime = groupInvalidTime;
    }
    public String getGroupId() {
        return groupId;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public String getGroupName() {
        return groupName;
    }
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    public String getHuanxinGroupId() {
        return huanxinGroupId;
    }
    public void setHuanxinGroupId(String huanxinGroupId) {
        this.huanxinGroupId = huanxinGroupId;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}

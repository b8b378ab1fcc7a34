/*
 * Holds one department as read from a response: its id, name, sort value, status and the members
 * belonging to it, with plain getters and setters.
 */
package com.fenlario.model.address;

import java.util.List;

/**
 * 部门
 */
public class DepartmentResult {
    private String id; // 部门id
    private String name; // 部门名称
    /**
     * Kept as a string, so any ordering on it compares text rather than numbers.
     */
    private String orderIndex; // 排序
    /**
     * Null until set; the setter stores the given list reference itself.
     */
    private List<Member> ownMembers; // 返回的人员

    /**
     * Defaults to 0 when never set.
     */
    private int status; // 状态

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrderIndex() {
        return orderIndex;
    }

    public List<Member> getOwnMembers() {
        return ownMembers;
    }

    public int getStatus() {
        return status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public void setOwnMembers(List<Member> ownMembers) {
        this.ownMembers = ownMembers;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

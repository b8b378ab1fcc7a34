/*
 * Wraps a Group of UserGroup entries held in the package-private field data, returned and replaced
 * as the same reference.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * @类名 UserGroupResult
 * @说明 用户所在群列表结果
 */
public class UserGroupResult implements SnsType, Serializable {
    private static final long serialVersionUID = 1L;
    Group<UserGroup> data;

    public Group<UserGroup> getData() {
        return data;
    }

    public void setData(Group<UserGroup> data) {
        this.data = data;
    }

}

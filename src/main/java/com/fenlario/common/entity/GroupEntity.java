/*
 * Read-only holder for the name of one group a post is visible to.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A user group a post is visible to, as listed in the post's "groupList".
 */
public class GroupEntity implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String groupName;

    public String getGroupName() {
        return groupName;
    }
}

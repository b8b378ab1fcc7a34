/*
 * Read-only holder for the display name of one group member.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * A member of a user group, as listed in the group's "groupMemberList".
 */
public class GroupMember implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }
}

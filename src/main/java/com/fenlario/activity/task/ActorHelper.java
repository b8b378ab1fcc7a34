/*
 * Joins a group of actors into comma-separated strings, one of their ids and one of their names,
 * in the group's iteration order. A null group gives an empty string.
 */
package com.fenlario.activity.task;

import com.fenlario.common.entity.Actor;
import com.fenlario.common.entity.Group;

public class ActorHelper {

    public static String toIdString(Group<Actor> group) {
        StringBuffer sb = new StringBuffer();
        if (group != null && group != null) {
            for (Actor actor : group) {
                // The separator goes before every element except the first, so ids 3 and 7 give
                // "3,7".
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append("" + actor.getId());
            }
        }

        return sb.toString();
    }

    public static String toNameString(Group<Actor> group) {
        StringBuffer sb = new StringBuffer();
        if (group != null && group != null) {
            for (Actor actor : group) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                // StringBuffer appends a null name as the text "null".
                sb.append(actor.getName());
            }
        }

        return sb.toString();
    }
}

/*
 * Adds nothing to ArrayList. The type parameter only names what the parsed list holds.
 */
package com.fenlario.common.entity;

import java.util.ArrayList;

/**
 * A typed list of entities as the server returns them, e.g. "data": [...] parsed into
 * Group<GroupInfo>. It is a plain ArrayList, so Gson fills and writes it like any list.
 */
public class Group<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

}

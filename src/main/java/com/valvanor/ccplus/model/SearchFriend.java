/*
 * Friend search response: a success flag, an error message and the matching Friend list.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class SearchFriend extends BaseModel {

    public String       errorMsg;
    public boolean      result;
    public List<Friend> list;
}

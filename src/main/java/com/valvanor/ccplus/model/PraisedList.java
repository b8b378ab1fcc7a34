/*
 * Response with a success flag, an error message, a file preview URL and a list of TopicUser
 * entries.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class PraisedList extends BaseModel {
    public String         errorMsg;
    public boolean        result;
    public String         filePreviewUrl;
    public List<TopicUser> list;
}

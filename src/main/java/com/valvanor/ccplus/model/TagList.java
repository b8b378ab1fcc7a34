/*
 * Tag list result with a file preview URL and the Tag entries.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class TagList extends BaseResult {
    public String        filePreviewUrl;
    public List<Tag>  list;
}

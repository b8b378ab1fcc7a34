/*
 * Paged result with the total count, the page count and the Subject rows of this page.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;
import java.util.List;

public class SubjectResp extends BaseResult {
    public int           total;
    public int           totalPages;
    public List<Subject> rows;

    /**
     * One subject with a name, a guide, its creator's name, images, a status, a sort index and
     * topic and activity counts. The fixed serialVersionUID keeps serialized copies readable after
     * compatible changes.
     */
    public static class Subject extends BaseModel implements Serializable {
        private static final long serialVersionUID = 8554628861830935300L;
        public String             id;
        public String             name;
        public String             guide;
        public String             realname;
        public String              createTime;
        public String             imagePath;
        public String             imgPath;
        public int                status;
        public int                orderIndex;
        public int                topicCount;
        public int                activityCount;
    }
}

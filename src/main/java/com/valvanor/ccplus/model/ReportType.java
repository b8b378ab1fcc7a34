/*
 * Result listing report categories, each with an id and a type name.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ReportType extends BaseResult {

    public List<TypeEntity> list;

    public static class TypeEntity {
        public String id;
        public String typeName;
    }
}

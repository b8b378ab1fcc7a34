/*
 * Service list response: a success flag and the ServiceItem entries.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class ServiceList extends BaseModel {
    public boolean result;
    public List<ServiceItem> list;
}

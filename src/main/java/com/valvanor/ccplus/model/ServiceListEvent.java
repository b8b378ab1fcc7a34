/*
 * Passes either a new ServiceItem list or a refresh flag to its listeners.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 负责添加、删除后更新
 */
public class ServiceListEvent {

    /**
     * Leaves refresh at its default of true.
     */
    public ServiceListEvent(List<ServiceItem> data){
        this.data = data;
    }

    /**
     * Leaves data null, so only refresh carries meaning.
     */
    public ServiceListEvent(boolean b) {
        refresh = b;
    }

    public List<ServiceItem> data;
    public boolean refresh = true;
}

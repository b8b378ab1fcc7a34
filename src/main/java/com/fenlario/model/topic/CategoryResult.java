/*
 * Wraps a Group of Category read from the key docCategory, which is the field name itself; the
 * field is null when the response omits it.
 */
package com.fenlario.model.topic;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/**
 * 类别
 */
public class CategoryResult implements SnsType, Serializable {

    private static final long serialVersionUID = -8227290861128946849L;
    private Group<Category> docCategory;

    public Group<Category> getDocCategory() {
        return docCategory;
    }

    public void setDocCategory(Group<Category> docCategory) {
        this.docCategory = docCategory;
    }

}

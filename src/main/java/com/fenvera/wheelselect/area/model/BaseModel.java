/*
 * Gives subclasses toJson, which serializes instance fields through Gson.
 */
package com.fenvera.wheelselect.area.model;

import com.google.gson.Gson;

public class BaseModel {
    public String toJson() {
        return new Gson().toJson(this);
    }
}

/*
 * Empty base for event classes, which inherit JSON serialization and toString from BaseModel.
 */
package com.valvanor.ccplus.model;

public class BaseEvent extends BaseModel {
}

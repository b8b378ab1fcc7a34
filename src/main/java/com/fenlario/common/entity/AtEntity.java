/*
 * Marks a mention span by start and end positions, with an optional id and text. The three
 * constructors set different subsets of the fields, leaving id at 0 and atContent null when those
 * are not passed.
 */
package com.fenlario.common.entity;

import com.valvanor.ccplus.model.BaseModel;

public class AtEntity extends BaseModel {
	public int start;
	public int end;
	/**
	 * Stays 0 unless the three-int constructor is used.
	 */
	public int id=0;
	public String atContent;

	public AtEntity(int start, int end) {
		this.start = start;
		this.end = end;
	}
	public AtEntity(int id, int start, int end) {
		this.id = id;
		this.start = start;
		this.end = end;
	}
	public AtEntity(int start, int end, String content){
		this.start = start;
		this.end = end;
		atContent = content;
	}

}

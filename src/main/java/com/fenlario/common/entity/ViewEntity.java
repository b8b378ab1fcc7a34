/*
 * Pairs an Android View with any data object; both fields are public and mutable.
 */
package com.fenlario.common.entity;

import android.view.View;

/**
 * View对应的实体
 */
public class ViewEntity {
	public View view;
	public Object data;

	public ViewEntity(View view, Object data) {
		this.view = view;
		this.data = data;
	}
}

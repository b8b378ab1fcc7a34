/*
 * Callback with the same three parameters as Activity.onActivityResult, so results can be
 * forwarded to implementers.
 */
package com.fenlario.common;

import android.content.Intent;

/**
 * 类说明：2级Activity能接受1级Activity中的onActivityResult消息的标识
 * 
 */
public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode, int resultCode, Intent data);
}

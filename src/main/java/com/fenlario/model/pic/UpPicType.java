package com.fenlario.model.pic;

import java.io.Serializable;

public enum UpPicType implements Serializable {

	/**
	 * Constant names may be stored or sent as strings, so do not rename them.
	 */
	huodong,//活动
	topic,//话题
	share,//分享
	task,//工作（任务）
	article,//文章
	subscribe,//订阅号
	reception,
	dorm,
	leave,
	metting,
	other
	
}

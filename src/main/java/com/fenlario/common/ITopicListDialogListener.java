package com.fenlario.common;

/**
 * 管理后台：类型列表在Activity中点击的回调
 */
public interface ITopicListDialogListener {
	/**
	 * 选择类型列表回调
	 */
	void onTopicDialogResult(int topicType, String topicName, int topicId);
}

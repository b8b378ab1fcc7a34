package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * Serializable but declares no serialVersionUID, so the JVM computes one from the class shape and
 * any field change breaks older serialized data.
 */
public class FailContentInfo implements Serializable {
	/*
	 *	statuses表字段信息 失败信息
	 */
	//位置
	public String place;
	//职业
	public String job;
	//个人个性签名
	public String myText;
	//消息id
	public String rowid;
	//URL图片
	public String urlImg;
	//发表信息人小头像地址
	public String shortUrlImg;
    //发表信息人大头像地址
	public String profileImageUrl;
    //发表信息人名称
	public String username;
    //发表信息人id
	public Long userid;
	//手机地址，用于发表信息时传值
	public String phoneAddress;
	public String regindate;
	public String chooseType;


}

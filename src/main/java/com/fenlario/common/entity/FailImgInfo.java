/*
 * Pairs a new file name with a file path; the no-argument constructor leaves both null for callers
 * to fill in.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

public class FailImgInfo implements Serializable {
	
	/*
	 * 将经过缩小处理过的图片重新命名 然后再走发表接口
	 */
	public String newName;
	public String filepath;
    public FailImgInfo(){}
    public FailImgInfo(String newName,String filepath){
    	this.newName = newName;
    	this.filepath = filepath;
    }
}

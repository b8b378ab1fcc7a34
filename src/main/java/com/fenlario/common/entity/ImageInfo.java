/*
 * Describes one local image on top of BaseModel: its id, absolute path, selection state, upload
 * result path, a new path, crop data and a tag list. _id, _data, newPath, crop_data and mTagList
 * are public, so callers may bypass the accessors.
 */
package com.fenlario.common.entity;

import com.valvanor.ccplus.model.BaseModel;
import com.valvanor.ccplus.model.FreshModels;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本地图片信息类
 * 
 */
public class ImageInfo extends BaseModel implements Serializable{
	/**
	 * 图片文件ID
	 */
	public String _id; 
	/**
	 * 图片绝对路径
	 */
	public String _data;
	
	/**
	 * A primitive boolean, so a new image starts unselected until setChecked(true) is called.
	 */
	private boolean isChecked;//是否选中状态
	
	private String  serverPath;//图片上传路径返回

	/**
	 * 新的路径
	 */
	public String newPath;
	
	//剪裁图片Data
	public String crop_data;
	
	//标签
	public ArrayList<FreshModels.Label> mTagList;
	
	private static final long serialVersionUID = -2729424338787475013L;

	public String getNewPath() {
		return newPath;
	}

	public String getServerPath() {
		return serverPath;
	}

	public String get_data() {
		return _data;
	}

	public String get_id() {
		return _id;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setNewPath(String newPath) {
		this.newPath = newPath;
	}

	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}

	public void set_data(String _data) {
		this._data = _data;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	@Override
	public String toString() {
		return "ImageInfo [_id=" + _id + ", _data=" + _data + "]";
	}
	
}

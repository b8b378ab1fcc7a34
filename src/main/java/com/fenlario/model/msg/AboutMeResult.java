/*
 * Holds the Group of AboutMeEntity items parsed from a response. The list is read from the JSON
 * key mobileTaskToReadVoList rather than from the field name.
 */
package com.fenlario.model.msg;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class AboutMeResult  implements SnsType, Serializable{

	private static final long serialVersionUID = 1L;
	@SerializedName("mobileTaskToReadVoList")
	private Group<AboutMeEntity> aboutMelist;

	public Group<AboutMeEntity> getAboutMelist() {
		return aboutMelist;
	}

	public void setAboutMelist(Group<AboutMeEntity> aboutMelist) {
		this.aboutMelist = aboutMelist;
	}
}

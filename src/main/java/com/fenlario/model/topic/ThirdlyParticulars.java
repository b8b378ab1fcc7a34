/*
 * Plain Serializable bean for a third-level learning item. It holds title, intro, image, release
 * date, author, file path, site and version as text, a boxed Long id, and lists of accessories and
 * of the people who liked and collected it. The two people lists are created on first read, so
 * their getters never return null, while accessoryList has no such default.
 */
package com.fenlario.model.topic;

import com.fenlario.model.library.Accessory;
import com.fenlario.model.library.OnestopMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 3级页面可学习实体类
 */

public class ThirdlyParticulars implements Serializable {

	private static final long serialVersionUID = 7277610758252011999L;

	private List<OnestopMember> praisePeople;
	private List<OnestopMember> collectPeople;
	private List<Accessory> accessoryList;
	private String title;
	private String intro;
	/**
	 * id is a boxed Long, so it can be null, and unboxing it into a long throws
	 * NullPointerException when unset.
	 */
	private Long id;
	private String photoUrl;
	private String releaseDate;
	private String userName;
	private String filePath;
	private String site;
	private String version;
	public List<Accessory> getAccessoryList() {
		return accessoryList;
	}
	public List<OnestopMember> getCollectPeople() {
		// The empty list is stored in the field, not just returned, so items a caller adds to it
		// stay on this object; the same holds for getPraisePeople.
		if (collectPeople == null) {
			collectPeople = new ArrayList<OnestopMember>();
		}
		return collectPeople;
	}
	public String getFilePath() {
		return filePath;
	}
	public Long getId() {
		return id;
	}
	public String getIntro() {
		return intro;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public List<OnestopMember> getPraisePeople() {
		if (praisePeople == null) {
			praisePeople = new ArrayList<OnestopMember>();
		}
		
		return praisePeople;
	}
	public String getReleaseDate() {
		return releaseDate;
	}
	public String getSite() {
		return site;
	}
	public String getTitle() {
		return title;
	}
	public String getUserName() {
		return userName;
	}
	public String getVersion() {
		return version;
	}
	public void setAccessoryList(List<Accessory> accessoryList) {
		this.accessoryList = accessoryList;
	}
	/**
	 * Passing null here only clears the field; the next getCollectPeople call replaces it with a
	 * fresh empty list.
	 */
	public void setCollectPeople(List<OnestopMember> collectPeople) {
		this.collectPeople = collectPeople;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setPraisePeople(List<OnestopMember> praisePeople) {
		this.praisePeople = praisePeople;
	}
	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}

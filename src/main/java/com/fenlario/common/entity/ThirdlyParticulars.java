/*
 * Serializable holder for a document's details: title, creator, release date, summary, file path,
 * id, entry site, version and picture URL, plus lists of praising members, collecting members and
 * attachments. The getters for the two member lists create those lists lazily and never return
 * null, while the attachment getter returns null when no list was set.
 */
package com.fenlario.common.entity;

import com.fenlario.model.library.Accessory;
import com.fenlario.model.library.OnestopMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class ThirdlyParticulars implements Serializable {

    /**
     * Changing this fixed value makes previously serialized instances fail to deserialize. With
     * default Java serialization, each element in the three lists must itself be Serializable, or
     * writing fails with NotSerializableException.
     */
    private static final long serialVersionUID = 7277610758252011999L;

    //标题
    private String title;
    //创建者
    private String userName;
    //创建日期
    private String releaseDate;
    //内容简介
    private String intro;
    //文件路径
    private String filePath;
    //文档ID
    private Long id;
    //入口
    private String site;
    //版本
    private String version;
    //图片url
    private String photoUrl;
    //赞用户
    private List<OnestopMember> praisePeople;
    //收藏用户
    private List<OnestopMember> collectPeople;
    //附件列表
    private List<Accessory> accessoryList;

    public List<Accessory> getAccessoryList() {
        return accessoryList;
    }

    public void setAccessoryList(List<Accessory> accessoryList) {
        this.accessoryList = accessoryList;
    }

    /**
     * Replaces a null list with a new empty ArrayList and keeps it in the field, so elements added
     * to the returned list stay in this object. After setCollectPeople(null), the next call builds
     * a fresh empty list.
     */
    public List<OnestopMember> getCollectPeople() {
        if(null == collectPeople){
            collectPeople = new ArrayList<OnestopMember>();
        }
        return collectPeople;
    }

    public void setCollectPeople(List<OnestopMember> collectPeople) {
        this.collectPeople = collectPeople;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * id is a boxed Long, so this returns null until it is set, and unboxing that result to a long
     * throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Uses the same lazy creation as getCollectPeople, so getPraisePeople().add(member) works on a
     * new object without a null check.
     */
    public List<OnestopMember> getPraisePeople() {
        if(null == praisePeople){
            praisePeople = new ArrayList<OnestopMember>();
        }
        return praisePeople;
    }

    public void setPraisePeople(List<OnestopMember> praisePeople) {
        this.praisePeople = praisePeople;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

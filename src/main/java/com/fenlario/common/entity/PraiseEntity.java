package com.fenlario.common.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson maps the JSON keys "userid", "praisetime" and "shareid" onto these camelCase fields.
 * Removing the annotations leaves those fields null after parsing.
 */
public class PraiseEntity implements SnsType, Serializable {

    private static final long serialVersionUID = 1L;
    
    
    @SerializedName("userid")
    private String userId; // 用户id
    
    /**
     * id has no annotation, so it maps from the JSON key "id" and stays 0 when that key is absent.
     */
    private int id;// id
    
    @SerializedName("praisetime")
    private String praiseTime;// 点赞时间
    
    @SerializedName("shareid")
    private String shareId;// 发表信息id 
    
    /**
     * 
     * @param userId 用户id
     * @param shareId 发表信息id
     * @param praiseTime 点赞时间
     */
    public PraiseEntity(String userId, String shareId,String praiseTime) {
        super();
        this.userId = userId;
        this.shareId = shareId;
        this.praiseTime = praiseTime;
    }
    
    /**
     * Needed as a no-argument constructor for frameworks that instantiate the class reflectively.
     */
    public PraiseEntity() {
        super();
    }


    /** 
     * 获取用户id
     * @return userId  用户id
     */ 
    public String getUserId() {
        return userId;
    }

    /** 
     * 设置用户id
     * @param userId  用户id
     */ 
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 
     * 获取id
     * @return id  id
     */ 
    public int getId() {
        return id;
    }

    /** 
     * 设置id
     * @param id  id
     */ 
    public void setId(int id) {
        this.id = id;
    }

    /** 
     * 获取发表信息id
     * @return shareId  发表信息id
     */ 
    public String getShareId() {
        return shareId;
    }

    /** 
     * 设置发表信息id
     * @param shareId  发表信息id
     */ 
    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    /** 
     * 获取点赞时间
     * @return praiseTime  点赞时间
     */ 
    public String getPraiseTime() {
        return praiseTime;
    }

    /** 
     * 设置点赞时间
     * @param praiseTime  点赞时间
     */ 
    public void setPraiseTime(String praiseTime) {
        this.praiseTime = praiseTime;
    }


}

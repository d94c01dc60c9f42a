/*
 * Holds the values of one entry in the circle fragment's list: ten strings and two flags, all set
 * together by the constructor and each readable and replaceable through its own getter and setter.
 * No field is checked or converted, so whatever the caller passes, including null, is returned as
 * is.
 */
package com.galtevan.shequ.adapter;

/****************************************
 * 圈子Fragment子Itme的值
 */
public class ThreeFragment_Itme {
    private String UserImg;
    private String name;
    /**
     * Counts are kept as text, so a caller that wants to add to them must parse them first and
     * write the new value back through the setter.
     */
    private String ReplyCount; //评论数
    private String LikeCount; //点赞数
    private String CreateTime;
    private String Annex;
    private String Content;
    private String TypeId;
    private String Id;
    private String StaffId;
    /**
     * Unlike the text fields, these two flags are read through is_dianzhan() and is_Xianshi()
     * rather than get-style methods.
     */
    private boolean Is_dianzhan;
    private boolean Is_Xianshi;
    public boolean is_Xianshi() {
        return Is_Xianshi;
    }

    public void setIs_Xianshi(boolean is_Xianshi) {
        Is_Xianshi = is_Xianshi;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public boolean is_dianzhan() {
        return Is_dianzhan;
    }

    public void setIs_dianzhan(boolean is_dianzhan) {
        Is_dianzhan = is_dianzhan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
    }

    public String getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(String replyCount) {
        ReplyCount = replyCount;
    }

    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getAnnex() {
        return Annex;
    }

    public void setAnnex(String annex) {
        Annex = annex;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Ten of the parameters are Strings in a fixed order, so swapping two of them still compiles
     * but stores each value in the wrong field; the two booleans come last, Is_dianzhan first and
     * Is_Xianshi second.
     */
    public ThreeFragment_Itme(String userImg, String name, String replyCount, String likeCount, String createTime, String annex, String content, String typeId, String id, String staffId, boolean isdianzhan,boolean isxianshi) {
        UserImg = userImg;
        this.name = name;
        ReplyCount = replyCount;
        LikeCount = likeCount;
        CreateTime = createTime;
        Annex = annex;
        Content = content;
        TypeId = typeId;
        Id = id;
        StaffId = staffId;
        Is_dianzhan = isdianzhan;
        Is_Xianshi = isxianshi;
    }
}

/*
 * Holds one detail record of a post as six text fields, all set at once by the constructor and
 * each readable and replaceable through a getter and setter, with no checking or conversion.
 */
package com.galtevan.shequ.adapter;

/**
 * 帖子详情的点赞和评论
 */

public class TieZi_XiangQing_itme {
    private String CreateTime;
    private String Annex;
    private String Content;
    private String TypeId;
    private String Id;
    private String StaffId;

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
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
     * Every parameter is a String, so callers must keep this exact order; a swapped pair compiles
     * but files the values under the wrong fields.
     */
    public TieZi_XiangQing_itme(String createTime, String annex, String content, String typeId, String id, String staffId) {
        CreateTime = createTime;
        Annex = annex;
        Content = content;
        TypeId = typeId;
        Id = id;
        StaffId = staffId;
    }
}

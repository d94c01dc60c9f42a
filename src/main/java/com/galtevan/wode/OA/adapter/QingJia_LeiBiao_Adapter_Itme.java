/*
 * Holds one row of a list response as eleven strings set through the constructor, each with a
 * getter and a setter that do no checks or conversion.
 */
package com.galtevan.wode.OA.adapter;

public class QingJia_LeiBiao_Adapter_Itme {
    private String Id;
    private String TypeName;
    private String BeginTime;
    private String Name;
    private String Avatar;
    private String EndTime;
    private String DaysOfLeave;
    private String Cause;
    /**
     * The detail screen splits its own ImgUrl value on commas, so the value may hold several URLs.
     */
    private String ImgUrl;
    private String CreateTime;
    /**
     * Status code read by QingJia_LeiBiao_Adapter, which labels "0" to "3"; the detail screen
     * hides its approval input for "2" and "3".
     */
    private String IsSatte;

    /**
     * Arguments are positional and all String, so swapping two still compiles but fills the wrong
     * fields; the order is id, type name, begin time, name, avatar, end time, days, cause, image
     * URLs, creation time, status.
     */
    public QingJia_LeiBiao_Adapter_Itme(String id, String typeName, String beginTime, String name, String avatar, String endTime, String daysOfLeave, String cause, String imgUrl, String createTime, String isSatte) {
        Id = id;
        TypeName = typeName;
        BeginTime = beginTime;
        Name = name;
        Avatar = avatar;
        EndTime = endTime;
        DaysOfLeave = daysOfLeave;
        Cause = cause;
        ImgUrl = imgUrl;
        CreateTime = createTime;
        IsSatte = isSatte;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDaysOfLeave() {
        return DaysOfLeave;
    }

    public void setDaysOfLeave(String daysOfLeave) {
        DaysOfLeave = daysOfLeave;
    }

    public String getCause() {
        return Cause;
    }

    public void setCause(String cause) {
        Cause = cause;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getIsSatte() {
        return IsSatte;
    }

    public void setIsSatte(String isSatte) {
        IsSatte = isSatte;
    }
}

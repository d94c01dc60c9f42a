/*
 * Holds one approval record as ten strings. They are filled through the constructor and can be
 * read or replaced one at a time through getters and setters. It does no parsing or checking of
 * its own.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_pigai;

public class ShenPi_PiGai_itme {
    //批改审批专用类

    private String Id;//    Id
    private String Title;
    private String Content;
    private String ImgUrl;
    private String FileUrl;
    /**
     * Kept as a string, so callers compare it with string codes such as "0" rather than with
     * numbers.
     */
    private String IsState;//    0 未处理 1处理中  2审核通过  3审核不通过
    private String CreateTime;//    时间
    private String Name;//    姓名
    private String Avatar;//    头像
    private String DName;

    /**
     * Parameters follow the order of the field declarations, so a caller passing parsed values
     * must keep that order; all ten are stored as given, null included.
     */
    public ShenPi_PiGai_itme(String id, String title, String content, String imgUrl, String fileUrl, String isState, String createTime, String name, String avatar, String DName) {
        Id = id;
        Title = title;
        Content = content;
        ImgUrl = imgUrl;
        FileUrl = fileUrl;
        IsState = isState;
        CreateTime = createTime;
        Name = name;
        Avatar = avatar;
        // this. is needed only here, because this parameter has exactly the field's name; the
        // other parameters differ from their fields by letter case.
        this.DName = DName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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

    public String getDName() {
        return DName;
    }

    public void setDName(String DName) {
        this.DName = DName;
    }
}

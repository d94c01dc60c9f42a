/*
 * Holds one approval record from the list response. All values are kept as strings, filled from
 * the JSON keys RowNumber, Id, Title, Content, ImgUrl, FileUrl, IsState and CreateTime.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

public class ShenPi_JiLu_itme {
    private String RowNumber;
    /**
     * Record key; tapping a row passes it to the detail screen as the "id" extra.
     */
    private String Id;
    private String Title;
    private String Content;
    /**
     * Stored here, but the list row does not show it; the detail screen reads image and file
     * values from its own response.
     */
    private String ImgUrl;
    private String FileUrl;
    /**
     * Status code; the list adapter labels "0" to "3" and leaves other codes unlabeled.
     */
    private String IsState;
    /**
     * Shown as received, without parsing.
     */
    private String CreateTime;

    /**
     * The call in ShenPi_JiLu must pass arguments in this order. Every argument is a String, so
     * swapped arguments would still compile.
     */
    public ShenPi_JiLu_itme(String rowNumber, String id, String title, String content, String imgUrl, String fileUrl, String isState, String createTime) {
        RowNumber = rowNumber;
        Id = id;
        Title = title;
        Content = content;
        ImgUrl = imgUrl;
        FileUrl = fileUrl;
        IsState = isState;
        CreateTime = createTime;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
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
}

/*
 * Keeps one record as nine text fields, set together by the constructor and read or replaced
 * through getters and setters; nothing is validated or parsed, so the video address, image and
 * counts stay exactly as given.
 */
package com.galtevan.shequ.adapter;

public class ZaiXianXueXi_Itme { //在线学习数据
    private String Id;
    private String Title;
    private String VideoAddress;
    private String CreatePeople;
    private String CreateTime;
    /**
     * The reply count is text like the rest, so arithmetic on it needs a parse by the caller.
     */
    private String ReplyCount;
    private String Image;
    private String Type;
    private String Content;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(String replyCount) {
        ReplyCount = replyCount;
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

    public String getVideoAddress() {
        return VideoAddress;
    }

    public void setVideoAddress(String videoAddress) {
        VideoAddress = videoAddress;
    }

    public String getCreatePeople() {
        return CreatePeople;
    }

    public void setCreatePeople(String createPeople) {
        CreatePeople = createPeople;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * The constructor order differs from the getter order: id, title, videoAddress, createPeople,
     * createTime, replyCount, image, type, content; since every parameter is a String, a misplaced
     * argument compiles and lands in the wrong field.
     */
    public ZaiXianXueXi_Itme(String id, String title, String videoAddress, String createPeople, String createTime, String replyCount, String image, String type, String content) {
        Id = id;
        Title = title;
        VideoAddress = videoAddress;
        CreatePeople = createPeople;
        CreateTime = createTime;
        ReplyCount = replyCount;
        Image = image;
        Type = type;
        Content = content;
    }
}

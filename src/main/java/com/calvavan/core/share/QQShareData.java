/*
 * Holds the name, image URL, link, title and description of a QQ share. This class only has
 * setters, so nothing can be read back through it.
 */
package com.calvavan.core.share;

/**
 * QQ分享内容
 */
public class QQShareData {
    private String name;
    private String imageUrl;
    private String url;
    private String title;
    private String desc;

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

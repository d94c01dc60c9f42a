/*
 * Holds one image URL, set at construction and read through getImageUrl.
 */
package com.galtevan.shangcheng;

public class Picture {
    private String imageUrl;

    public Picture(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

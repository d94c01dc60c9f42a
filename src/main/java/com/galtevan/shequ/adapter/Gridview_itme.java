/*
 * Holds one image string for a grid cell, set once in the constructor.
 */
package com.galtevan.shequ.adapter;

public class Gridview_itme {
    private String img;

    public Gridview_itme(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}

/*
 * Holds one attachment's title, size and path strings, set in the constructor and read-only
 * afterwards. ShenPi_tijiao fills them with the file name, its byte count and the upload reply.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao;

public class shenpi_wenjian_itme {
    private String title, size, path;

    public shenpi_wenjian_itme(String title, String size, String path) {
        this.title = title;
        this.size = size;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }
}

/*
 * Holds one attachment entry string, which the file list adapter reads and which is passed on when
 * a file is opened.
 */
package com.galtevan.wode.OA.shenpi_xinxi_tijiao.shenpi_jilu;

public class Files_itme {
    private String path;

    public Files_itme(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPsth(String path) {
        this.path = path;
    }
}

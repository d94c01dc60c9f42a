/*
 * Attachment record that LitePal can store, which CraftsmanApplication initialises. It holds the
 * server path, the local path, the name and a downloaded flag.
 */
package com.galtevan.dingdan;

import org.litepal.crud.LitePalSupport;

/**
 * 订单附件: 服务器地址、本地路径、名称、是否已下载
 */
public class FileBean extends LitePalSupport {
    private String servicePath;
    private String path;
    private String name;
    /**
     * Selects the button label in FileAdapter.
     */
    private boolean download;

    public String getServicePath() {
        return servicePath;
    }

    public void setServicePath(String servicePath) {
        this.servicePath = servicePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    @Override
    public String toString() {
        // Prints all four fields, including nulls, for logging.
        return "FileBean{servicePath='" + servicePath + "', path='" + path + "', name='" + name + "', download=" + download + "}";
    }
}

/*
 * Holds five strings: name, time, title, id and isSee. isSee is the only field with a setter, so
 * it alone can change after construction.
 */
package com.galtevan.shequ.bean;

public class XiaoXiZhongXin_itme {
    private String name, time, title, id, isSee;

    public XiaoXiZhongXin_itme(String name, String time, String title, String id, String isSee) {
        this.name = name;
        this.time = time;
        this.title = title;
        this.id = id;
        this.isSee = isSee;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getIsSee() {
        return isSee;
    }

    public void setIsSee(String isSee) {
        this.isSee = isSee;
    }
}

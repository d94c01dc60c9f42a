/*
 * Groups five strings, title, time, name, number and type, that are given once to the constructor
 * and exposed only through getters, so an instance cannot change after it is built.
 */
package com.galtevan.wode.paidanzhishu;

public class CaifuZhi_itme {
    private String title, time, name, number, type;

    public CaifuZhi_itme(String title, String time, String name, String number, String type) {
        this.title = title;
        this.time = time;
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }
}

/*
 * Holds three strings, name, time and addres, fixed at construction and read through getters. It
 * has no setters, so an instance never changes.
 */
package com.galtevan.wode.OA.adapter;

public class QianDao_itme {
    private String name, time, addres;

    public QianDao_itme(String name, String time, String addres) {
        this.name = name;
        this.time = time;
        this.addres = addres;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getAddres() {
        return addres;
    }
}

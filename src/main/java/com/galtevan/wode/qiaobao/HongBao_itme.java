/*
 * Holds jine, number, type and id strings from its constructor. Only type can change later,
 * through setType, so the other three stay as first given.
 */
package com.galtevan.wode.qiaobao;

public class HongBao_itme {
    private String jine, number, type, id;

    public HongBao_itme(String jine, String number, String type, String id) {
        this.jine = jine;
        this.number = number;
        this.type = type;
        this.id = id;
    }

    public String getJine() {
        return jine;
    }

    public String getNumber() {
        return number;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }
}

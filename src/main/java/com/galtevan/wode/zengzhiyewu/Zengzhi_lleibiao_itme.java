/*
 * Bundles five strings, number, time, type, zhuangtai and remarks, passed to the constructor in
 * that order. The fields have only getters, so an instance never changes after it is created.
 */
package com.galtevan.wode.zengzhiyewu;

public class Zengzhi_lleibiao_itme {
    private String number, time, type, zhuangtai, remarks;

    public Zengzhi_lleibiao_itme(String number, String time, String type, String zhuangtai, String remarks) {
        this.number = number;
        this.time = time;
        this.type = type;
        this.zhuangtai = zhuangtai;
        this.remarks = remarks;
    }

    public String getNumber() {
        return number;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getZhuangtai() {
        return zhuangtai;
    }

    public String getRemarks() {
        return remarks;
    }
}

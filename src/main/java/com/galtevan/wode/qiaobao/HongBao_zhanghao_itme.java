/*
 * One withdrawal account row holding a mode name and mode id, the account number shown in the
 * lists, the server record Id used for deletion, and a checked flag used by the selection adapter.
 */
package com.galtevan.wode.qiaobao;

public class HongBao_zhanghao_itme {


    /*
     *
     * item类
     */
    private String name;
    private String id;
    private String zhanghao;
    private String ids;
    /**
     * Selection state: set by the constructor and toggled by the selection adapter.
     */
    private boolean che;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public HongBao_zhanghao_itme(String name, String id, String zhanghao, String ids,boolean che) {
        this.name = name;
        this.id = id;
        this.zhanghao = zhanghao;
        this.ids=ids;
        this.che=che;

    }

    /**
     * This constructor leaves ids null, so getIds returns null for such a row.
     */
    public HongBao_zhanghao_itme(String name, String id, String zhanghao,boolean che) {
        this.name = name;
        this.id = id;
        this.zhanghao = zhanghao;
        this.che=che;

    }

    public boolean isChe() {
        return che;
    }

    public void setChe(boolean che) {
        this.che = che;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getZhanghao() {
        return zhanghao;
    }

    public void setZhanghao(String zhanghao) {
        this.zhanghao = zhanghao;
    }
}

/*
 * Value holder for a name, an id and a boolean flag. Only the flag can change after construction.
 */
package com.galtevan.adapter;

public class Login_smrz_itme {
    private String name, id;
    private boolean is_true;

    public Login_smrz_itme(String name, String id, boolean is_true) {
        this.name = name;
        this.id = id;
        this.is_true = is_true;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean is_true() {
        return is_true;
    }

    public void setIs_true(boolean is_true) {
        this.is_true = is_true;
    }
}

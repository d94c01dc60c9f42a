/*
 * Holds one row's id, name and code as plain strings, all set by the constructor and changeable
 * through setters; Shibai_Apapter reads only the name.
 */
package com.galtevan.dingdan;

public class Shibai_Apapter_Itme {
    private String Id,Name,Code;

    public Shibai_Apapter_Itme(String id, String name, String code) {
        Id = id;
        Name = name;
        Code = code;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getId() {

        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}

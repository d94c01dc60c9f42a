/*
 * Holds a test paper's display name and number; XueXi_TiKu stores the paper's Id as number and
 * passes it on as TestPaperId.
 */
package com.galtevan.shequ.adapter;

public class XueXi_TiKu_Itme {
    private String name, number;

    public XueXi_TiKu_Itme(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}

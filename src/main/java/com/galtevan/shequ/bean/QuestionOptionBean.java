/*
 * Holds one answer option; XueXi fills name from the option's Mark and description from its
 * CContent.
 */
package com.galtevan.shequ.bean;

public class QuestionOptionBean {
    private String name, description;

    public QuestionOptionBean(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Plain data holder for a skill: an integer id, a name and a list of fastjson objects, with
 * getters and setters.
 */
package com.galtevan.view.activity.user;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SkillBean {
    private int id;
    private String name;
    /**
     * Starts as an empty list, so getJsonArray returns a non-null list until setJsonArray is given
     * null.
     */
    private List<JSONObject> jsonArray = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<JSONObject> getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(List<JSONObject> jsonArray) {
        this.jsonArray = jsonArray;
    }
}

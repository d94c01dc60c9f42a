/*
 * Reuses the grabbed-order list and replaces only the state label, mapping the numeric State field
 * to a label.
 */
package com.galtevan.adapter;

import android.app.Activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 已报价订单, State: 0 进行中 1 成功 2 失败
 */
public class AlreadyOfferAdapter extends AlreadyGrabAdapter {
    private static final String[] STATES = {"进行中", "成功", "失败"};

    public AlreadyOfferAdapter(JSONArray datas, Activity context) {
        super(datas, context);
    }

    @Override
    protected String stateName(JSONObject jsonObject) {
        int state = jsonObject.getIntValue("State");
        // fastjson's getIntValue gives 0 for a missing field, so an absent State shows "进行中";
        // values outside 0 to 2 show an empty string.
        return state >= 0 && state < STATES.length ? STATES[state] : "";
    }
}

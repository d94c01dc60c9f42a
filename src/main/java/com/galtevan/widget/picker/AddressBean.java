/*
 * Holds the three address levels that AddressPickerView reads from the address.json asset through
 * Gson, as three flat lists rather than a nested tree. Levels are linked only by codes: the picker
 * shows a city or district when its getP() equals getI() of the chosen parent item.
 */
package com.galtevan.widget.picker;

import java.io.Serializable;
import java.util.List;

/**
 * Gson fills these lists by matching the JSON keys province, city and district to the field names,
 * so renaming a field changes which key is read.
 */
public class AddressBean {
    private List<ItemBean> province;
    private List<ItemBean> city;
    private List<ItemBean> district;

    public List<ItemBean> getProvince() {
        return province;
    }

    public void setProvince(List<ItemBean> province) {
        this.province = province;
    }

    public List<ItemBean> getCity() {
        return city;
    }

    public void setCity(List<ItemBean> city) {
        this.city = city;
    }

    public List<ItemBean> getDistrict() {
        return district;
    }

    public void setDistrict(List<ItemBean> district) {
        this.district = district;
    }

    /**
     * One entry at any level; the picker reads only getI(), getN() and getP() for filtering,
     * labels and highlighting.
     */
    public static class ItemBean implements Serializable{
        // field names match the keys in address.json: i = code, n = name, p = parent code
        private String i;

        private String n;

        /**
         * Kept as a String just as it comes from the JSON; the picker never parses it.
         */
        private String center_lng;

        private String center_lat;

        private String p;

        public String getCenter_lng() {
            return center_lng;
        }

        public void setCenter_lng(String center_lng) {
            this.center_lng = center_lng;
        }

        public String getCenter_lat() {
            return center_lat;
        }

        public void setCenter_lat(String center_lat) {
            this.center_lat = center_lat;
        }

        public String getI() {
            return i;
        }

        public void setI(String i) {
            this.i = i;
        }

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public String getP() {
            return p;
        }

        public void setP(String p) {
            this.p = p;
        }
    }
}

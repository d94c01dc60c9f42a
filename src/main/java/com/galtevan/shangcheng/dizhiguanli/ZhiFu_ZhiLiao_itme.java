/*
 * Record of one address entry: id, name, phone, street address, province, city and area names, and
 * the area id. All eight values are set once in the constructor and only read back through
 * getters. No value is checked or converted, so nulls pass through unchanged.
 */
package com.galtevan.shangcheng.dizhiguanli;

public class ZhiFu_ZhiLiao_itme {
    private String id, name, phone, address, provinceName, cityName, areaName, areaId;

    public ZhiFu_ZhiLiao_itme(String id, String name, String phone, String address, String provinceName, String cityName, String areaName, String areaId) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.areaName = areaName;
        this.areaId = areaId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaId() {
        return areaId;
    }
}

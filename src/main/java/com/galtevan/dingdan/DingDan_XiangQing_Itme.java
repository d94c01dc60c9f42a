/*
 * Immutable string record for one order service line: name, gross price, service type, quantity
 * and number. All values stay strings as given.
 */
package com.galtevan.dingdan;

/**
 * 订单详情的服务项目
 */
public class DingDan_XiangQing_Itme {
    private String Name;
    private String GrossPrice;
    private String ServiceTypeName;
    private String Quantity;
    private String Number;

    /**
     * Parameter order differs from the field order, so callers must pass quantity before number.
     */
    public DingDan_XiangQing_Itme(String name, String grossPrice, String serviceTypeName, String quantity, String number) {
        Name = name;
        GrossPrice = grossPrice;
        ServiceTypeName = serviceTypeName;
        Quantity = quantity;
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public String getGrossPrice() {
        return GrossPrice;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public String getQuantity() {
        return Quantity;
    }

    public String getNumber() {
        return Number;
    }
}

/*
 * Holds one past-order row as thirteen strings, exactly as read from the server JSON by
 * LiShiDingDan. Values such as Money and the times are not parsed, so the adapter shows them
 * verbatim. The adapter reads the order number, address, service item name, import time and money.
 * The other fields are kept for use by other code.
 */
package com.galtevan.qiangdan.lishidingdan;

public class LiShiDingDan_itme {
    private String   RowNumber;
    private String   Id;
    private String   OrderNumber;
    private String   OrderSourceId;
    private String   ImportTime;
    /**
     * Filled from the JSON key "Source", not a key of this name.
     */
    private String   OrderSourceName;
    /**
     * Kept as text, so no rounding or number formatting is applied before display.
     */
    private String   Money;
    private String   IsState;
    private String   CreateTime;
    private String   Remarks;
    private String   ClientDetailedAddress;
    private String   ServiceItemsName;
    private String   ClientReservationTime;

    /**
     * Parameter order differs from field order: orderSourceName comes before importTime here.
     * Because every parameter is a String, a swapped argument still compiles and silently lands in
     * the wrong field, so callers must match this order.
     */
    public LiShiDingDan_itme(String rowNumber, String id, String orderNumber, String orderSourceId, String orderSourceName, String importTime, String money, String isState, String createTime, String remarks, String clientDetailedAddress, String serviceItemsName, String clientReservationTime) {
        RowNumber = rowNumber;
        Id = id;
        OrderNumber = orderNumber;
        OrderSourceId = orderSourceId;
        OrderSourceName = orderSourceName;
        ImportTime = importTime;
        Money = money;
        IsState = isState;
        CreateTime = createTime;
        Remarks = remarks;
        ClientDetailedAddress = clientDetailedAddress;
        ServiceItemsName = serviceItemsName;
        ClientReservationTime = clientReservationTime;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getOrderSourceId() {
        return OrderSourceId;
    }

    public void setOrderSourceId(String orderSourceId) {
        OrderSourceId = orderSourceId;
    }

    /**
     * Shown in the list row's time view, rather than CreateTime or ClientReservationTime.
     */
    public String getImportTime() {
        return ImportTime;
    }

    public void setImportTime(String importTime) {
        ImportTime = importTime;
    }

    public String getOrderSourceName() {
        return OrderSourceName;
    }

    public void setOrderSourceName(String orderSourceName) {
        OrderSourceName = orderSourceName;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getIsState() {
        return IsState;
    }

    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /**
     * Shown in the row's address view.
     */
    public String getClientDetailedAddress() {
        return ClientDetailedAddress;
    }

    public void setClientDetailedAddress(String clientDetailedAddress) {
        ClientDetailedAddress = clientDetailedAddress;
    }

    /**
     * Shown in the row's type view.
     */
    public String getServiceItemsName() {
        return ServiceItemsName;
    }

    public void setServiceItemsName(String serviceItemsName) {
        ServiceItemsName = serviceItemsName;
    }

    public String getClientReservationTime() {
        return ClientReservationTime;
    }

    public void setClientReservationTime(String clientReservationTime) {
        ClientReservationTime = clientReservationTime;
    }
}

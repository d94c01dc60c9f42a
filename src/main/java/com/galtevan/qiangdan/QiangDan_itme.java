/*
 * Holds one order row as ten strings set by the constructor in declaration order, each with a
 * getter and setter that apply no checks. QiangDan_adapter reads OrderSourceId and State to pick
 * the label a row shows. It sends Id in the grab request and to BaoJia, and shows the reservation
 * time, address and service name as row text.
 */
package com.galtevan.qiangdan;

public class QiangDan_itme {

    private String RowNumber;
    private String Id;
    private String OrderNumber;
    private String OrderSourceId;
    private String OrderSourceName;
    private String ImportTime;
    private String ClientDetailedAddress;
    private String ServiceItemsName;
    private String ClientReservationTime;
    private String State;

    /**
     * All ten parameters are strings, so passing two in the wrong order still compiles and
     * silently fills the wrong fields.
     */
    public QiangDan_itme(String rowNumber, String id, String orderNumber,
                         String orderSourceId, String orderSourceName, String importTime,
                         String clientDetailedAddress, String serviceItemsName, String clientReservationTime, String state) {
        RowNumber = rowNumber;
        Id = id;
        OrderNumber = orderNumber;
        OrderSourceId = orderSourceId;
        OrderSourceName = orderSourceName;
        ImportTime = importTime;
        ClientDetailedAddress = clientDetailedAddress;
        ServiceItemsName = serviceItemsName;
        ClientReservationTime = clientReservationTime;
        State = state;
    }

    /**
     * QiangDan_adapter compares this with "0" by calling equals on it, so it must be non-null for
     * rows whose OrderSourceId is not "11".
     */
    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    /**
     * This value is sent as OrderId in the grab request and as the Id extra to BaoJia.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    /**
     * This must be non-null, because the adapter calls equals on it for every bound row; it is
     * also passed to BaoJia as OrderSourceId.
     */
    public String getOrderSourceId() {
        return OrderSourceId;
    }

    public void setOrderSourceId(String orderSourceId) {
        OrderSourceId = orderSourceId;
    }

    public String getOrderSourceName() {
        return OrderSourceName;
    }

    public void setOrderSourceName(String orderSourceName) {
        OrderSourceName = orderSourceName;
    }

    public String getImportTime() {
        return ImportTime;
    }

    public void setImportTime(String importTime) {
        ImportTime = importTime;
    }

    public String getClientDetailedAddress() {
        return ClientDetailedAddress;
    }

    public void setClientDetailedAddress(String clientDetailedAddress) {
        ClientDetailedAddress = clientDetailedAddress;
    }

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

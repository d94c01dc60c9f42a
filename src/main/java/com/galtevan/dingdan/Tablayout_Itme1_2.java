/*
 * Holds one order row as strings for the completed-orders list: id, number, source, address, name,
 * begin time, company, status, another number and amount. The 8-argument constructor leaves
 * OtherOneNumber and MasterAmount null, while the 10-argument one sets all ten fields.
 * Tablayout_adapater1_2 reads the getters when binding a row, and Tablayout4 reads the order id
 * when a row is clicked.
 */
package com.galtevan.dingdan;

public class  Tablayout_Itme1_2 {
    /**
     * Sent as the "OrderId" extra when the row is clicked.
     */
    private String OrderId;
    private String OrderNumberORIsellNumber;
    private String OrderSourceName;
    private String Address;
    private String Name;
    private String BeginTime;
    private String CompanyName;
    /**
     * The adapter compares this with "12" to show the reassignment label; Tablayout4 always passes
     * "".
     */
    private String OrderStatusId;
    private String OtherOneNumber;
    /**
     * Decimal text; the adapter shows its icon only when the value is above zero, and hides it for
     * null or empty.
     */
    private String MasterAmount;

    /**
     * Leaves OtherOneNumber and MasterAmount null, which the adapter treats as no amount.
     */
    public Tablayout_Itme1_2(String orderId, String orderNumberORIsellNumber, String orderSourceName, String address, String name, String beginTime, String companyName, String orderStatusId) {
        this.OrderId = orderId;
        this.OrderNumberORIsellNumber =orderNumberORIsellNumber;
        this.OrderSourceName = orderSourceName;
        this.Address = address;
        this.Name = name;
        this.BeginTime = beginTime;
        this.CompanyName = companyName;
        this.OrderStatusId = orderStatusId;
    }

    /**
     * Tablayout4 builds every row with this constructor, passing "" for orderStatusId and
     * otherOneNumber.
     */
    public Tablayout_Itme1_2(String orderId, String orderNumberORIsellNumber, String orderSourceName, String address, String name, String beginTime, String companyName, String orderStatusId, String otherOneNumber,String masterAmount) {
        this.OrderId = orderId;
        this.OrderNumberORIsellNumber =orderNumberORIsellNumber;
        this.OrderSourceName = orderSourceName;
        this.Address = address;
        this.Name = name;
        this.BeginTime = beginTime;
        this.CompanyName = companyName;
        this.OrderStatusId = orderStatusId;
        this.OtherOneNumber = otherOneNumber;
        this.MasterAmount=masterAmount;
    }

    public String getMasterAmount() {
        return MasterAmount;
    }

    public void setMasterAmount(String masterAmount) {
        MasterAmount = masterAmount;
    }

    public String getOtherOneNumber() {
        return OtherOneNumber;
    }

    public void setOtherOneNumber(String otherOneNumber) {
        OtherOneNumber = otherOneNumber;
    }

    public String getOrderStatusId() {
        return OrderStatusId;
    }

    public void setOrderStatusId(String orderStatusId) {
        OrderStatusId = orderStatusId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderNumberORIsellNumber() {
        return OrderNumberORIsellNumber;
    }

    public void setOrderNumberORIsellNumber(String orderNumberORIsellNumber) {
        OrderNumberORIsellNumber = orderNumberORIsellNumber;
    }

    public String getOrderSourceName() {
        return OrderSourceName;
    }

    public void setOrderSourceName(String orderSourceName) {
        OrderSourceName = orderSourceName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}

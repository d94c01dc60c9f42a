/*
 * Holds one report row parsed from a Table object in BaoAn_jilu, with one field per JSON key. The
 * list screen shows the order number and risk description; the detail screen reads the customer
 * fields, the comma-separated RiskPhoto and EmployeesCard.
 */
package com.galtevan.wode.BaoXianFanKui;

/**
 * Plain holder with a getter and setter for each field. All values are strings except Remarks,
 * which is typed Object.
 */
public class BaoAn_jilu_itme {
    private String RowNumber;
    private String TypeName;
    private String Id;
    private String TypeId;
    private String OrderNumber;
    private String CustomerName;
    private String CustomerPhone;
    private String InsuranceAddress;
    private String RiskDescription;
    /**
     * Comma-separated image addresses. The detail screen splits this on "," and shows one image
     * alone, or several in the multi-image view.
     */
    private String RiskPhoto;
    private String StaffId;
    private String CreateTime;
    /**
     * Image address that the detail screen loads into its second image view.
     */
    private String EmployeesCard;
    /**
     * Typed Object, but the list parser fills it from getString, so the shown code only stores a
     * String here.
     */
    private Object Remarks;

    /**
     * Arguments follow the order of the JSON keys read in okhttpPost_baoan. Swapping two String
     * arguments still compiles but mislabels the fields.
     */
    public BaoAn_jilu_itme(String rowNumber, String typeName, String id, String typeId, String orderNumber, String customerName, String customerPhone, String insuranceAddress, String riskDescription, String riskPhoto, String staffId, String createTime, String employeesCard, Object remarks) {
        RowNumber = rowNumber;
        TypeName = typeName;
        Id = id;
        TypeId = typeId;
        OrderNumber = orderNumber;
        CustomerName = customerName;
        CustomerPhone = customerPhone;
        InsuranceAddress = insuranceAddress;
        RiskDescription = riskDescription;
        RiskPhoto = riskPhoto;
        StaffId = staffId;
        CreateTime = createTime;
        EmployeesCard = employeesCard;
        Remarks = remarks;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String typeId) {
        TypeId = typeId;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        CustomerPhone = customerPhone;
    }

    public String getInsuranceAddress() {
        return InsuranceAddress;
    }

    public void setInsuranceAddress(String insuranceAddress) {
        InsuranceAddress = insuranceAddress;
    }

    public String getRiskDescription() {
        return RiskDescription;
    }

    public void setRiskDescription(String riskDescription) {
        RiskDescription = riskDescription;
    }

    public String getRiskPhoto() {
        return RiskPhoto;
    }

    public void setRiskPhoto(String riskPhoto) {
        RiskPhoto = riskPhoto;
    }

    public String getStaffId() {
        return StaffId;
    }

    public void setStaffId(String staffId) {
        StaffId = staffId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getEmployeesCard() {
        return EmployeesCard;
    }

    public void setEmployeesCard(String employeesCard) {
        EmployeesCard = employeesCard;
    }

    public Object getRemarks() {
        return Remarks;
    }

    public void setRemarks(Object remarks) {
        Remarks = remarks;
    }
}

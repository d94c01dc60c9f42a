/*
 * Holds one record as nine String fields. The constructor sets all of them, and each has a plain
 * getter and setter; no value is checked, trimmed or converted. TouBao_JiLu_adapter reads only
 * getTypeName and getInsuredPerson when it binds a row.
 */
package com.galtevan.wode.BaoXianFanKui;

public class TouBao_JiLu_itme {
    /**
     * Only stored and returned; nothing in this document reads it.
     */
    private String RowNumber;
    private String TypeName;
    private String Id;
    private String Phone;
    private String InsuredPerson;
    private String Mailbox;
    /**
     * Has the same name as the IdentityIDImg parameter that Toubao posts, apart from letter case;
     * there that value is the "res" string from the image upload.
     */
    private String IdentityIdImg;
    /**
     * Has the same name as the DrivingLicenseImg parameter that Toubao posts; there it comes from
     * the upload of the first picker's image.
     */
    private String DrivingLicenseImg;
    private String CreateTime;

    /**
     * Arguments are assigned in the same order as the fields are declared. All nine are Strings,
     * so two swapped arguments still compile and are stored in the wrong fields without any error.
     */
    public TouBao_JiLu_itme(String rowNumber, String typeName, String id, String phone, String insuredPerson, String mailbox, String identityIdImg, String drivingLicenseImg, String createTime) {
        RowNumber = rowNumber;
        TypeName = typeName;
        Id = id;
        Phone = phone;
        InsuredPerson = insuredPerson;
        Mailbox = mailbox;
        IdentityIdImg = identityIdImg;
        DrivingLicenseImg = drivingLicenseImg;
        CreateTime = createTime;
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    /**
     * Read by TouBao_JiLu_adapter.convert and shown in the row's RiskCategory view.
     */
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

    /**
     * Read by TouBao_JiLu_adapter.convert and shown in the row's OrderNumber view.
     */
    public String getInsuredPerson() {
        return InsuredPerson;
    }

    public void setInsuredPerson(String insuredPerson) {
        InsuredPerson = insuredPerson;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMailbox() {
        return Mailbox;
    }

    public void setMailbox(String mailbox) {
        Mailbox = mailbox;
    }

    public String getIdentityIdImg() {
        return IdentityIdImg;
    }

    public void setIdentityIdImg(String identityIdImg) {
        IdentityIdImg = identityIdImg;
    }

    public String getDrivingLicenseImg() {
        return DrivingLicenseImg;
    }

    public void setDrivingLicenseImg(String drivingLicenseImg) {
        DrivingLicenseImg = drivingLicenseImg;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}

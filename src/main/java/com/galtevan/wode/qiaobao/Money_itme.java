/*
 * Holds one withdrawal record, with every field kept as the string read from a Table row. Money
 * builds it through the seven-argument constructor, and Money_adapter reads IsDelete, CreateTime
 * and money from it.
 */
package com.galtevan.wode.qiaobao;

public class Money_itme {
    private String RowNumber;
    private String Id;
    private String money;
    private String CreateTime;
    private String Remarks;

    /**
     * Argument order: row number, id, amount, creation time, remarks, IsDelete, source. Status
     * flags and amounts stay strings and are compared as text.
     */
    public Money_itme(String rowNumber, String id, String money, String createTime, String remarks, String isDelete, String source) {
        RowNumber = rowNumber;
        Id = id;
        this.money = money;
        CreateTime = createTime;
        Remarks = remarks;
        IsDelete = isDelete;
        Source = source;
    }

    /**
     * Declared after the constructor but assigned by it, like the fields above.
     */
    private String IsDelete;
    private String Source;

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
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

    public String getIsDelete() {
        return IsDelete;
    }

    public void setIsDelete(String isDelete) {
        IsDelete = isDelete;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }
}

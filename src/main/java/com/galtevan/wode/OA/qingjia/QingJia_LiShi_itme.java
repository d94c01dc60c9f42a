/*
 * Holds one row of the leave-history list: the server's RowNumber, Id, TypeName, BeginTime,
 * EndTime and IsSatte strings, plus the display Name and CreateTime. The list screen builds each
 * one with the eight-argument constructor, and QingJia_LiShi_adapetr reads the getters to draw it.
 * The Id is then passed on to the detail screen.
 */
package com.galtevan.wode.OA.qingjia;

public class QingJia_LiShi_itme {
    private  String RowNumber;
    /**
     * Record key sent as the "id" extra to QingJia_LiShi_XiangQing, which posts it back as the Id
     * parameter.
     */
    private  String Id;
    private  String TypeName;
    private  String BeginTime;
    private  String EndTime;
    /**
     * Status code; the list adapter labels "0" to "3".
     */
    private  String IsSatte;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    /**
     * Filled by the list screen from Gup.UserName, not from the response.
     */
    private  String Name;
    private  String CreateTime;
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

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getIsSatte() {
        return IsSatte;
    }

    public void setIsSatte(String isSatte) {
        IsSatte = isSatte;
    }


    /**
     * Sets only the name and creation time; the other six fields stay null.
     */
    public  QingJia_LiShi_itme(String name, String createTime){

        this.Name=name;
        this.CreateTime=createTime;

    }

    /**
     * Used by the list screen for every parsed row, with name fixed to Gup.UserName.
     */
    public  QingJia_LiShi_itme(String rowNumber, String id, String typeName, String beginTime, String endTime, String isSatte, String name, String createTime){
        this.RowNumber = rowNumber;
        this.Id = id;
        this.TypeName = typeName;
        this.BeginTime = beginTime;
        this.EndTime = endTime;
        this.IsSatte = isSatte;
        this.Name = name;
        this.CreateTime = createTime;
    }


}

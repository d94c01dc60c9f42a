/*
 * Receives the JSON answer for one commission record: EarningsDetails turns the response text into
 * this class with Gson, checks that ResponseNum equals 1 and then reads the first element of
 * ResultObj. Because Gson matches JSON keys to field names, capitalised names such as ResponseNum
 * and ResultObj must keep their exact spelling for the values to be filled. Fields missing from
 * the JSON keep Java defaults: 0 for ints and null for strings and the list.
 */
package com.galtevan.wode.qiaobao.details;

import java.util.List;

/**
 * 说明: 分成详情
 */

public class EarningsBean {

    /**
     * EarningsDetails treats only the value 1 as success; any other value leaves the detail views
     * unfilled.
     */
    private int ResponseNum;
    private String Message;
    /**
     * Kept as a string; filled only when the response carries an Insert_Id key.
     */
    private String Insert_Id;
    /**
     * Records for the requested id; EarningsDetails reads only index 0, so an empty list would
     * make get(0) throw.
     */
    private List<ResultObjBean> ResultObj;

    public int getResponseNum() {
        return ResponseNum;
    }

    public void setResponseNum(int ResponseNum) {
        this.ResponseNum = ResponseNum;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getInsert_Id() {
        return Insert_Id;
    }

    public void setInsert_Id(String Insert_Id) {
        this.Insert_Id = Insert_Id;
    }

    public List<ResultObjBean> getResultObj() {
        return ResultObj;
    }

    public void setResultObj(List<ResultObjBean> ResultObj) {
        this.ResultObj = ResultObj;
    }

    /**
     * Same fields as Wallet_itme.TableBean except iid; ids and flags are ints while amounts and
     * times stay strings.
     */
    public static class ResultObjBean {

        private int id;
        private int orderid;
        private String ordernumber;
        /**
         * Shown with a currency sign prepended; a null value shows as the sign followed by null.
         */
        private String backamount;
        private int staffid;
        private String staffname;
        /**
         * Raw time text passed to Utils.getSimpleTime before display, as accountperiod is too.
         */
        private String backtime;
        private String accrual;
        private int checktype;
        private String accountperiod;
        private String checkaccrual;
        private int userid;
        private String username;
        private String createtime;
        private int isabnormal;
        /**
         * A non-empty value makes EarningsDetails hide the remark input and the bottom bar and
         * show this text instead.
         */
        private String reason;
        private String handleremark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public void setOrdernumber(String ordernumber) {
            this.ordernumber = ordernumber;
        }

        public String getBackamount() {
            return backamount;
        }

        public void setBackamount(String backamount) {
            this.backamount = backamount;
        }

        public int getStaffid() {
            return staffid;
        }

        public void setStaffid(int staffid) {
            this.staffid = staffid;
        }

        public String getStaffname() {
            return staffname;
        }

        public void setStaffname(String staffname) {
            this.staffname = staffname;
        }

        public String getBacktime() {
            return backtime;
        }

        public void setBacktime(String backtime) {
            this.backtime = backtime;
        }

        public String getAccrual() {
            return accrual;
        }

        public void setAccrual(String accrual) {
            this.accrual = accrual;
        }

        public int getChecktype() {
            return checktype;
        }

        public void setChecktype(int checktype) {
            this.checktype = checktype;
        }

        public String getAccountperiod() {
            return accountperiod;
        }

        public void setAccountperiod(String accountperiod) {
            this.accountperiod = accountperiod;
        }

        public String getCheckaccrual() {
            return checkaccrual;
        }

        public void setCheckaccrual(String checkaccrual) {
            this.checkaccrual = checkaccrual;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public int getIsabnormal() {
            return isabnormal;
        }

        public void setIsabnormal(int isabnormal) {
            this.isabnormal = isabnormal;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getHandleremark() {
            return handleremark;
        }

        public void setHandleremark(String handleremark) {
            this.handleremark = handleremark;
        }

        /**
         * Unlike TableBean.toString, every string here including the amounts is quoted, for
         * example backamount='12.5'; EarningsDetails logs this output after a successful load.
         */
        @Override
        public String toString() {
            return "ResultObjBean{" +
                    "id=" + id +
                    ", orderid=" + orderid +
                    ", ordernumber='" + ordernumber + '\'' +
                    ", backamount='" + backamount + '\'' +
                    ", staffid=" + staffid +
                    ", staffname='" + staffname + '\'' +
                    ", backtime='" + backtime + '\'' +
                    ", accrual='" + accrual + '\'' +
                    ", checktype=" + checktype +
                    ", accountperiod='" + accountperiod + '\'' +
                    ", checkaccrual='" + checkaccrual + '\'' +
                    ", userid=" + userid +
                    ", username='" + username + '\'' +
                    ", createtime='" + createtime + '\'' +
                    ", isabnormal=" + isabnormal +
                    ", reason='" + reason + '\'' +
                    ", handleremark='" + handleremark + '\'' +
                    '}';
        }
    }
}

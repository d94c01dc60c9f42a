/*
 * Data holder that mirrors one server reply: a numeric response code, a message, an insert id and
 * a list of rows. Each row carries Column1, UserName and Time as strings, and its fields are named
 * exactly like the JSON keys. This lets Gson, which maps fields by name, fill it without
 * annotations.
 */
package com.galtevan.wode.xiaoxizhongxin;

import java.util.List;

public class ReadBean {

    /**
     * ResponseNum : 1
     * Message : 操作成功
     * Insert_Id : 0
     * ResultObj : [{"Column1":"1","UserName":"...","Time":"..."}]
     */

    private int ResponseNum;
    private String Message;
    private String Insert_Id;
    /**
     * Left null when the reply has no ResultObj key, because Gson only sets fields whose key
     * appears.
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
     * Static nested class, so Gson can create rows without an enclosing ReadBean instance.
     */
    public static class ResultObjBean {
        /**
         * Column1 : 1
         * UserName : ...
         * Time : ...
         */

        private String Column1;
        private String UserName;
        /**
         * Kept as a raw string; no date parsing takes place here.
         */
        private String Time;

        public String getColumn1() {
            return Column1;
        }

        public void setColumn1(String Column1) {
            this.Column1 = Column1;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }
    }
}

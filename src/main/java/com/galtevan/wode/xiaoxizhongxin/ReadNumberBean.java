/*
 * Gson target for a reply whose ResultObj rows carry only an integer count.
 * XiaoXiZhongXin_xiangqing.read parses into it and takes the first row's count as the number of
 * readers.
 */
package com.galtevan.wode.xiaoxizhongxin;

import java.util.List;

public class ReadNumberBean {

    /**
     * ResponseNum : 1
     * Message : 操作成功
     * Insert_Id : 0
     * ResultObj : [{"count":4}]
     */

    private int ResponseNum;
    private String Message;
    private String Insert_Id;
    /**
     * An example reply [{"count":4}] becomes a one-element list whose count is 4.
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
     * Static, so Gson can build each row on its own.
     */
    public static class ResultObjBean {
        /**
         * count : 4
         */

        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}

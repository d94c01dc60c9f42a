/*
 * Holds a server reply: a response code, a message, an insert id and a list of nested code and
 * message pairs, as in the sample in the class comment.
 */
package com.galtevan.utli;

import java.util.List;

public class BaseBackBean {

    /**
     * ResponseNum : 1
     * Message : 更新成功！
     * Insert_Id : null
     * ResultObj : [{"ResponseNum":1,"Message":"更新成功！"}]
     */

    //响应代码
    private int ResponseNum;
   //返回信息
    private String Message;
    /**
     * Kept as a String; the sample reply shows it as null.
     */
    private String Insert_Id;
    /**
     * Each element repeats the top-level code and message pair. It may be null if the reply lacks
     * the key.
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
     * Nested element of `ResultObj`, carrying the same two fields as the outer bean. It is static
     * so it can be created without an outer instance.
     */
    public static class ResultObjBean {
        /**
         * ResponseNum : 1
         * Message : 更新成功！
         */

        private int ResponseNum;
        private String Message;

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
    }
}

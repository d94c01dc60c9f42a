/*
 * Plain holder for one comment: content text, author name, avatar address and time, each with its
 * own setter.
 */
package com.galtevan.shequ.adapter;

public class PingJia_Itmes {
    private String Content;
    private String CreatePeople;
    private  String Touxiang;
    private  String Time;


    /**
     * The four-argument form sets the time shown in the comment row.
     */
    public PingJia_Itmes(String content, String createPeople, String touxiang, String time) {
        Content = content;
        CreatePeople = createPeople;
        Touxiang = touxiang;
        Time = time;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    /**
     * This form leaves Time null, so getTime() returns null and the row's time view shows nothing.
     */
    public PingJia_Itmes(String content, String createPeople,String touxiang) {
        Content = content;
        CreatePeople = createPeople;
        Touxiang = touxiang;
    }

    public String getTouxiang() {
        return Touxiang;
    }

    public void setTouxiang(String touxiang) {
        Touxiang = touxiang;
    }


    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreatePeople() {
        return CreatePeople;
    }

    public void setCreatePeople(String createPeople) {
        CreatePeople = createPeople;
    }
}

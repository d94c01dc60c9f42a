/*
 * Holds a title, a time and a name, which are set only in the constructor and read back through
 * getters.
 */
package com.galtevan.wode.wodezhiliao;

public class CEO_xiangping_itme {
    private String title, time, name;

    public CEO_xiangping_itme(String title, String time, String name) {
        this.title = title;
        this.time = time;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}

// Stand-in for the Baidu location SDK (com.baidu.location); a device service: it reports no fix.
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

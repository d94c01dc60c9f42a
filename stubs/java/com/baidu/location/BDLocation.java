// Stand-in for the Baidu location SDK (com.baidu.location); a device service: it reports no fix.
package com.baidu.location;

public class BDLocation {
    private double latitude = Double.MIN_VALUE, longitude = Double.MIN_VALUE;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

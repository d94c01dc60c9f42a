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

    public float getRadius() {
        return 0f;
    }

    public String getCity() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public java.util.List<Poi> getPoiList() {
        return null;
    }
}

// Stand-in for the Baidu location SDK (com.baidu.location); a device service: it reports no fix.
package com.baidu.location;

/**
 * Each setter in this stub ignores its argument, while the library's option object keeps every
 * value.
 */
public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy, Battery_Saving, Device_Sensors}

    public void setLocationMode(LocationMode mode) {
    }

    public void setOnceLocation(boolean once) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int v) {
    }

    public void setIsNeedAddress(boolean v) {
    }

    public void setOpenGps(boolean v) {
    }

    public void setLocationNotify(boolean v) {
    }

    public void setIsNeedLocationDescribe(boolean v) {
    }

    public void setIsNeedLocationPoiList(boolean v) {
    }

    public void setIgnoreKillProcess(boolean v) {
    }
}

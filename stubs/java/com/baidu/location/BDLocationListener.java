// Stand-in for the Baidu location SDK (com.baidu.location); a device service: it reports no fix.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view with no map tiles; it keeps the state it is given.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean scroll = true, zoom = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoom = enabled;
    }
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view with no map tiles; it keeps the state it is given.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public LatLng target;
    public float zoom;

    public static class Builder {
        private final MapStatus s = new MapStatus();

        public Builder target(LatLng target) {
            s.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            s.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return s;
        }
    }
}

// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view with no map tiles; it keeps the state it is given.
package com.baidu.mapapi.map;

public class MyLocationData {
    public float accuracy, direction;
    public double latitude, longitude;

    public static class Builder {
        private final MyLocationData d = new MyLocationData();

        public Builder accuracy(float v) {
            d.accuracy = v;
            return this;
        }

        public Builder direction(float v) {
            d.direction = v;
            return this;
        }

        public Builder latitude(double v) {
            d.latitude = v;
            return this;
        }

        public Builder longitude(double v) {
            d.longitude = v;
            return this;
        }

        public MyLocationData build() {
            return d;
        }
    }
}

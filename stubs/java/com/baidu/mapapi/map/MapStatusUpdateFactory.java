// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view with no map tiles; it keeps the state it is given.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}

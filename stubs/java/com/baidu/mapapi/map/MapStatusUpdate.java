// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain view with no map tiles; it keeps the state it is given.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}

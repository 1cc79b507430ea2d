// Stands in for the Baidu map SDK's BitmapDescriptor: the resource of a marker image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}

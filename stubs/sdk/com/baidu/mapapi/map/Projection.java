// Stands in for the Baidu map SDK's Projection: with no map drawn, every screen point maps to the
// map centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final LatLng center;

    Projection(LatLng center) {
        this.center = center;
    }

    public LatLng fromScreenLocation(Point point) {
        return center;
    }
}

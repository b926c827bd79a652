/*
 * Stand-in for the Baidu map SDK's MapController (not served): keeps the centre and zoom level
 * the app sets; there is no map engine to move.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private GeoPoint center;
    private float zoom = 12;
    private boolean clickEnabled;

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void animateTo(GeoPoint point) {
        this.center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void enableClick(boolean enable) {
        this.clickEnabled = enable;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }
}

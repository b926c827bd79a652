/*
 * Stand-in for the Baidu map SDK's MapView (not served): a plain view, no map tiles are drawn.
 * It keeps its controller, overlays and listeners as the SDK's view does.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MKMapViewListener mapViewListener;
    private MKMapTouchListener touchListener;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * Here the manager is ignored and the listener is never called, unlike the Baidu SDK, which
     * reports map loads, moves and POI clicks to it.
     */
    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.mapViewListener = listener;
    }

    public void regMapTouchListner(MKMapTouchListener listener) {
        this.touchListener = listener;
    }

    public MKMapTouchListener getMapTouchListener() {
        return touchListener;
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        mapViewListener = null;
        touchListener = null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}

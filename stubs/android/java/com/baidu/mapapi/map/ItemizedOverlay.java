/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (not served): holds its items.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Only lists its items; the map view argument is ignored, so nothing is drawn, unlike the SDK's
 * overlay.
 */
public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<T> items = new ArrayList<T>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public T getItem(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public Drawable getDefaultMarker() {
        return defaultMarker;
    }
}

/*
 * Single-method callback interface for reacting to a low-memory notification.
 */
package com.lidroid.xutils;

public abstract interface OnLowMemeryListener {
    public abstract void onLowMemory();
}

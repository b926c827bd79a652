/*
 * Stand-in for the Baidu map SDK's MapPoi (not served): a map point of interest.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
    public String strText;
    public GeoPoint geoPt;
}

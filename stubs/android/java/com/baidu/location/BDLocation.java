/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which is not served.
 * A plain value: what LocationClient reports (see LocationClient.setLocation), or what a test builds.
 */
package com.baidu.location;

public class BDLocation {

    /** A fix was made by GPS. */
    public static final int TypeGpsLocation = 61;
    /** A fix was made by network (the stand-in reports every given location with this type). */
    public static final int TypeNetWorkLocation = 161;
    /** No fix could be made (no location was given). */
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        latitude = other.latitude;
        longitude = other.longitude;
        city = other.city;
        addrStr = other.addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}

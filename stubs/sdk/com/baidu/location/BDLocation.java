// Stands in for the Baidu location SDK's BDLocation: one fix as LocationClient read it.
package com.baidu.location;

/**
 * Values are fixed at construction; the SDK's BDLocation also has setters such as setLatitude.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String cityCode;

    BDLocation(double latitude, double longitude, float radius, String city, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}

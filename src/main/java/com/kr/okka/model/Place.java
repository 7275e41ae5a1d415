/*
 * Named address with coordinates; lat and lon are doubles defaulting to 0.0, so an unset place
 * looks like the point 0,0.
 */
package com.kr.okka.model;

public class Place {
    public String placeName;
    public String address;
    public double lat;
    public double lon;
}

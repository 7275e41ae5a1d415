/*
 * Holds one address record as public fields, with coordinates and type kept as strings.
 */
package com.kr.okka.model;

public class Address2 {
    public int id;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
    public String province;
    public String type;
}

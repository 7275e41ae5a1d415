/*
 * Holds one saved address as public fields; status is a nullable Boolean, ids default to zero.
 */
package com.kr.okka.model;

public class Address {
    public int id;
    public int user_id;
    public String name;
    public String address;
    public String province;
    public String latitude;
    public String longitude;
    public String created_at;
    public String updated_at;
    public Boolean status;
}

/*
 * select starts as false rather than null, so unboxing it does not throw unless null is assigned.
 */
package com.kr.okka.model;

public class Property2 {

    public int id;
    public String property_th;
    public String property_en;
    public String property_zh;
    public Boolean select = false;

}

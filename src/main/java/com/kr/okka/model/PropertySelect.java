/*
 * Field-for-field twin of Property2; unlike Property, id is an int and the select flag starts as
 * false.
 */
package com.kr.okka.model;

public class PropertySelect {

    public int id;
    public String property_th;
    public String property_en;
    public String property_zh;
    public Boolean select = false;

}

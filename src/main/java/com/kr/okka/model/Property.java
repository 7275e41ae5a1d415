/*
 * Serializable attribute record whose fields are all Strings, id included, with _th, _en and _zh
 * text variants.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Property implements Serializable {

    public String id;
    public String status;
    public String property_th;
    public String property_en;
    public String property_zh;

}

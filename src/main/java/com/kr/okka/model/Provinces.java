/*
 * Serializable region entry with a String id; select starts false, so it is not null unless
 * reassigned.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Provinces implements Serializable {

    public String id;
    public String name;
    public String name_en;
    public String name_zh;
    public Boolean select = false;


}

/*
 * Serializable region record with an int id and a select flag that starts false; Provinces holds
 * similar names but keeps id as a String.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Province implements Serializable {
    public int id;
    public String code;
    public String geo_id;
    public String name;
    public String is_main;
    public String name_en;
    public String name_zh;
    public Boolean select = false;

}

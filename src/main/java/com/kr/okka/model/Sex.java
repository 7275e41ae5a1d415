/*
 * Option record whose status and select are primitive booleans, so they read false, never null,
 * when unset; id is an int.
 */
package com.kr.okka.model;

public class Sex {

    public int id;
    public String sex_name_th;
    public String sex_name_en;
    public String sex_name_zh;
    public boolean status;
    public int ordering;
    public boolean select = false;

}

/*
 * Serializable counterpart of Sex with a String id; every field is a String, int or boolean, so
 * the whole object serializes.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Sex2 implements Serializable {

    public String id;
    public String sex_name_th;
    public String sex_name_en;
    public String sex_name_zh;
    public boolean status;
    public int ordering;
    public boolean select = false;
}

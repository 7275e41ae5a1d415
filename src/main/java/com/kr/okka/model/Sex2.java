package com.kr.okka.model;

/**
 * Same as Sex but with a String id; it is the type of WorkerInfo.sex_id.
 */
public class Sex2 {

    public String id;
    public String sex_name_th;
    public String sex_name_en;
    public String sex_name_zh;
    public boolean status;
    public int ordering;
    public boolean select = false;
}

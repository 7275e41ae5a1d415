/*
 * Time option that has both an int id and a separate String time_id, plus three text variants.
 */
package com.kr.okka.model;

public class TransactionTime {

    public int id;
    public String time_th;
    public String time_en;
    public String time_zh;
    public String time_id;
}

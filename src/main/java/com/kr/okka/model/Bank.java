/*
 * Holds one bank's id and its name under en, th and zh suffixes.
 */
package com.kr.okka.model;

public class Bank {
    public String bank_id;
    public String bank_name_en;
    public String bank_name_th;
    public String bank_name_zh;
}

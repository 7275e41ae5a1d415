/*
 * Transaction line with names and remarks in _th, _en and _zh variants; amount and multiply are
 * Strings, so both must be parsed before computing any total.
 */
package com.kr.okka.model;

public class Transaction {

    public String created_at;
    public String transaction_name;
    public String transaction_name_en;
    public String transaction_name_zh;
    public String amount;
    public String remark_th;
    public String remark_en;
    public String remark_zh;
    public String multiply;
}

/*
 * Type option with an int id and type text in _th, _en and _zh variants.
 */
package com.kr.okka.model;

public class TransactionType {

    public int id;
    public String type_th;
    public String type_en;
    public String type_zh;
}

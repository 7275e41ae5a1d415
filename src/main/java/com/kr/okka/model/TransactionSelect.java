/*
 * Selectable entry with an int id defaulting to 0 and name text in three variants.
 */
package com.kr.okka.model;

public class TransactionSelect {

    public int id;
    public String name_th;
    public String name_en;
    public String name_zh;
}

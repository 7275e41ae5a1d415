/*
 * Selectable hashtag whose select flag starts false and whose detail is initialised, so neither is
 * null until reassigned.
 */
package com.kr.okka.model;

public class HashtagSelect {

    public int id;
    public String hashtag_th;
    public String hashtag_en;
    public String hashtag_zh;
    public String hashtag_type;
    public Boolean select = false;
    public String detail = "";
}

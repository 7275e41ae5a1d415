/*
 * Hashtag record with an int id and names in three languages; it is not serializable.
 */
package com.kr.okka.model;

public class HashtagEstimate {

    public int id;
    public String hashtag_th;
    public String hashtag_en;
    public String hashtag_zh;
    public String hashtag_type;
}

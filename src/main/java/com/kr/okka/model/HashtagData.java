/*
 * Serializable hashtag record like Hashtag, with a free-text detail in place of a status.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class HashtagData implements Serializable {
    public String id;
    public String hashtag_th;
    public String hashtag_en;
    public String hashtag_zh;
    public String hashtag_type;
    public String detail;
}

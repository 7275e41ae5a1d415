/*
 * Holds one content entry by type with its text in three languages.
 */
package com.kr.okka.model;

public class Content {

    public String id;
    public String content_type;
    public String content_en;
    public String content_th;
    public String content_zh;
}

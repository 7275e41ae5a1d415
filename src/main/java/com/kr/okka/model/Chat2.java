/*
 * A plain holder with public fields and an empty constructor, the shape Firebase uses to map a
 * stored message. lat and lon are boxed, so they can be absent.
 */
package com.kr.okka.model;

/**
 * One message of a 1:1 chat as stored in Firebase under chat/&lt;room&gt;/messages. id is the sender
 * ("C&lt;id&gt;" or "P&lt;id&gt;"), type 1 text, 2 file or location, 3 invoice; status marks the job steps.
 */
public class Chat2 {
    public String id;
    public String chat_text;
    public String name;
    public String image_profile;
    public String chat_datetime;
    public String file;
    public Double lat;
    public Double lon;
    public boolean chat_read;
    public String customerid;
    public String providerid;
    public int type;
    public int status;
    public String detail;
    public String invoice;

    public Chat2() {
    }
}

/*
 * Public fields and an empty constructor let Firebase map each stored message; lat and lon may be
 * null.
 */
package com.kr.okka.model;

/**
 * One message of a board group chat as stored in Firebase.
 */
public class ChatGroup {
    public String user_id;
    public String username;
    public String chat_image_profile;
    public String chat_text;
    public String chat_datetime;
    public String file;
    public Double lat;
    public Double lon;
    public boolean chat_read;

    public ChatGroup() {
    }
}

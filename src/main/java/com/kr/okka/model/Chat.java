/*
 * Holds one chat summary row: participant, last message in three languages, timestamps and reply
 * state; only id is numeric.
 */
package com.kr.okka.model;

public class Chat {
    public int id;
    public String first_name;
    public String customer_id;
    public String profile_image;
    public String last_message;
    public String last_message_en;
    public String last_message_zh;
    public String updated_at;
    public String expire_at;
    public String is_read;
    public String last_user_id;
    public String status_user_reply;
    public String worker_id;
}

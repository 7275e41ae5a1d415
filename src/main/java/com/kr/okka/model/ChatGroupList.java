/*
 * Holds one group chat summary: job and board ids, names, picture, last message in three
 * languages, timestamps and read state.
 */
package com.kr.okka.model;

public class ChatGroupList {

    public int id;
    public int user_id;
    public String job_id;
    public String user_chat_board_id;
    public String chat_name;
    public String address_name;
    public String profile_chat;
    public String last_message;
    public String updated_at;
    public String expire_at;
    public String is_read;
    public String last_message_en;
    public String last_message_zh;
    public String last_user_id;

}

/*
 * Notification record like Noti, but its read state is the int is_read, which defaults to 0 when
 * unset.
 */
package com.kr.okka.model;

public class NotiPopUp {

    public int id;
    public int user_id;
    public String job_id;
    public String type;
    public String detail_th;
    public String detail_en;
    public String detail_zh;
    public int is_read;
    public String created_at;

}

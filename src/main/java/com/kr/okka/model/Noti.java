/*
 * Notification record whose read state is the String status_read, unlike the int is_read in
 * NotiPopUp.
 */
package com.kr.okka.model;

public class Noti {

    public int id;
    public String job_id;
    public int user_id;
    public String status_read;
    public String type;
    public String detail_th;
    public String detail_en;
    public String detail_zh;
    public String created_at;

}

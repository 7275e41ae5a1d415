/*
 * Flat data holder for a job together with worker and customer details, with public fields and no
 * methods. The id and user_id fields are ints defaulting to 0, while worker_id and most other
 * values are Strings that stay null until set.
 */
package com.kr.okka.model;

public class JobNow {

    public int id;
    public int user_id;
    public String worker_id;
    public int num_review;
    public String job_province;
    public String job_place;
    public String job_type;
    public String job_request_people;
    public String job_style;
    public String job_date;
    public String job_hour;
    public String job_time;
    public String job_detail;
    public String job_price_type;
    public String job_price;
    public String change_time;
    public String change_hour;
    public String change_date;
    public String change_price;
    public String worker_arrived;
    public String customer_arrived;
    public String worker_change_time;
    public String worker_change_time_value;
    public String change_time_status;
    public String customer_point;
    public String worker_point;
    public String customer_give_point;
    public String worker_give_point;
    public String job_status;
    public String job_address;
    public String job_longitude;
    public String job_latitude;
    /**
     * Coordinates are kept as Strings here, unlike the double fields in Place, so they must be
     * parsed before use.
     */
    public String worker_latitude;
    public String worker_longitude;
    public String score;
    public String last_name;
    public String first_name;
    public String profile_image;
    public String birthdate;
    /**
     * A Boolean wrapper, so it is null until assigned, and unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean status;
    public int counts;
    public String is_online;
    public String status_recommend;
    public String status_card;
    public String created_at;
    public String updated_at;
    public String cover;
    public String worker_province;

}

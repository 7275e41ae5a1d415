/*
 * Plain data holder for one job record with its history and review. It has no methods, so every
 * field is public and read or written directly. Almost all values are Strings, including score,
 * job_price and credits_remaining, so any arithmetic needs parsing and must cope with null or
 * non-numeric text.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class JobByIDWorker {

    public String customer_id;
    public String customer_point;
    public String customer_give_point;
    public String customer_arrived;
    public String job_id;
    public String user_id;
    public String remark;
    public String level;
    public String score;
    public int num_review;
    public String job_status;
    public String profile_image;
    public String birthdate;
    public String name;
    public String job_style;
    public String job_place;
    public String job_province;
    public String job_request_people;
    public String job_date;
    public String job_time;
    public String job_hour;
    public String job_detail;
    public String job_price_type;
    public String job_price;
    public String change_price;
    public String change_date;
    public String change_time;
    public String change_hour;
    public String old_job_time;
    public String old_job_date;
    public String old_job_hour;
    public String old_job_price;
    public String worker_arrived;
    public String worker_point;
    public String worker_give_point;
    public String worker_change_time;
    public String worker_change_time_value;
    public String change_time_status;
    public String job_address;
    public String job_longitude;
    public String job_latitude;
    public String is_worker_end;
    public String credits_remaining;
    /**
     * Starts as an empty list, so callers can iterate it without a null check unless something
     * assigns null.
     */
    public ArrayList<Story> story = new ArrayList<Story>();
    /**
     * Unlike story, this starts as null and stays null until it is assigned.
     */
    public Review review;


}

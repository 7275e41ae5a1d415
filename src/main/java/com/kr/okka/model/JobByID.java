/*
 * Holds one booked job with a profile (name, cover, score, level, reviews), the job terms, points,
 * arrival and end flags, and stories plus a review. Almost every value is a String; num_review is
 * the only int, and the class is not Serializable.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class JobByID {

    public String job_id;
    public String name;
    public String cover;
    public String birthdate;
    public String score;
    public String level;
    public int num_review;
    public String profile_image;
    public String user_id;
    public String worker_id;
    public String job_address;
    public String job_date;
    public String job_time;
    public String job_hour;
    public String job_province;
    public String job_place;
    public String job_latitude;
    public String job_longitude;
    public String job_style;
    public String job_detail;
    public String worker_point;
    public String customer_point;
    public String customer_give_point;
    public String worker_give_point;
    public String is_worker_end;
    /**
     * The change_* fields sit next to the old_job_* fields, all as Strings, so the two sets of
     * date, time, price and hour are read and compared as text.
     */
    public String worker_change_time;
    public String worker_change_time_value;
    public String change_date;
    public String change_time;
    public String change_price;
    public String change_hour;
    public String old_job_date;
    public String old_job_time;
    public String old_job_price;
    public String old_job_hour;
    public String change_time_status;
    public String job_status;
    public String job_price_type;
    public String worker_arrived;
    public String customer_arrived;
    public String job_request_people;
    public String job_price;
    /**
     * Starts as an empty list, while review stays null until assigned, so only review needs a null
     * check.
     */
    public ArrayList<Story> story = new ArrayList<>();
    public Review review;
    public String remark;

}

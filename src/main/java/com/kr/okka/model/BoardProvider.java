/*
 * Serializable holder of one job record seen from the provider side, carrying the same job and
 * customer-profile fields as BoardByID plus counts, distance and customer_id. It has no methods;
 * the ints default to zero and status stays null until assigned. Every field is a String, an int
 * or a Boolean, so default Java serialization covers it.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class BoardProvider implements Serializable {

    public int id;
    public int user_id;
    public String job_type;
    public String job_date;
    public String job_time;
    public String job_hour;
    public String job_province;
    public String job_place;
    public String job_address;
    public String job_latitude;
    public String job_longitude;
    public String job_style;
    public String job_detail;
    public String job_price_type;
    public String job_price;
    public String job_request_people;
    public String worker_interested;
    public String worker_rejected;
    public String worker_approved;
    public String worker_all;
    public String worker_wait;
    public String worker_working;
    public String worker_end;
    public String worker_review;
    public String worker_arrived;
    public String job_status;
    public String created_at;
    public String updated_at;
    public Boolean status;
    public String customer_age;
    public String customer_arrived;
    public String customer_birthdate;
    public String customer_point;
    public String customer_give_point;
    public String customer_sex_id;
    public String first_name;
    public String last_name;
    public int num_review;
    public String score;
    public String level;
    public String profile_image;
    /**
     * An int here, while BoardProviderById keeps the same value as a String.
     */
    public int credits_remaining;
    public String worker_point;
    public String worker_give_point;
    public int counts;
    /**
     * Stored as text; any numeric use needs parsing by the reader.
     */
    public String distance;
    public String customer_id;
}

/*
 * Serializable holder of one job record as listed for a customer: the job details, the
 * worker-status strings and an int counts that defaults to zero. Every field is a String, an int
 * or a Boolean, so default Java serialization covers it.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class BoardCustomer implements Serializable {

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
    public String job_status;
    public String created_at;
    public String updated_at;
    /**
     * Nullable when unset, unlike the int fields.
     */
    public Boolean status;
    public int counts;

}

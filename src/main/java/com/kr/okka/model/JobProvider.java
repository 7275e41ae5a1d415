/*
 * Flat data holder for a job seen together with its customer, with public fields and no methods.
 * Unassigned String fields are null and int fields are 0.
 */
package com.kr.okka.model;

public class JobProvider {

    public int id;
    public int user_id;
    public String customer_id;
    public String last_name;
    /**
     * Held as an int here, whereas JobByIDWorker keeps credits_remaining as a String, so values
     * need conversion when moved between them.
     */
    public int credits_remaining;
    public String first_name;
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
    public String score;
    public String profile_image;
    public String customer_sex_id;
    public String customer_birthdate;
    /**
     * Boolean wrapper that is null until set, so compare it with Boolean.TRUE rather than unboxing
     * it.
     */
    public Boolean status;
    public int counts;
    public String customer_age;
    public String created_at;
    public String updated_at;
    public String level;

}

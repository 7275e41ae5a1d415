/*
 * Holds the full detail of one job record for a customer, including points, arrival flags and a
 * remark. Every field, even id, user_id and status, is a String, so readers compare or parse them
 * as text and unset values stay null; the class is not Serializable.
 */
package com.kr.okka.model;

public class BoardCustomerDetail {

    /**
     * Kept as text here, whereas BoardCustomer stores the same id as an int.
     */
    public String id;
    public String user_id;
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
    public String worker_wait;
    public String worker_working;
    public String worker_end;
    public String worker_review;
    public String job_status;
    public String worker_pending_confirmation;
    public String customer_arrived;
    public String customer_point;
    public String worker_point;
    public String customer_give_point;
    public String worker_give_point;
    public String worker_all;
    public String is_worker_end;
    public String created_at;
    public String updated_at;
    public String status;
    public String remark;
}

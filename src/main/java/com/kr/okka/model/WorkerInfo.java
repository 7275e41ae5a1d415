/*
 * Serializable worker record that combines profile, job, review and location data in public fields
 * with no methods. Lists start empty, and reference fields stay null until assigned. No
 * serialVersionUID is declared, so changing the set of fields breaks reading of instances
 * serialized earlier.
 */
package com.kr.okka.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable worker profile; Sex2, Hashtag, Property, HashtagData and Provinces are serializable
 * too, so the whole object serializes.
 */
public class WorkerInfo implements Serializable {
    public int id;
    public int id_buddy;
    public String refNo;
    public String username;
    public String email;
    public String mobile;
    public String last_login;
    public String language;

    public String is_notofication;
    public String user_type;
    public String first_name;
    public String last_name;
    /**
     * Holds a whole Sex2 object despite the _id name, so it needs a null check before its fields
     * are read.
     */
    public Sex2 sex_id;
    public String birthdate;
    public String age;
    public String job_status;
    public int job_id;
    public String is_recommend;
    public String covid_vaccine;
    public String height;
    public String weight;
    public String shape_waist;
    public String shape_chest;
    public String shape_hip;
    public int credits_remaining;

    public String profile_image;
    public String bg_image;
    /**
     * A double here, whereas most other records in this package keep score as a String.
     */
    public double score;
    public String level;
    public String customer_point_cover;
    public String is_online;
    /**
     * status_recommend is a String and status_recommend2 is an int; they are separate fields and
     * each must be set on its own.
     */
    public String status_recommend;
    public int status_recommend2;
    public String status_card;
    public String created_at;

    public int user_id;
    public String job_workers_id;
    public String latitude;
    public String longitude;
    public String province;
    public String worker_point;
    public String worker_give_point;
    public String customer_point;
    public String customer_give_point;
    public String job_price;
    public int job_price_type;
    public String banner;
    public String cover;
    public String banner_all;
    public String banner_1;
    public String banner_2;
    public String banner_3;
    public String banner_4;
    public String job_remark;
    public String approved_at;
    public String is_active;
    public String remark_reject;

    public int check_favorite;
    public int is_rejected;
    public ArrayList<Hashtag> hashtag = new ArrayList<>();
    public ArrayList<Property> property = new ArrayList<>();
    public ArrayList<HashtagData> hashtag_review = new ArrayList<>();

    public Boolean select = false;
    public int num_review;

    public String customer_arrived;
    public String dis;

    public String worker_arrived;

    public int tip;

    /**
     * Unlike select, fav has no initial value, so it is null until set and unboxing it then throws
     * NullPointerException.
     */
    public Boolean fav;
    public int fan;


    public String updated_at;

    /**
     * Same split as status_recommend: miss_appointment2 is an int and miss_appointment is a
     * String.
     */
    public int miss_appointment2;
    public String miss_appointment;

    public String minimum_price;

    public int provinces_count;
    public String online_at;
    public String response_time;

    public int is_block_user;

    public ArrayList<Provinces> provinces = new ArrayList<>();

}

/*
 * Serializable holder for one user's profile, login, bank account, credits, body measurements,
 * banners, location and notification settings, filled field by field since it has no methods. Java
 * serialization of an instance succeeds only if the Sex2 and Provinces types it references are
 * serializable as well.
 */
package com.kr.okka.model;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoUser implements Serializable {

    public int id;
    public int user_id;
    public String first_name_eng;
    public String first_name;
    public String last_name;
    public String acc_no;
    public String acc_name;
    public String refNo;
    public String username;
    public String mobile;
    public String id_card;
    public String email;
    public String bank_id;

    /**
     * An int, while credits_remaining2 further down holds a String; the two are separate fields
     * and setting one leaves the other unchanged.
     */
    public int credits_remaining;
    public String bank_name_th;
    public String bank_name_en;
    public String bank_name_zh;

    /**
     * An object of type Sex2 rather than a plain id, so reading it needs a null check before use.
     */
    public Sex2 sex_id;
    public String level;
    public String age;
    public String score;
    public String profile_image;
    /**
     * is_active, is_recommend and is_notofication are boxed Booleans that stay null when unset;
     * unboxing a null one in a condition throws NullPointerException.
     */
    public Boolean is_active;
    public String status_card;
    public String status_card_remark;
    public Boolean is_recommend;
    public String updated_at;
    public String created_at;
    public String last_login;

    public String birthdate;
    public String user_type;
    public String weight;
    public String height;
    public String province;
    public String shape_chest;
    public String shape_waist;
    public String shape_hip;
    public String minimum_price;
    public String covid_vaccine;

    public int num_review;
    public int tip;

    /**
     * Starts as an empty list, so it can be iterated without a null check until replaced.
     */
    public ArrayList<Provinces> provinces = new ArrayList<>();
    public String language;
    public Boolean is_notofication;
    public String bg_image;
    public String banner;

    public String banner_1;
    public String banner_2;
    public String banner_3;
    public String banner_4;
    public String banner_all;
    public String status_online;

    public String online_at;
    public String latitude;
    public String longitude;

    public String credits_remaining2;
    public String class_customer;

    /**
     * Separate from first_name and last_name above; assigning one pair does not fill the other.
     */
    public String firstname;
    public String lastname;
    public String user_type_name;
    public String net_profit_worker;
    public String profile_img_url;
    public String point;
    public String online_status;
    public String os_type;
    public String hideNotiCustmer;
    public String hideNotiWorker;
    public String banner_cus_url;
    public String notification_status;
}

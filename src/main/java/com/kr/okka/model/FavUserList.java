/*
 * Holds one profile entry of a favourites list: identity, rating, body measurements, gender names
 * in three languages, four banners, credits and online state. Only miss_appointment and num_review
 * are ints; score, credits_remaining and the measurements are Strings that readers must parse.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class FavUserList {
    public String id;
    public String first_name;
    public String profile_image;
    public int miss_appointment;
    public String banner_all;
    public String status_recommend;
    public String status_card;
    public String level;
    public int num_review;
    public String covid_vaccine;
    public String is_online;
    public String score;
    public String birthdate;
    public String weight;
    public String height;
    public String province;
    public String shape_chest;
    public String shape_waist;
    public String shape_hip;
    public String sex_id;
    public String sex_name_th;
    public String sex_name_en;
    public String sex_name_zh;
    public String banner_1;
    public String banner_2;
    public String banner_3;
    public String banner_4;
    public String credits_remaining;
    /**
     * Starts as an empty list, so callers can iterate it without a null check until it is
     * replaced.
     */
    public ArrayList<Hashtag> hashtag = new ArrayList<>();
    public String online_at;
    public String cover;
}

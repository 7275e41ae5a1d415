/*
 * Serializable holder for a customer's profile, login, bank, credit and language settings, filled
 * field by field. Serializing an instance succeeds only if the Sex2 type of sex_id is serializable
 * as well; the Boolean flags stay null until set.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class InfoUserCustomer implements Serializable {

    public int id;
    public int user_id;
    public String first_name;
    public String last_name;
    public String acc_no;
    public String acc_name;
    public String refNo;
    public String username;
    public String mobile;
    public String email;
    public String bank_id;
    /**
     * A Sex2 object rather than a plain id, so reading it needs a null check before use.
     */
    public Sex2 sex_id;
    public String level;
    public String age;
    public String score;
    public String profile_image;
    public Boolean is_active;
    public Boolean is_recommend;
    public String updated_at;
    public String created_at;
    public String last_login;

    public String birthdate;
    public String user_type;

    public int num_review;
    public int credits_remaining;

    public String language;
    public Boolean is_notofication;
    public String bg_image;

     public String bank_name_th;
    public String bank_name_en;
     public String bank_name_zh;
    public String social_id;
}

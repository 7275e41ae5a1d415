/*
 * Serializable account profile made only of String and int fields, so every field is written when
 * it is serialized. It declares no serialVersionUID, so the JVM derives one from the class shape,
 * and adding or removing a field makes earlier serialized copies fail to deserialize.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Profile implements Serializable {

    public int id;
    public String shop_id;
    public String group_id;
    public String username;
    public String email;
    public String score;
    public String type;
    public String token;
    public String tel;
    public String name;
    public String code;
    public String current_location;
    public String image;
    public String status;
    public String created_by;
    public String created_at;
    public String updated_by;
    public String updated_at;
    public String deleted_by;
    public String deleted_at;
    public String remember_token;

}

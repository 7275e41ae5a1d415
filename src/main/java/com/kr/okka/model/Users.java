/*
 * Serializable account record; no field is transient, password included, so all are written when
 * an instance is serialized, and is_active is a Boolean that stays null until set.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Users implements Serializable {

    public int id;
    public String firstName;
    public String lastName;
    public String username;
    public String email;
    public String password;
    public String uuid;
    public String user_type;
    public Boolean is_active;
}

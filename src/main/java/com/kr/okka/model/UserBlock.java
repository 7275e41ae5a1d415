/*
 * Minimal user entry: an int id plus first name and profile image Strings.
 */
package com.kr.okka.model;

public class UserBlock {

    public int id;
    public String first_name;
    public String profile_image;
}

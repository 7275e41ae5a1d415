/*
 * Short user lookup result whose four fields are all Strings, id included, and stay null until
 * set.
 */
package com.kr.okka.model;

public class SearchUserByID {

    public String id;
    public String user_type;
    public String first_name;
    public String profile_image;
}

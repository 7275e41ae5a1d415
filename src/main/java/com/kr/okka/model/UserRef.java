/*
 * User reference in which credits_remaining is an int but count_job is a String, so the two need
 * different handling.
 */
package com.kr.okka.model;

public class UserRef {

    public int id;
    public String user_type;
    public String first_name;
    public String profile_image;
    public int credits_remaining;
    public String count_job;
    public String status_card;
    public String mobile;
}

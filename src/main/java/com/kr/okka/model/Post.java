/*
 * Post record with like and unlike counters held as Strings and a photos list that starts empty.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class Post {

    public String id;
    public String user_id;
    public String status;
    public String post_image;
    public String price;
    public String post_detail;
    public String post_type;
    public String cnt_like;
    public String cnt_unlike;
    /**
     * is_like and is_unlike are Boolean wrappers, so they are null until set.
     */
    public Boolean is_like;
    public Boolean is_unlike;
    public String pay;
    public String post_date;
    public String updated_at;
    public ArrayList<String> photos = new ArrayList<>();

}

/*
 * Like Review but without cover; the hashtag list starts empty rather than null.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class ReviewCustomer {

    public String point;
    public ArrayList<HashtagData> hashtag = new ArrayList<>();

}

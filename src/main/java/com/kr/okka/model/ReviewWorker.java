/*
 * Same fields as Review: point, cover and an initially empty hashtag list.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class ReviewWorker {

    public String point;
    public String cover;
    public ArrayList<HashtagData> hashtag = new ArrayList<>();
}

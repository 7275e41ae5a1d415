/*
 * Review with a point String, a cover and a hashtag list that starts empty; ReviewWorker has the
 * same fields.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class Review {
    public String point;
    public String cover;
    public ArrayList<HashtagData> hashtag = new ArrayList<>();
}

/*
 * Top of a two-level nesting: a list of NotiDetail, each holding its own list of Status.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class NotiHead {
    public ArrayList<NotiDetail> list1 = new ArrayList<>();

}

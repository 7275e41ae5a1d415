/*
 * Wraps a list of Status entries that starts empty, so it is not null unless reassigned.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class NotiDetail {
    public ArrayList<Status> list1 = new ArrayList<>();
}

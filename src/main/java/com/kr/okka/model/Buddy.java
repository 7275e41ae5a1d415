/*
 * Pairs one Users object with a list of Status entries; the list starts empty, never null.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class Buddy {
    public Users users;
    public ArrayList<Status> list1 = new ArrayList<>();
}

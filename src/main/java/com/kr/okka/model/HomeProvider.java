/*
 * Groups two lists of Person under a name; both lists start empty, never null.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class HomeProvider {
    public String name;
    public ArrayList<Person> list1 = new ArrayList<>();
    public ArrayList<Person> list2 = new ArrayList<>();
}

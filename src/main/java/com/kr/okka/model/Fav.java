/*
 * Holds a named favourites group with its member list, which starts empty, a selection flag
 * starting false and a count.
 */
package com.kr.okka.model;

import java.util.ArrayList;

public class Fav {
    public int id;
    public String fav_name;
    public ArrayList<FavUserList> user = new ArrayList<>();
    public Boolean select = false;
    public int cnt;
}

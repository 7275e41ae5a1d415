/*
 * Pairs a display name with a selection flag that defaults to false.
 */
package com.kr.okka.model;

public class FavUser {

    public String name;
    public boolean select;
}

/*
 * Holds an id and name with a selection flag that defaults to false.
 */
package com.kr.okka.model;

public class Gender {
    public int id;
    public String name;
    public boolean select;
}

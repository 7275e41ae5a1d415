/*
 * Pairs an int id, which defaults to 0, with a String value.
 */
package com.kr.okka.model;

public class SelectValue3 {

    public int id;
    public String value;
}

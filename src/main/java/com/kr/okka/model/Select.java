/*
 * Named check item; check is a Boolean wrapper with no initial value, so it is null until set.
 */
package com.kr.okka.model;

public class Select {

    public String name;
    public Boolean check;
}

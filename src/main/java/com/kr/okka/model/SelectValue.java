/*
 * Holds one String value, which is null until assigned.
 */
package com.kr.okka.model;

public class SelectValue {

    public String value;
}

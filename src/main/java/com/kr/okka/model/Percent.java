/*
 * Holds one value, percent_deduct, as a String that needs parsing before any calculation.
 */
package com.kr.okka.model;

public class Percent {
    public String percent_deduct;
}

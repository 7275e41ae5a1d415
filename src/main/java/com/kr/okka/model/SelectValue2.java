/*
 * Pairs a value with minimum_price; both are Strings and need parsing before numeric use.
 */
package com.kr.okka.model;

public class SelectValue2 {

    public String value;
    public String minimum_price;
}

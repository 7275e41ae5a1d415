/*
 * Holds a credit balance and four int counters, each zero until assigned.
 */
package com.kr.okka.model;

public class ClassCustomer {

    public int credits_remaining;
    public int class1;
    public int class2;
    public int class3;
    public int class4;
}

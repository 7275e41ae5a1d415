/*
 * Outcome holder; result is a primitive boolean, so it reads false when never set.
 */
package com.kr.okka.model;

public class Result {
    public boolean result;
    public String message;
    public String error;
}

/*
 * Minimal holder for one name String, which is null until set.
 */
package com.kr.okka.model;

public class Person {
    public String name;
}

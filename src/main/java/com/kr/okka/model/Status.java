/*
 * Holds one name String and is the innermost type in the NotiHead and NotiDetail nesting.
 */
package com.kr.okka.model;

public class Status {

    public String name;
}

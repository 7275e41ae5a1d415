package com.kr.okka.model;

/**
 * Holds a single url String.
 */
public class Poster {
    public String url;
}

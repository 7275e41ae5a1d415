/*
 * Wraps a single image URL string and holds no other state.
 */
package com.kr.okka.model;

public class Image {

    public String imageUrl;
}

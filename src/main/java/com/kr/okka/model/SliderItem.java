/*
 * Holds only an image URL, set and read through a plain getter and setter.
 */
package com.kr.okka.model;

/**
 * One image of a banner slider.
 */
public class SliderItem {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

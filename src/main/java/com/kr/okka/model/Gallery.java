/*
 * Serializable pair of image strings for the small and big versions of one gallery photo.
 */
package com.kr.okka.model;

import java.io.Serializable;

public class Gallery implements Serializable {

    public String gallery_photo_small;
    public String gallery_photo_big;
}

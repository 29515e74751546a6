/*
 * A Serializable type with no fields, so it can travel in Intent extras.
 */
package com.valvora.xjh.bean;

import java.io.Serializable;

/**
 * 类的用途: 相册中的一张图片（AlbumInfo.list 的元素）
 */
public class ImageInfo implements Serializable {
    /**
     * Kept fixed so stored serialized instances stay readable.
     */
    public static final long serialVersionUID = 1L;
}

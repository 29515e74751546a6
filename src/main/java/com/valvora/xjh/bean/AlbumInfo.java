/*
 * Serializable album record holding paths, an album name, an image id and the album's ImageInfo
 * list, all as public fields with matching accessors.
 */
package com.valvora.xjh.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 类的用途: 相册
 */

public class AlbumInfo  implements Serializable{
    /**
     * 绝对路径
     */
    public String path_absolute;
    /**
     * 相片路径
     */
    public String path_file;
    /**
     * 相片名称
     */
    public String name_album;
    /**
     * 相片id
     */
    public int image_id;
    /**
     * Java serialization checks this id, so changing it stops previously serialized albums from
     * being read back.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Serializing an album also writes this list, so the list and each ImageInfo in it must be
     * serializable or writing fails.
     */
    public List<ImageInfo> list;

    public String getPath_absolute() {
        return path_absolute;
    }

    public String getPath_file() {
        return path_file;
    }

    public String getName_album() {
        return name_album;
    }

    public int getImage_id() {
        return image_id;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }

    public void setName_album(String name_album) {
        this.name_album = name_album;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public List<ImageInfo> getList() {
        return list;
    }

    public void setList(List<ImageInfo> list) {
        this.list = list;
    }
}

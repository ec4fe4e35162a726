/*
 * Describes one folder of photos: its path, a cover image URI and the photos inside. The display
 * title comes from the path, and ALL_PHOTO_PATH is given a fixed name instead.
 */
package com.calbedor.heycar.entity;

import com.calbedor.heycar.adapters.Item;

import java.util.ArrayList;

/**
 * 相册（媒体库中的一个文件夹）：路径、封面与其中的照片；ALL_PHOTO_PATH 为“全部照片”
 */
public class Album implements Item {

    public static final String ALL_PHOTO_PATH = "all_photo";

    private String albumPath;
    private String thumbnailUri;
    /**
     * Final and created empty, so getPhotos never returns null; the album is filled by adding to
     * this list.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();

    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath;
    }

    /**
     * 显示用的相册名：文件夹名，“全部照片”另起名字
     */
    public String getAlbumTitle() {
        if (ALL_PHOTO_PATH.equals(albumPath)) {
            return "全部照片";
        }
        if (albumPath == null) {
            return "";
        }
        // The title is the text after the last slash, so /storage/DCIM/Camera gives Camera. A path
        // with no slash is returned whole, and one ending in a slash gives an empty title.
        int index = albumPath.lastIndexOf('/');
        return index >= 0 ? albumPath.substring(index + 1) : albumPath;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    /**
     * 相册列表只有一种条目
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}

/*
 * Extends Photo with two more fields, an integer media type and the address obtained after upload,
 * and serves as a list Item whose item type is that media type. It is Parcelable: the Parcel
 * constructor reads Photo's part through super(in), then mediaType, then url. writeToParcel writes
 * the same fields in exactly that order, so the two methods must change together or a rebuilt
 * Image gets mixed-up values.
 */
package com.calbedor.heycar.entity;

import android.os.Parcel;

import com.calbedor.heycar.adapters.Item;

/**
 * 发布图文、意见反馈时选中的一张图片：在 Photo 之上记录列表中的媒体类型（0 为“添加”格）
 * 与上传后得到的图片地址
 */
public class Image extends Photo implements Item {

    private int mediaType;
    private String url;

    public Image(String uri, int type) {
        super(uri, type);
        // mediaType starts as the type handed to Photo, but the two can later differ, since
        // setMediaType changes only this field.
        this.mediaType = type;
    }

    public Image(int id, String path, String thumbUri, int type, int width, int height, long modified) {
        super(id, path, thumbUri, type, width, height, modified);
        this.mediaType = type;
    }

    /** Passed between screens (the album's result) as an Image, with its media type and address. */
    protected Image(Parcel in) {
        super(in);
        mediaType = in.readInt();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mediaType);
        dest.writeString(url);
    }

    /**
     * Android looks up this public static CREATOR to rebuild an Image from a Parcel; it delegates
     * to the Parcel constructor.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public int getMediaType() {
        return mediaType;
    }

    /**
     * This also changes what getItemType reports, since both read mediaType.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * 缩略图地址，尚未生成时为空
     */
    public String getThumbnail() {
        return getThumbUri();
    }

    public String getPath() {
        return getFilePath();
    }

    /**
     * 列表中的条目类型即媒体类型
     */
    @Override
    public int getItemType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // url stays null until it is set here or read back from a parcel.
        this.url = url;
    }
}

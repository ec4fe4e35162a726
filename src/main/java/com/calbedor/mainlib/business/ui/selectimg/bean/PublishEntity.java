/*
 * One item of content to publish, either an image or a text, together with the state of
 * compressing its image.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

/**
 * 发表内容的一项：type 1 图片（image 为本地路径），type 2 文字（content）。
 * compressedStatus：0 未压缩，1 压缩中，2 压缩完成（compressedImage 为压缩后的文件），3 压缩失败
 */
public class PublishEntity {

    /**
     * Volatile so a status written on one thread is seen at once by reads on another; it has no
     * setter and is written directly.
     */
    public volatile int compressedStatus;

    private int type;
    private String image;
    private String content;
    private String compressedImage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** 上传用的文件：压缩完成时为压缩后的，否则为原图 */
    public String getUploadImage() {
        // Falls back to the original unless status is 2 and a compressed path was set; for example
        // status 3, or status 2 with a null compressedImage, both return image.
        return compressedStatus == 2 && compressedImage != null ? compressedImage : image;
    }

    public void setCompressedImage(String compressedImage) {
        this.compressedImage = compressedImage;
    }
}

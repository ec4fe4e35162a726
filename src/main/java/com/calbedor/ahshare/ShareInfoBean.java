/*
 * Holds the content of one share. The constructor fills the main text and links; type and
 * intentUrl stay 0 and null until assigned directly.
 */
package com.calbedor.ahshare;

/**
 * 一次分享的内容：标题、描述、链接、图片；type 选择分享形式（1 文字，2 图片，4 音乐，5 说说，6 小程序，其余为网页），
 * intentUrl 为小程序等附加参数
 */
public class ShareInfoBean implements Cloneable {

    public String title;
    public String desc;
    public String contentUrl;
    public String thumbImg;
    public String intentUrl;
    public int type;

    public ShareInfoBean(String title, String desc, String contentUrl, String thumbImg) {
        this.title = title;
        this.desc = desc;
        this.contentUrl = contentUrl;
        this.thumbImg = thumbImg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 浅拷贝：分享前改写副本，不影响原内容
     */
    @Override
    public ShareInfoBean clone() {
        // super.clone copies each field. Since the fields are strings and an int, reassigning them
        // on the copy leaves the original unchanged.
        try {
            return (ShareInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable; the AssertionError marks
            // it as unreachable.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Every field is included, and null values print as null.
        return "ShareInfoBean{title='" + title + "', desc='" + desc + "', contentUrl='" + contentUrl
                + "', thumbImg='" + thumbImg + "', intentUrl='" + intentUrl + "', type=" + type + "}";
    }
}

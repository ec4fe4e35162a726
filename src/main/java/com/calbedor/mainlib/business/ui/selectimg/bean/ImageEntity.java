/*
 * Mutable holder for a single image address in smallPic, with no other state.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

/**
 * 单张图片的地址
 */
public class ImageEntity {

    private String smallPic;

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }
}

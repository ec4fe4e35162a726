/*
 * Pairs a face code with the drawable resource id that displays it.
 */
package com.calbedor.mainlib.business.ui.picture.bean;

/**
 * 表情：插入输入框的表情码和它的图
 */
public class FaceEntity {

    public String faceCode;
    public int faceResId;
}

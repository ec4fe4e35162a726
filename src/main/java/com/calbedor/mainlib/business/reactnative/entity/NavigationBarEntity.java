/*
 * Plain data holder for a navigation bar's configuration: a title, a width, a custom view tag, two
 * numeric left-side type values and a list of right-side button entries, each read and written
 * through getters and setters with no validation.
 */
package com.calbedor.mainlib.business.reactnative.entity;

import java.util.ArrayList;

/**
 * Desc(导航配置Entity)
 */
public class NavigationBarEntity {

    // 标题
    private String title;

    // 导航条宽度
    private int width;

    // 自定义view的tag
    private String customViewTag;

    // 标题左侧逻辑
    private double leftFristType;

    private double leftSecondType;

    // 右侧按钮列表
    private ArrayList<NavRightEntity> list = new ArrayList<NavRightEntity>();

    public double getLeftFristType() {
        return leftFristType;
    }

    public void setLeftFristType(double leftFristType) {
        this.leftFristType = leftFristType;
    }

    public double getLeftSecondType() {
        return leftSecondType;
    }

    public void setLeftSecondType(double leftSecondType) {
        this.leftSecondType = leftSecondType;
    }

    /**
     * Int overload that widens its argument to the double field, so setLeftSecondType(2) stores
     * 2.0 and getLeftSecondType returns it as a double.
     */
    public void setLeftSecondType(int leftSecondType) {
        this.leftSecondType = leftSecondType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so adding to it changes this entity; it starts empty, but
     * setList can replace it with null.
     */
    public ArrayList<NavRightEntity> getList() {
        return list;
    }

    public void setList(ArrayList<NavRightEntity> list) {
        this.list = list;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getCustomViewTag() {
        return customViewTag;
    }

    public void setCustomViewTag(String customViewTag) {
        this.customViewTag = customViewTag;
    }

}

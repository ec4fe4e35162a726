/*
 * Plain holder for one image directory in the directory list: its path, the path of the image used
 * as its cover, how many images it holds and whether it is the chosen one.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

/**
 * 图片目录：路径、封面图、图片数和是否选中
 */
public class DirectoryEntity {

    private String path;
    private String headImagePath;
    private int count;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

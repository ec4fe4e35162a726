/*
 * Wraps a directory-to-images map in a Serializable object so it can go into an Intent extra; the
 * map is stored and returned as given, without a copy.
 */
package com.calbedor.mainlib.business.ui.selectimg.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 目录到图片列表的映射，用于通过 Intent 传递
 */
public class SerializableMap implements Serializable {

    private Map<String, ArrayList<Image>> imageMap;

    public Map<String, ArrayList<Image>> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ArrayList<Image>> imageMap) {
        this.imageMap = imageMap;
    }
}

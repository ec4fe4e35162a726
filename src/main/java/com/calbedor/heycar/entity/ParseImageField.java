/*
 * A base for feed items that expose a topic type and an image list. Its defaults report type 1, no
 * images and a null list, and subclasses override them. parseImages splits a delimited URL string.
 * On a screen no wider than 720, when the string holds more than one piece, it swaps "/640q_" for
 * "/240q_" in each URL.
 */
package com.calbedor.heycar.entity;

import android.text.TextUtils;

import com.calbedor.heycar.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

public abstract class ParseImageField {

    public int getTopicType() {
        return 1;
    }

    public void parseData() {

    }
    public boolean hasImgs(){
        return false;
    }
    public ArrayList<String> getImgList(){
        return null;
    }

    public static final int VIDEO = 100;
    public static final int SINGLE_IMG = 101;
    public static final int MULTI_IMG = 102;
    //贴吧类型
    public static final int ORDINARY = 111;
    public static final int CHOICENESS= 110;

    /**
     * s is a regular expression handed to String.split, which is why PatternSyntaxException is
     * caught. Returns null for empty input, otherwise a list that may be empty. Example:
     * "x/640q_1.jpg,y/640q_2.jpg" with ScreenUtils.getCurrentScreenWidth() at 720 or less gives
     * x/240q_1.jpg and y/240q_2.jpg, while a single URL is kept unchanged.
     */
    protected ArrayList<String> parseImages(String topicimgs, String s) {
        ArrayList<String> result = null;
        if (!TextUtils.isEmpty(topicimgs)) {
            result = new ArrayList<>();
            try {
                //拆解图片
                String[] images = topicimgs.split(s);
                if (images != null && images.length > 0) {
                    // Counts the pieces before empty ones are skipped. split drops trailing empty
                    // strings, so "a," counts as one piece, but ",a" counts as two and gets the
                    // swap.
                    boolean is_url = images.length == 1;
                    //屏宽不超过720的情况
                    boolean ip5_plus = (ScreenUtils.getCurrentScreenWidth() <= 720);
                    for (String image : images) {
                        if (!TextUtils.isEmpty(image)) {
                            //多图时换成小尺寸缩略图
                            if (!is_url && ip5_plus) {
                                image = image.replace("/640q_", "/240q_");
                            }
                            result.add(image);
                        }
                    }
                }
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

}

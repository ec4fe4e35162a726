package com.calbedor.heycar.helper.MineSuggestionFeedbackPublis;

import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.Image;

import java.util.ArrayList;

public interface IDynamicPublishView {

    ArrayList<Image> getImageList();

    String getDynamicTitle();

    String getDynamicContent();

    void setDynamicContent(String Conten);

    int getfeedbacktype();


    void blink(int selectIndex);

    void refreshTopicList(ArrayList<DynamicTag> topicList);


    void refreshPhotoList(ArrayList<Image> localPhoto);


}

/*
 * Declares what a publish presenter reads from its screen and pushes back to it: the typed text,
 * the topic id and tag strings, the location, the selected image list, and refreshes of the topic
 * and photo lists.
 */
package com.calbedor.heycar.presenter.TopicAndPicpublish;

import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.Image;

import java.util.ArrayList;

public interface IDynamicPublishView {


    void  setDynamicContent( String content);

    String getDynamicContent();
    String getTipickId();

    String getTipick();

    String latitude();

    String longitude();

    String address();

    void refreshTopicList(ArrayList<DynamicTag> topicArticles);

    void refreshPhotoList(ArrayList<Image> images);

    String getNewsTipick();


    ArrayList<Image> getImageList();
    void blink(int index);
}

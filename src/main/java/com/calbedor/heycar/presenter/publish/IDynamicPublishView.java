/*
 * Contract for the publish screen: presenters read the title, content and image list from it and
 * push refreshed photo and topic lists back to it.
 */
package com.calbedor.heycar.presenter.publish;

import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.Image;

import java.util.ArrayList;

public interface IDynamicPublishView {
    String getDynamicTitle();
    String getDynamicContent();
    void setDynamicContent(String content);
    void refreshTopicList(ArrayList<DynamicTag> types);
    void blink(int type);
    void refreshPhotoList(ArrayList<Image> photos);
    ArrayList<Image> getImageList();
}

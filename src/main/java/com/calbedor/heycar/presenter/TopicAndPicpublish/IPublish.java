/*
 * Groups the small contracts a publish flow is built from: checking input before sending,
 * performing the send, optional photo and video actions, and callbacks that report the start with
 * a photo count, each uploaded photo, and then success or an error message.
 */
package com.calbedor.heycar.presenter.TopicAndPicpublish;

import android.support.annotation.Nullable;

public interface IPublish {

    interface Prepare {
        boolean verifyParams() ;
    }

    interface Send {
        void send();
    }

    interface AdditionAction {
        boolean hasVideo();
        void addPhotos();
    }

    interface Callback<T> {
        void onPublishStart(int photos);
        void onPublishPhoto(int currentPhoto);
        void onPublishSuccess(T result);
        void onPublishError(String errorMsg);
    }

    interface OnPublishListener<T> {
        void publishText();
        void publishStart(int photoCount);
        void publishPhoto(int currentPhoto);
        void publishSuccess(int topicId, T result);
        void publishError(@Nullable String errorMsg);
    }
}

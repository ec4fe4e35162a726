/*
 * Groups the small contracts of a publish flow: validation before sending, photo and video
 * additions, the send step, and two callback shapes for start, per-photo progress, success and
 * failure.
 */
package com.calbedor.heycar.presenter.publish;

import android.support.annotation.Nullable;

public interface IPublish {

    public interface Prepare {
        boolean verifyParams();
    }

    public interface AdditionAction {
        void addPhotos();
        boolean hasVideo();
    }

    public interface Send {
        void send();
    }

    public interface Callback<T> {
        /**
         * max is the number of images to upload; PublishPresenter passes 0 for a post without
         * images.
         */
        void onPublishStart(int max);
        void onPublishPhoto(int index);
        void onPublishSuccess(T result);
        void onPublishError(final String msg);
    }

    public interface OnPublishListener<T> {
        void publishStart(int max);
        void publishPhoto(int index);
        void publishSuccess(int dyType,T result);
        void publishError(@Nullable final String msg);
        void publishText();
    }
}

package com.calbedor.heycar.helper.MineSuggestionFeedbackPublis;

import android.support.annotation.Nullable;

public interface SuggestionIPublish {
    interface Prepare {
        boolean verifyParams();
    }

    interface Callback<T> {
        void onPublishStart(int count);

        void onPublishPhoto(int index);

        void onPublishSuccess(T t);

        void onPublishError(String errorMsg);
    }

    interface AdditionAction {
        void addPhotos();

        boolean hasVideo();
    }

    interface OnPublishListener<T> {
        void publishStart(int count);

        void publishText();

        void publishPhoto(int index);

        void publishSuccess(int code, T t);

        void publishError(@Nullable String errorMsg);
    }

    interface Send {
        void send();
    }

}

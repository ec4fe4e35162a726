package com.calbedor.video.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording and editing screens open now; when the video is published (or dropped) they are
 * all closed together.
 */
public class AHVideoRecordActivityStack {

    private static final List<Activity> STACK = new ArrayList<>();

    public static void add(Activity activity) {
        if (activity != null && !STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static void remove(Activity activity) {
        STACK.remove(activity);
    }

    public static void finishRecordAndEditActivityStack() {
        List<Activity> open = new ArrayList<>(STACK);
        STACK.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

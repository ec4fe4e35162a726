/*
 * React Native module for picking an image: openImagePicker starts the system picker from the
 * current activity, and the activity-event listener registered in the constructor turns the chosen
 * URI into a file path and hands it to the stored callback. The two video methods only show a
 * toast.
 */
package com.calbedor.heycar.javamodules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.calbedor.heycar.utils.ContextUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

/**
 * 视频功能
 */
@ReactModule(name = "HCNetworkManager")
public class VideoPublishManager extends ReactContextBaseJavaModule {
    /**
     * Request code that links the picker started in openImagePicker with the result check in
     * onActivityResult.
     */
    private static final int IMAGE = 1;
    static final String NAME = "VideoPublishManager";
    /**
     * Only the latest picker callback is kept, so a second call before a result arrives replaces
     * the first.
     */
    private Callback mCallback;

    public VideoPublishManager(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module instance, so results of every activity started through this
        // React context pass through the listener.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Cancelled picks, other request codes and results without data are ignored, and the
            // callback is not invoked for them.
            if (requestCode == IMAGE && resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImageUri = data.getData();
                // Converts the content URI from the picker into a file-system path using the
                // current activity.
                String location = ContextUtil.getRealPathFromURI(getCurrentActivity(), selectedImageUri);
                Toast.makeText(getReactApplicationContext(), "imagePath " + location, Toast.LENGTH_SHORT).show();
                if (null != mCallback) {
                    mCallback.invoke(location);
                }
            }
        }
    };

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void openVideoPublish() {
        Toast.makeText(getReactApplicationContext(), "你已经在原生环境，视频发布界面正在进行中...", Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void openVideoPlayerPage(ReadableMap readableMap) {
        Toast.makeText(getReactApplicationContext(), "你已经在原生环境，视频预览界面正在进行中...", Toast.LENGTH_SHORT).show();
    }

    @ReactMethod
    public void openImagePicker(ReadableMap readableMap, Callback callback) {
        // With no current activity the picker cannot start, so the callback is invoked with an
        // empty path at once.
        if (this.getCurrentActivity() == null) {
            if (null != callback) {
                callback.invoke("");
            }
            return;
        }
        mCallback = callback;
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getCurrentActivity().startActivityForResult(intent, IMAGE);
    }

}

/*
 * Collects preview settings on one shared instance through chained setters; start() turns the
 * image list into origin URLs and opens PictureBrowserActivity with them and the start index.
 * Every caller gets the same object, so values set here carry over to the next preview unless they
 * are set again. Only the context is cleared after each launch. The setters do no checks, so their
 * order does not matter, but start() must come last.
 */
package com.calbedor.heycar.views.picbrowser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calbedor.heycar.activity.PictureBrowserActivity;
import com.calbedor.heycar.views.picbrowser.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览的入口：链式设置图片列表、起始位置与显示选项，start() 打开 PictureBrowserActivity
 * （图片列表放在 IMAGE_LIST，起始位置放在 POSITION）。
 */
public class ImagePreview {

    public enum LoadStrategy {
        Default, AlwaysOrigin, AlwaysThumb, NetworkAuto
    }

    /**
     * The single instance returned by getInstance(); setter calls from anywhere in the app write
     * to these same fields.
     */
    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private int index;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private boolean showDownButton;
    private boolean showCloseButton;
    private boolean showIndicator;
    private boolean enableClickClose;
    private boolean enableDragClose;
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName;
    private int minScale;
    private int mediumScale;
    private int maxScale;
    private int zoomTransitionDuration;
    private int closeIconResId;
    private int downIconResId;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        // The caller's list is stored by reference, not copied, so changes made to it before
        // start() are what gets launched; null is accepted and makes start() return without doing
        // anything.
        this.imageInfoList = imageInfoList;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    /**
     * The three zoom levels are stored as given; they are not compared or reordered here.
     */
    public ImagePreview setScaleLevel(int min, int medium, int max) {
        this.minScale = min;
        this.mediumScale = medium;
        this.maxScale = max;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int duration) {
        this.zoomTransitionDuration = duration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    /**
     * 打开大图浏览；没有 Context 或图片时不做任何事
     */
    public void start() {
        if (context == null || imageInfoList == null || imageInfoList.isEmpty()) {
            return;
        }
        // Each image's origin URL goes into the extra in list order, so POSITION indexes this
        // list; for example, index 2 with four images opens the third image.
        ArrayList<String> urls = new ArrayList<>();
        for (ImageInfo info : imageInfoList) {
            urls.add(info.getOriginUrl());
        }
        Intent intent = new Intent(context, PictureBrowserActivity.class);
        intent.putStringArrayListExtra("IMAGE_LIST", urls);
        intent.putExtra("POSITION", index);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK or the framework throws; an Activity context launches
        // into its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The context is released so a finished page is not kept by the singleton.
        context = null;
    }
}

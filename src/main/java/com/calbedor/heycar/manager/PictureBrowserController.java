/*
 * Opens the full-screen image preview for a list of pictures, starting at a given index. A lazily
 * created shared instance holds no state. Each call builds one ImageInfo per string, using the
 * same value as original and thumbnail, and passes the list to ImagePreview with fixed zoom, close
 * and indicator settings. borwser first rewrites size segments in network URLs to /500_ and
 * enables the download button; borwserLocalPic passes paths unchanged and ends its chain with the
 * download button off.
 */
package com.calbedor.heycar.manager;

import android.content.Context;

import com.calbedor.heycar.R;
import com.calbedor.heycar.views.picbrowser.ImagePreview;
import com.calbedor.heycar.views.picbrowser.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览操作类
 */

public class PictureBrowserController {

    /**
     * Created on the first getInstance call; the class carries no other state.
     */
    private static PictureBrowserController instance;

    public static synchronized PictureBrowserController getInstance() {
        if (instance == null) {
            instance = new PictureBrowserController();
        }
        return instance;
    }


    /**
     * A null list or a null entry throws before the preview opens. position is passed on without a
     * check against the list size.
     */
    public void borwser(ArrayList<String> urls, int position, Context context) {
        // 准备图片数据
        List<ImageInfo> imageInfoList = new ArrayList<>();
        // Each listed size segment is checked in turn and replaced by /500_, and String.replace
        // swaps every occurrence. Example: .../240q_abc.jpg becomes .../500_abc.jpg, while a URL
        // with none of the listed segments is used unchanged.
        for (String url : urls) {
            ImageInfo imageInfo = new ImageInfo();
            if (url.contains("/640q_")) {
                url = url.replace("/640q_", "/500_");
            }
            if (url.contains("/240q_")) {
                url = url.replace("/240q_", "/500_");
            }
            if (url.contains("/160q_")) {
                url = url.replace("/160q_", "/500_");
            }
            if (url.contains("/500_")) {
                url = url.replace("/500_", "/500_");
            }
            if (url.contains("/400_")) {
                url = url.replace("/400_", "/500_");
            }
            if (url.contains("/120_")) {
                url = url.replace("/120_", "/500_");
            }
            if (url.contains("/80_")) {
                url = url.replace("/80_", "/500_");
            }
            // The rewritten URL serves as both the original and the thumbnail.
            imageInfo.setOriginUrl(url);
            imageInfo.setThumbnailUrl(url);
            imageInfoList.add(imageInfo);
        }

        // 打开预览
        ImagePreview.getInstance()
                // 上下文
                .setContext(context)
                // 设置从第几张开始看（索引从0开始）
                .setIndex(position)
                // 图片数据
                .setImageInfoList(imageInfoList)
                .setShowDownButton(true)
                // 加载策略
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                // 保存文件的路径
                .setFolderName("HC_Images")
                // 缩放倍数；第一个数：最小允许缩放多少倍；第二个数：双击后最大放大多少倍；第三个数：双指缩放时最大放大多少倍
                .setScaleLevel(1, 3, 8)
                // 设置缩放动画时长，毫秒；
                .setZoomTransitionDuration(500)
                // 是否启用点击图片关闭
                .setEnableClickClose(true)
                // 是否启用上拉/下拉关闭
                .setEnableDragClose(true)
                // 是否显示关闭页面按钮
                .setShowCloseButton(false)
                // 设置关闭按钮图片资源
                .setCloseIconResId(R.drawable.ic_action_close)
                // 保存本地按钮
                .setShowDownButton(true)
                .setDownIconResId(R.drawable.icon_download_new)
                // 设置是否显示顶部的指示器（1/9）
                .setShowIndicator(true)
                // 设置启动
                .start();
    }

    /**
     * Builds the same preview as borwser, but uses the paths exactly as given, and the chain's
     * final setShowDownButton call passes false.
     */
    public void borwserLocalPic(ArrayList<String> urls, int position, Context context) {
        // 准备图片数据
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for (String url : urls) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.setOriginUrl(url);
            imageInfo.setThumbnailUrl(url);
            imageInfoList.add(imageInfo);
        }

        // 打开预览
        ImagePreview.getInstance()
                // 上下文
                .setContext(context)
                // 设置从第几张开始看（索引从0开始）
                .setIndex(position)
                // 图片数据
                .setImageInfoList(imageInfoList)
                .setShowDownButton(true)
                // 加载策略
                .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                // 保存文件的路径
                .setFolderName("HC_Images")
                // 缩放倍数；第一个数：最小允许缩放多少倍；第二个数：双击后最大放大多少倍；第三个数：双指缩放时最大放大多少倍
                .setScaleLevel(1, 3, 8)
                // 设置缩放动画时长，毫秒；
                .setZoomTransitionDuration(500)
                // 是否启用点击图片关闭
                .setEnableClickClose(true)
                // 是否启用上拉/下拉关闭
                .setEnableDragClose(true)
                // 是否显示关闭页面按钮
                .setShowCloseButton(false)
                // 设置关闭按钮图片资源
                .setCloseIconResId(R.drawable.ic_action_close)
                // 保存本地按钮
                .setShowDownButton(false)
                .setDownIconResId(R.drawable.icon_download_new)
                // 设置是否显示顶部的指示器（1/9）
                .setShowIndicator(true)
                // 设置启动
                .start();
    }
}

/*
 * Presenter for the picture browser. parseIntent turns the IMAGE_LIST extra into PictureEntity
 * items and hands them, with the clicked POSITION, to the view. downloadImage saves the current
 * picture through PictrueBrowserRepository and reports the outcome as a string resource.
 * picEntities is the shared state: downloadImage and getImagesTatalSize read what parseIntent
 * filled, so parseIntent must run first, and each call appends rather than replaces.
 */
package com.calbedor.heycar.commonbase.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.heycar.R;
import com.calbedor.heycar.commonbase.interfaces.PictrueBrowserContract;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.utils.DiskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文 件 名：PictrueBrowserPresenter
 * 描 述：图片浏览器的presenter
 */

public class PictrueBrowserPresenter implements PictrueBrowserContract.Presenter{
    //是否销毁该控制器
    private boolean isDestroy = false;
    /**
     * Receives the list data and save results; set once in the constructor.
     */
    private PictrueBrowserContract.View view;
    private PictrueBrowserRepository repository;
    private int clickePositio = 0;
    /**
     * Filled only by parseIntent; its indexes match the positions shown in the browser.
     */
    private List<PictureEntity> picEntities = new ArrayList<>();

    public PictrueBrowserPresenter(PictrueBrowserContract.View basePage) {
        this.view = basePage;
        repository = new PictrueBrowserRepository();
    }


    @Override
    public void parseIntent(Intent intent) {
        // An intent without IMAGE_LIST gives null here, and the loop below then throws
        // NullPointerException.
        ArrayList<String> datas = intent.getStringArrayListExtra("IMAGE_LIST");
        ArrayList<String> tempDatas;
        // 去看看有没有大图
        ArrayList<String> newDatas = new ArrayList<>();
        ArrayList<String> compressImags = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            String imgUrl = datas.get(i);

            // Rewrites known size segments to "/700_"; e.g. ".../240q_a.jpg" becomes
            // ".../700_a.jpg", while URLs with none of the listed segments pass through unchanged.
            String compressImg = imgUrl;
            if (compressImg.contains("/640q_")) {
                compressImg = compressImg.replace("/640q_", "/700_");
            }
            if (compressImg.contains("/240q_")) {
                compressImg = compressImg.replace("/240q_", "/700_");
            }
            if (compressImg.contains("/160q_")) {
                compressImg = compressImg.replace("/160q_", "/700_");
            }
            if (compressImg.contains("/500_")) {
                compressImg = compressImg.replace("/500_", "/700_");
            }
            if (compressImg.contains("/400_")) {
                compressImg = compressImg.replace("/400_", "/700_");
            }
            if (compressImg.contains("/120_")) {
                compressImg = compressImg.replace("/120_", "/700_");
            }
            if (compressImg.contains("/80_")) {
                compressImg = compressImg.replace("/80_", "/700_");
            }
            newDatas.add(compressImg);
        }

        // newDatas holds one entry per input URL, so it is empty only when datas is empty too.
        if (newDatas.size() > 0) {
            tempDatas = newDatas;
        } else {
            tempDatas = datas;
        }
        // Defaults to 0, the first picture, when POSITION is absent.
        clickePositio = intent.getIntExtra("POSITION", 0);
        PictureEntity pictureEntity;
        // With no URLs the view is never called.
        if (tempDatas != null && tempDatas.size() > 0) {
            for (int j = 0; j < tempDatas.size(); j++) {
                String imagUrl = tempDatas.get(j);
                pictureEntity = new PictureEntity();
                pictureEntity.setBigImageUrl(imagUrl);
                picEntities.add(pictureEntity);
            }
            view.initBrowserImageDatas(picEntities, clickePositio);
        }
    }

    @Override
    public void downloadImage(Context mContext, int currentPosition) {
        // The SD card flag must equal 1; any other value reports the SD card failure message.
        if (DataCache.getIsHaveSDCARD() != 1) {
            view.showSaveImageMsg(R.string.save_sdcard_fail,false);
            return;
        }
        if (!DiskUtil.sdCardHaveSpace()) {
            view.showSaveImageMsg(R.string.save_image_fail,false);
            return;
        }


        String downloadUrl = "";
        // An out-of-range position leaves downloadUrl empty, which falls into the failure message
        // below.
        if (currentPosition >= 0
                && currentPosition < picEntities.size()) {
            PictureEntity entity = picEntities.get(currentPosition);
            // HD entities save the high-resolution URL; others save the big image URL set in
            // parseIntent.
            if (entity.isEnableHD()) {
                downloadUrl = entity.getHighPic();
            } else {
                downloadUrl = entity.getBigImageUrl();
            }
        }
        if (TextUtils.isEmpty(downloadUrl)) {
            view.showSaveImageMsg(R.string.save_image_fail,false);
        } else {
            // Returns null when the image is not in the loader's disk cache, so only pictures
            // already downloaded can be saved.
            File saveFile = repository.saveBitmap2SDCard(downloadUrl);
            if (saveFile != null && saveFile.exists()) {
                // Success is shown before the gallery insert, which handles its own errors.
                view.showSaveImageMsg(R.string.save_image_success, true);
                //插入图片路径和信息，更新MediaProvider数据库
                repository.insertImageToContentProvider(mContext, saveFile.getAbsolutePath());
            } else {
                view.showSaveImageMsg(R.string.save_image_fail,false);
            }
        }
    }

    @Override
    public int getImagesTatalSize() {
        return  picEntities.size();
    }
}

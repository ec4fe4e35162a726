/*
 * Fetches a list of resource URLs once per process and downloads each one on its own thread into
 * the app cache directory. For each file name it saves the timestamp taken from the URL's query,
 * so a file is fetched again only when a newer timestamp appears. Two volatile flags gate
 * requestPreloadResources: a call while a request is in flight, or after one has succeeded,
 * returns at once. A failure clears only the loading flag, so a later call can retry.
 * obtainFileTimestamp is public because PreloadPresenterImpl compares the same query timestamp
 * with the saved value to decide whether a cached copy is current.
 */
package com.calbedor.main.article.web.preload;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.util.FileUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.web.preload.servant.PreloadResourceServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public class PreloadHelper {
    private static final String TAG = PreloadHelper.class.getSimpleName();
    /**
     * True from the start of a request until its success or failure callback runs.
     */
    private static volatile boolean isResourcesLoading = false;
    /**
     * Set only on success, so after the first successful reply this process makes no further
     * requests.
     */
    private static volatile boolean isResourcesRequested = false;

    public static void requestPreloadResources() {
        if (isResourcesLoading || isResourcesRequested) {
            return;
        }
        isResourcesLoading = true;
        ResponseListener<List<String>> rsListener = new ResponseListener<List<String>>() {
            @Override
            public void onReceiveData(List<String> datas, EDataFrom fromWhere, Object tag) {
                // Marked as requested even when the list is null or empty, so an empty reply also
                // stops future requests.
                isResourcesRequested = true;
                isResourcesLoading = false;
                if(!ListUtils.equalsNull(datas)){
                    for (String url : datas) {
                        if (!TextUtils.isEmpty(url)) {
                            // Each non-empty URL starts its own download thread.
                            downloadResource(url);
                        }
                    }
                }
            }

            @Override
            public void onFailure(AHError error, Object tag) {
                // Leaves isResourcesRequested false so the next requestPreloadResources call tries
                // again.
                super.onFailure(error, tag);
                isResourcesLoading = false;
                LogUtil.e(TAG,"-------->------ init preload resource is failure -----");
            }
        };
        PreloadResourceServant servant = new PreloadResourceServant();
        servant.getResources(rsListener);
    }

    /**
     * The file name is the SPUtil key for the saved timestamp. Example: for
     * ".../article3.css?1700" the name is "article3.css" and the timestamp is 1700. If 1600 is
     * saved, the file is fetched and 1700 is committed once the file is written. If the URL has no
     * numeric query, the timestamp is -1: the file downloads only when nothing is saved, and the
     * committed -1 then stops later downloads.
     */
    private static void downloadResource(final String url) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String fileName = obtainFileName(url);
                if (TextUtils.isEmpty(fileName)) {
                    return;
                }
                long savedTime = SPUtil.getLong(fileName, 0);
                long downLoadTime = obtainFileTimestamp(url);//下载文件的时间戳
                // A saved value of 0 means the file was never stored.
                if (savedTime == 0 || savedTime < downLoadTime) {
                    String data = FileUtil.download(url);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            Context context = PluginContext.getInstance().getContext();
                            // Any existing copy is removed before the new one is written under the
                            // same name in the cache directory.
                            boolean isExist = FileUtil.isCssOrJsFileExist(context, fileName);
                            if (isExist) {
                                FileUtil.removeCssOrJs(context, fileName);
                            }
                            // String.getBytes with no argument encodes with the platform default
                            // charset.
                            InputStream in = new ByteArrayInputStream(data.getBytes());
                            String path = context.getCacheDir() + File.separator + fileName;
                            File saveTmpFile = FileUtil.writeFileFromInput(path, in);
                            // The timestamp is committed only after the write succeeds, so a
                            // failed write leaves the old value and the file is tried again on the
                            // next run.
                            if (saveTmpFile != null) {
                                try {
                                    SPUtil.commitLong(fileName, downLoadTime);
                                } catch (InternalError e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        };
        try {
            thread.start();
        } catch (InternalError e) {
            e.printStackTrace();
        }
    }

    private static String obtainFileName(String url) {
        String regexStr = "";
        if (TextUtils.isEmpty(url)) {
            return regexStr;
        }
        int slashIndex = url.lastIndexOf("/");
        int questionMarkIndex = url.indexOf("?");
        if (questionMarkIndex == -1) {//如果没有问号
            questionMarkIndex = url.length();
        }
        regexStr = url.substring(slashIndex + 1, questionMarkIndex);
        return regexStr;
    }


    /**
     * Parses the text after the last '?' as a long. It returns -1 when the URL is empty, has no
     * '?', ends in '?', or the text is not a plain number. Example: "...common.js?1700" gives
     * 1700, and "...?v=2" gives -1.
     */
    public static long obtainFileTimestamp(String url) {
        long timeStamp = -1;
        boolean needRegex = !TextUtils.isEmpty(url) && url.lastIndexOf("?") != -1;
        if (needRegex) {
            int strLength = url.length();
            int markIndex = url.lastIndexOf("?");
            int timeStampIndex = markIndex + 1;
            if (timeStampIndex < strLength) {
                String timeStampStr = url.substring(timeStampIndex);
                try {
                    timeStamp = Long.valueOf(timeStampStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
        return timeStamp;

    }


}

/*
 * React Native bridge module, registered under the JavaScript name AHRNAlbumModule, that opens the
 * image picker activity and hands the chosen file paths back to JavaScript. Each open call checks
 * for a current activity, stores its promise in the single mPromise field and launches
 * SelectDirectoryActivity. The listener added in the constructor later settles that stored promise
 * from the activity result with request code 2001. Because there is one field, a second open call
 * before a result arrives replaces the first promise, which this module then never settles.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.utils.FileUtil;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.ArrayList;
import java.util.List;

public class AHRNAlbumMudule extends ReactContextBaseJavaModule {

    /**
     * Same value as Activity.RESULT_OK; any other result code for request 2001 is treated as a
     * failed selection.
     */
    public static final int RESULT_OK = -1;
    private static final int PIC_TYPE_GALLERY = 2001;


    /**
     * Maximum selection count used by openAlbumWithSelectImg, which passes it on to
     * openAlbumWithMaxSelectImg.
     */
    private static final int MAXSELECTNUM = 10;

    private ReactApplicationContext mReactApplicationContext;
    private Promise mPromise;

    private static final String ERROR_SELECTPIC = "ERROR_SELECTPIC";
    private static final String ERROR_STRING_SELECTPIC = "选图失败";

    private static final String ERROR_PARAMS = "ERROR_PARAMS";
    private static final String ERROR_STR_PARAMS_SELECTTYPE = "选择类型参数异常";
    private static final String ERROR_STR_PARAMS_SELECTTYPE_MULTI = "选择类型参数与选择图片个数不一致";
    private static final String ERROR_STR_PARAMS_SELECTEDIMAGE = "默认选中图片列表参数异常";

    private static final String ERROR_ACTIVITY_DOES_NOT_EXIST = "ERROR_ACTIVITY_DOES_NOT_EXIST";
    private static final String ERROR_TRING_ACTIVITY_DOES_NOT_EXIST = "Activity 不存在";


    public AHRNAlbumMudule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactApplicationContext = reactContext;
        // Instance field initializers run right after super(), so mActivityEventListener, declared
        // below, already exists when it is registered here.
        mReactApplicationContext.addActivityEventListener(mActivityEventListener);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case PIC_TYPE_GALLERY:
                        if(data != null){
                            WritableArray array = new WritableNativeArray();
                            // Paths come from the selected_image_list string-list extra; entries
                            // that are empty strings are dropped, so the resolved array can be
                            // shorter than the returned list.
                            ArrayList<String> datalist = data.getExtras().getStringArrayList("selected_image_list");
                            if(!CollectionUtils.isEmpty(datalist)){
                                for(int i = 0; i < datalist.size(); i++){
                                    String path  = datalist.get(i);
                                    if(!TextUtils.isEmpty(path)){
                                        array.pushString(path);
                                    }
                                }
                            }

                            // Reached only for RESULT_OK with non-null data; a non-success result
                            // rejects the stored promise, and RESULT_OK without data leaves it unsettled.
                            mPromise.resolve(array);


                        }

                        break;
                    default:
                        break;
                }
            } else if (requestCode == PIC_TYPE_GALLERY && mPromise != null) {
                mPromise.reject(ERROR_SELECTPIC, ERROR_STRING_SELECTPIC);
            }
        }
    };



    @ReactMethod
    public void openAlbum(Promise promise) {


        if ( mReactApplicationContext != null && mReactApplicationContext.getCurrentActivity() != null) {
            mPromise = promise;
            // Single-select launch with no preselected images; the result arrives through
            // mActivityEventListener.
            SelectDirectoryActivity.invoke(mReactApplicationContext.getCurrentActivity());
        } else {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
        }

    }


    @ReactMethod
    public void openAlbumWithSelectImg(ReadableArray imageUrls,Promise promise) {

        openAlbumWithMaxSelectImg(MAXSELECTNUM,imageUrls,promise);

    }

    @ReactMethod
    public void openAlbumWithMaxSelectImg(int maxnum,ReadableArray imageUrls,Promise promise) {

        if ( mReactApplicationContext != null && mReactApplicationContext.getCurrentActivity() != null) {
            mPromise = promise;

            // A non-positive maxnum is raised to 1, e.g. 0 or -3 both allow one picture.
            int selectMaxNumber = (maxnum > 0 ? (maxnum) : 1);

            List<String> mImageUrls = new ArrayList<>();
            if(imageUrls != null) {
                try{
                    if(imageUrls.size() != 0){
                        for(int i = 0; i < imageUrls.size(); i++){
                            // Keeps only preselected entries that name an existing file and sit at
                            // an index below maxnum, e.g. maxnum 3 with [a, b, c, d] where b is
                            // missing keeps [a, c]. The index test uses the raw maxnum, so maxnum
                            // 0 keeps none even though one picture may still be chosen.
                            if(isValidPath(imageUrls.getString(i))  && (i <= maxnum-1) ){
                                mImageUrls.add(imageUrls.getString(i));
                            }
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Reading an element failed, e.g. on a non-string entry, so the promise is
                    // rejected and no picker is opened.
                    mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
                    return;
                }

            }
            SelectDirectoryActivity.invokeMultiSelect(mReactApplicationContext.getCurrentActivity(),selectMaxNumber,mImageUrls);
        } else {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
        }


    }


    /**
     * @param maxnum  最大可选图数量
     * @param selectType  选图类型
     * @param defaultselectedimage 默认选中的图片数组
     */
    @ReactMethod
    public void openAlbumWithSelectType(int maxnum, String maxLimitTip, int selectType, ReadableArray defaultselectedimage, Promise promise) {

        if ( mReactApplicationContext != null && mReactApplicationContext.getCurrentActivity() != null) {
            mPromise = promise;

            int selectMaxNumber = (maxnum > 0 ? maxnum : 1);
            //多选只能是多选
            if(selectMaxNumber > 1 && selectType != 0){
                mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE_MULTI);
                return;
            }

            List<String> mImageUrls = new ArrayList<>();
            // Preselected images apply only to selectType 0; for types 1 and 2 an empty list is
            // passed.
            if (selectType == 0 && defaultselectedimage != null) {
                try{
                    if(defaultselectedimage.size() != 0){
                        for(int i = 0; i < defaultselectedimage.size(); i++){
                            if (isValidPath(defaultselectedimage.getString(i)) && (i <= maxnum - 1)) {
                                mImageUrls.add(defaultselectedimage.getString(i));
                            }
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                    mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTEDIMAGE);
                    return;
                }

            }

            // 选图类型
            if (selectType == 0 || selectType == 1 || selectType == 2) {
                SelectDirectoryActivity.invoke(mReactApplicationContext.getCurrentActivity(), selectMaxNumber, maxLimitTip, selectType, mImageUrls);
            } else {
                mPromise.reject(ERROR_PARAMS, ERROR_STR_PARAMS_SELECTTYPE);
            }

        } else {
            promise.reject(ERROR_ACTIVITY_DOES_NOT_EXIST, ERROR_TRING_ACTIVITY_DOES_NOT_EXIST);
        }
    }



    @Override
    public String getName() {
        return "AHRNAlbumModule";
    }




    /**
     * Empty or null paths fail without touching the file system; others are checked through
     * FileUtil.isFileExist with this module's context.
     */
    private boolean isValidPath(String filePath) {
        return !TextUtils.isEmpty(filePath) ? FileUtil.isFileExist(mReactApplicationContext, filePath) : false;
    }


}

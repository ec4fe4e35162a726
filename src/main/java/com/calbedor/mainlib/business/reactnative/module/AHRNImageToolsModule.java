/*
 * Compresses an image file for React Native callers: compressImage receives a path, optional
 * target dimensions, a byte limit and a quality step, then hands the work to a shared thread pool.
 * On the pool thread, compressImageInThread decodes the file, scaleImg resizes it, and compressImg
 * writes it as JPEG into an rn_compress cache folder on external storage. Quality drops step by
 * step until the file fits the limit. The callback is parked in a concurrent map keyed by its hash
 * code and is taken out once the work ends, so it receives either the new path or an empty string.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;

import com.calbedor.logsystem.web.ThreadPool;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AHRNImageToolsModule extends AHBaseJavaModule{
	
	/**
	 * Static, so it holds the context of whichever instance was constructed last.
	 */
	private static Context       mContext;
    /**
     * Written on the bridge thread and read on pool threads, hence the concurrent map.
     */
    private Map<Integer, Callback> mCallbackMap = new ConcurrentHashMap<Integer, Callback>();
    
    public AHRNImageToolsModule(ReactApplicationContext reactContext, ReactInstanceManager mInstanceManager) {
        super(reactContext, mInstanceManager);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return "AHRNImageToolsModule";
    }

    @ReactMethod
    public void compressImage(final String imgPath, final ReadableMap targetScale, final int targetSize, final int stepRatio, Callback callback) {

    	final int callbackId = generateCallbackId(callback);
    	mCallbackMap.put(callbackId, callback);
        ThreadPool.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				 // A null from any step of the pipeline is reported to JS as an empty string.
				 String newImgPath = compressImageInThread(imgPath, targetScale, targetSize, stepRatio);
		          
		          // The callback is removed before it is invoked, so each registered callback
		          // fires at most once.
		          Callback callback = mCallbackMap.remove(callbackId);
		          if (!TextUtils.isEmpty(newImgPath)) {
		        	  if(callback != null){
		        		  callback.invoke(newImgPath);
		        	  }
		          } else {
		        	  if(callback != null){
		        		  callback.invoke("");
		        	  }
		          }
			}
		});
    }
    
    
    /**
     * Returns null when the path is empty, the file cannot be decoded, no scaled bitmap results,
     * or writing fails. Because scaleImg yields null without a positive width or height, a file is
     * produced only when targetScale asks for a size.
     */
    private static String compressImageInThread(String imgPath, ReadableMap targetScale, int targetSize, int stepRatio){
    	
    	if (TextUtils.isEmpty(imgPath)) {
    		return null;
    	}
    	
    	// 解析初始图片
    	Bitmap orgImgBitmap = BitmapFactory.decodeFile(imgPath);
    	if (orgImgBitmap == null) {
    		return null;
    	}

    	// 按目标尺寸缩放
    	Bitmap scaleImgBitmap = scaleImg(orgImgBitmap, targetScale);
    	if(scaleImgBitmap == null){
    		return null;
    	}
    	
    	// 创建压缩图片存储路径
    	File compressedImgDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "autohomemain" + File.separator + "cache" + File.separator + "rn_compress");
    	if (!compressedImgDir.exists()) {
    		compressedImgDir.mkdirs();
    	}
    	
    	// 取出原图片名字和后缀
    	String imgName = "";
    	String imgLast = "jpg";
    	File imgFile = new File(imgPath);
    	// Name and extension are split only when the name has exactly one dot: "photo.png" gives
    	// "photo" and "png", while "a.b.png" keeps the whole name and falls back to "jpg".
    	if (imgFile.exists()) {
    		imgName = imgFile.getName();
    		String[] imgNameItems = imgName.split("\\.");
    		if (imgNameItems.length == 2) {
    			imgName = imgNameItems[0];
    			imgLast = imgNameItems[1];
    		}
    	}
    	
    	// 拼接新文件名
    	String compressedImgPath = compressedImgDir.getAbsolutePath() + File.separator + imgName + "_compress_" +System.currentTimeMillis()+ "." + imgLast;
    	
    	boolean success = compressImg(scaleImgBitmap, targetSize, stepRatio, compressedImgPath);
    	if(!success){
    		return null;
    	}

    	return compressedImgPath;
    }
    
    
    /**
     * With both sides given, each axis scales on its own: a 2000x1000 image with 500x500 gives
     * factors 0.25 and 0.5, so the result is stretched to 500x500. With only width 500, the factor
     * 0.25 is applied to both axes, giving 500x250. Sizes equal to the original return the same
     * bitmap object. A negative side paired with a positive one matches no branch, so the result
     * is null.
     */
    private static Bitmap scaleImg(Bitmap bitmap, ReadableMap targetScale){
    
    	Bitmap scaledImgBitmap = null;

    	if (targetScale != null) {
    		
    		int targetW = 0;
    		if(targetScale.hasKey("width")){
    			targetW = targetScale.getInt("width");
    		}
    		int targetH = 0;
    		if(targetScale.hasKey("height")){
    			targetH = targetScale.getInt("height");
    		}
    		
    		if (targetW > 0 || targetH > 0) {
    			int orgW = bitmap.getWidth();
    			int orgH = bitmap.getHeight();
    			float scaledW = (float)targetW / (float)orgW;
    			float scaledH = (float)targetH / (float)orgH;

    			if (scaledW == 1 && scaledH == 1) {
    				scaledImgBitmap = bitmap;
    			}else if(scaledW > 0 && scaledH > 0){
    				Matrix matrix = new Matrix();
        			matrix.setScale(scaledW, scaledH);
        			scaledImgBitmap = Bitmap.createBitmap(bitmap, 0, 0, orgW, orgH, matrix, true);
    			} else if ((scaledW > 0 && scaledH == 0) || (scaledH > 0 && scaledW == 0)) {
    				if(scaledW == 0) {
    					scaledW = scaledH;
    				}
    				Matrix matrix = new Matrix();
        			matrix.setScale(scaledW, scaledW);
        			scaledImgBitmap = Bitmap.createBitmap(bitmap, 0, 0, orgW, orgH, matrix, true);
    			}
    		}
    	}

    	return scaledImgBitmap;
    }
    
    /**
     * targetSize is compared with the file length in bytes, and 0 means a single pass at quality
     * 100. Negative arguments return false without writing anything, and any exception also yields
     * false. For example, with step 5, a 300 KB file at quality 100 and a target of 100 KB, the
     * image is rewritten at 95, 90 and so on until it fits.
     */
    private static boolean compressImg(Bitmap bitmap, int targetSize, int stepRatio, String compressedImgPath){
    	
    	boolean compressed = false;
    	if (targetSize >= 0 && stepRatio >= 0) {
    		
    		FileOutputStream compressedImgStream = null;
    		try {
    			
    			if(stepRatio == 0){
    				stepRatio = 5;
    			}

    			File compressedImgFile = new File(compressedImgPath);
    			int compressedTimes = 0;
    			compressedImgStream = new FileOutputStream(compressedImgFile);
        		int compressedRatio = 100 - stepRatio * compressedTimes;
        		bitmap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, compressedImgStream);
    			
    			// 逐步降低质量，直到文件不超过目标大小
    			while (compressedImgFile.length() > targetSize) {
    				
    				if(targetSize == 0){
    					break;
    				}
    				
    				compressedTimes++;
    				compressedImgStream.close();
    				// Opening a new stream truncates the file, so each pass replaces the previous
    				// output instead of appending to it.
    				compressedImgStream = new FileOutputStream(compressedImgFile);
            		compressedRatio = 100 - stepRatio * compressedTimes;
            		bitmap.compress(Bitmap.CompressFormat.JPEG, compressedRatio, compressedImgStream);
    			}
    			
    			compressed = true;
    			
    		} catch (Exception e) {
    		} finally {
    			if (compressedImgStream != null) {
    				try {
    					compressedImgStream.close();
    				} catch (IOException ignored) {
    				}
    			}
    		}
    	}
    	
    	return compressed;
    	
    }
    
    public int generateCallbackId(Callback callback) {
        return callback.hashCode();
    }
  
}

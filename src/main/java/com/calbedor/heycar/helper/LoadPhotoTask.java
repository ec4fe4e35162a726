/*
 * Scans the device's media store for JPEG and PNG images and groups them into albums, newest
 * first. run is meant for a worker thread: it reads the cursor into Image items, then builds an
 * ordered map of an all-photos album followed by one album per parent folder. The map is posted to
 * a Handler made in the constructor, which passes it, along with the albums as a list, to
 * OnLoadCallback on that Handler's thread.
 */
package com.calbedor.heycar.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calbedor.heycar.entity.Album;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.entity.Photo;
import com.calbedor.heycar.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** 加载所有图片
 */
public class LoadPhotoTask implements Runnable {

    private static final String CAR_FANCIER_DIR = "carfancier";

    /**
     * Built from FileUtil's storage root plus the carfancier and video folders, and the two public
     * cache paths below are built on top of it.
     */
    private static final String VIDEO_DIR = FileUtil.SDCARD_ROOT_PATH_SEPARATOR +
            CAR_FANCIER_DIR + File.separator + "video";

    public static final String VIDEO_STICKER_CACHE_DIR = VIDEO_DIR + File.separator + ".sticker";//视频贴纸缓存路径

    public static final String VIDEO_THUMBNAIL_DIR = VIDEO_DIR + File.separator + ".thumbnail";//视频缩略图

    /**
     * 视频查询时限值
     */
    final int TIME_LIMIT = 24 * 60 * 60 * 1000;

    /**
     * 最大视频时长
     */
    final int MAX_DURATION = 60 * 1000;

    /**
     * 最小分辨率
     */
    protected final int MIN_DIMEN = 0;

    /**
     * 最短视频时长
     */
    protected final int MIN_DURATION = 3500;

    /**
     * ImageThumbnailTask reports finished thumbnails with WHAT_UPDATE_DATA, while the Handler
     * below listens for what 1 rather than for these codes.
     */
    public static final int WHAT_LOAD_DATA = 1000;
    public static final int WHAT_UPDATE_DATA = 1001;

    private Context mContext;
    private int mType;
    private Handler mHandler;
    private OnLoadCallback mOnLoadCallback;
    private boolean useCameraBtn;

    public LoadPhotoTask() {
        // new Handler() with no Looper binds to the constructing thread's Looper. The task must
        // therefore be constructed on a thread that has one, and the callback runs there rather
        // than on the worker.
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // A null map is replaced by an empty one, so the callback never receives
                        // null. dataList follows the map's insertion order, so the all-photos
                        // album comes first.
                        LinkedHashMap<String, Album> directoryEntities = (LinkedHashMap<String, Album>) msg.obj;
                        if (null == directoryEntities) {
                            directoryEntities = new LinkedHashMap<>();
                        }
                        ArrayList<Album> dataList = new ArrayList<>(directoryEntities.values());
                        if (null != mOnLoadCallback) {
                            mOnLoadCallback.onLoadSuccess(directoryEntities, dataList);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public LoadPhotoTask(Context context, boolean useCameraBtn, int type, OnLoadCallback onLoadCallback) {
        this();
        this.mContext = context;
        this.useCameraBtn = useCameraBtn;
        this.mType = type;
        this.mOnLoadCallback = onLoadCallback;
    }

    @Override
    public void run() {

        ArrayList<Photo> medias = new ArrayList<>();
        ContentResolver cr = mContext.getContentResolver();

        // A MIN_DIMEN of 0 lets any non-negative size through. Images come sorted by most recent
        // modification, and that order later decides both the album covers and the album order.
        Cursor cursorPhoto = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT, MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.MIME_TYPE + " IN (? , ?) and (" + MediaStore.Images.ImageColumns.WIDTH + " >= ? and " + MediaStore.Images.ImageColumns.HEIGHT + " >= ?)",
                new String[]{"image/jpeg", "image/png", String.valueOf(MIN_DIMEN), String.valueOf(MIN_DIMEN)},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");

        // Rows are read only for type 1 or 2. For any other type the cursor is still closed and
        // the albums are built empty, apart from the camera entry.
        if (null != cursorPhoto && (mType == 1 || mType == 2)) {

            while (cursorPhoto.moveToNext()) {

                int dataIndex = cursorPhoto.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                int dateIndex = cursorPhoto.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED);
                int widthIndex = cursorPhoto.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH);
                int heightIndex = cursorPhoto.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT);
                int idIndex = cursorPhoto.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);

                String path = cursorPhoto.getString(dataIndex);

                // Skips null paths, GIFs and paths inside a .thumbnails folder, and the next check
                // also skips files that no longer exist or are empty.
                if (null == path || path.toLowerCase().endsWith(".gif") || path.toLowerCase().contains(".thumbnails")) {
                    continue;
                }

                File file = new File(path);
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                //获取文件URI
                String thumbnailPath = path;

                long date = cursorPhoto.getLong(dateIndex);
                int width = cursorPhoto.getInt(widthIndex);
                int height = cursorPhoto.getInt(heightIndex);
                int photoId = cursorPhoto.getInt(idIndex);

                // When the media store has no size, only the image bounds are decoded through
                // inJustDecodeBounds, so no pixel memory is allocated.
                if (width == 0 || height == 0) {
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, bitmapOptions);
                    width = bitmapOptions.outWidth;
                    height = bitmapOptions.outHeight;
                }
                Image media = new Image(photoId, path, "file://" + thumbnailPath, 1, width, height, date);
                medias.add(media);

            }

        }

        if (null != cursorPhoto) {
            cursorPhoto.close();
        }

        LinkedHashMap<String, Album> albumsMap = new LinkedHashMap<String, Album>();
        Album allAlbum = new Album();
        allAlbum.setAlbumPath(Album.ALL_PHOTO_PATH);
        // The camera entry is an empty-path Photo with id -1, placed first and only in the
        // all-photos album.
        if (useCameraBtn) {
            allAlbum.getPhotos().add(new Photo("", -1));
        }
        albumsMap.put(Album.ALL_PHOTO_PATH, allAlbum);
        for (Photo media : medias) {
            boolean isVideo = media.getType() == 2;
            media.setVisibility(true, isVideo, isVideo);

            // The first photo added to each album is its newest one, and it becomes that album's
            // cover.
            if (TextUtils.isEmpty(allAlbum.getThumbnailUri())) {
                allAlbum.setThumbnailUri(media.getUri());
            }
            allAlbum.getPhotos().add(media);

            String dirPath;
            List<Photo> albumPhotos;

            if (null != media.getUri()) {
                dirPath = media.getUri().substring(("file://").length());
                dirPath = new File(dirPath).getParent();

                // LinkedHashMap keeps insertion order, so folder albums follow the all-photos
                // album in the order of their newest photo.
                if (albumsMap.containsKey(dirPath)) {
                    albumPhotos = albumsMap.get(dirPath).getPhotos();
                } else {
                    albumsMap.put(dirPath, new Album());
                    albumPhotos = albumsMap.get(dirPath).getPhotos();
                }

                if (TextUtils.isEmpty(albumsMap.get(dirPath).getThumbnailUri())) {
                    albumsMap.get(dirPath).setThumbnailUri(media.getUri());
                }
                if (TextUtils.isEmpty(albumsMap.get(dirPath).getAlbumPath())) {
                    albumsMap.get(dirPath).setAlbumPath(dirPath);
                }
                // The contains check keeps the same photo from being added twice to one folder
                // album.
                if (!albumPhotos.contains(media)) {
                    albumPhotos.add(media);
                }
            }

        }

        Message message = mHandler.obtainMessage(1, albumsMap);
        mHandler.sendMessage(message);

    }

    public interface OnLoadCallback {
        void onLoadSuccess(LinkedHashMap<String, Album> directoryMaps, ArrayList<Album> directoryList);
    }
}

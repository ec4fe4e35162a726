/*
 * Starts the camera app's video capture and copies the result into a "smallvideo" folder under the
 * app's files. It then saves the first frame as a JPEG cover and opens the target-page scheme with
 * both paths and the forwarded extras added as query parameters. Any failure before the target
 * page opens (no camera app, cancelled capture, failed copy, no target) shows a toast or simply
 * finishes. The activity registers itself with AHVideoRecordActivityStack while alive.
 */
package com.calbedor.video.record;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.video.utils.AHVideoRecordActivityStack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records a small video with the device's camera app, keeps it (and a cover picture from its
 * first frame) in the app's files, and opens the page named by the "targetpage" extra (a scheme,
 * e.g. the publish page) with the video's and the cover's paths and the caller's source,
 * detail_source and topicid.
 */
public class AHVideoRecordActivity extends Activity {

    /**
     * Lets onActivityResult pick out the capture's result from any other request's.
     */
    static final int REQUEST_RECORD = 0x5201;

    public static final String EXTRA_TARGET_PAGE = "targetpage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AHVideoRecordActivityStack.add(this);
        // A restored instance has already launched the capture, so it waits for that result
        // instead of opening the camera again.
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_RECORD);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "打开相机失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_RECORD) {
            return;
        }
        Uri recorded = data == null ? null : data.getData();
        // A cancelled capture, or one without a URI, closes the page without saving anything.
        if (resultCode != RESULT_OK || recorded == null) {
            finish();
            return;
        }
        File dir = new File(getFilesDir(), "smallvideo");
        dir.mkdirs();
        // One timestamp names both files, pairing the video with its cover.
        long now = System.currentTimeMillis();
        File video = new File(dir, "video_" + now + ".mp4");
        File cover = new File(dir, "cover_" + now + ".jpg");
        if (!copy(recorded, video)) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        saveCover(video, cover);
        // The cover is passed only if saveCover wrote it; otherwise it is passed as null.
        openTargetPage(video, cover.exists() ? cover : null);
    }

    private boolean copy(Uri from, File to) {
        try (InputStream in = getContentResolver().openInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            // A null stream means the URI could not be read, which counts as a failed copy.
            if (in == null) {
                return false;
            }
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void saveCover(File video, File cover) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            // Time 0 microseconds, which is the first frame.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                try (OutputStream out = new FileOutputStream(cover)) {
                    // JPEG at quality 85 of 100.
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                }
            }
        } catch (Exception e) {
            // no cover: the publish page shows the video without one
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }

    private void openTargetPage(File video, File cover) {
        String target = getIntent().getStringExtra(EXTRA_TARGET_PAGE);
        if (TextUtils.isEmpty(target)) {
            finish();
            return;
        }
        // With no cover, imagepath is sent as an empty value rather than left out.
        Uri.Builder uri = Uri.parse(target).buildUpon()
                .appendQueryParameter("videopath", video.getAbsolutePath())
                .appendQueryParameter("imagepath", cover == null ? "" : cover.getAbsolutePath());
        // Only extras the caller actually gave are forwarded; absent ones are left out of the URI.
        for (String key : new String[]{"source", "detail_source", "topicid"}) {
            String value = getIntent().getStringExtra(key);
            if (value != null) {
                uri.appendQueryParameter(key, value);
            }
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri.build()));
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the add in onCreate, so the stack drops this activity when it is destroyed.
        AHVideoRecordActivityStack.remove(this);
    }
}

/*
 * Drives the record activity under Robolectric against a local stub server. Its camera request is
 * answered with a video URI, and the publish page it then opens is checked for the caller's
 * source, topic and a copied file. That file is uploaded by a VideoPublisher on a background
 * thread, and closing the record stack must finish the activity.
 */
package com.calbedor.video.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.calbedor.stubserver.StubServer;
import com.calbedor.video.upload.ContentDB;
import com.calbedor.video.upload.VideoPublisher;
import com.calbedor.video.utils.AHVideoRecordActivityStack;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;

/**
 * Recording a small video: the camera app's video is kept in the app's files and the publish page
 * named by the caller opens with its path and the caller's source and topic; publishing uploads
 * it to the video service as the user, and closes the recording screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVideoRecordActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own stub server; start(0) returns the port it listens on, which
        // becomes the api.base system property.
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void recordedVideoOpensThePublishPageAndUploads() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AHVideoRecordActivity.class);
        start.putExtra("targetpage", "autohome://article/publishsmallvideo");
        start.putExtra("source", "30");
        start.putExtra("topicid", "7");
        // setup() has run create, start and resume, so the camera request must already be pending.
        ActivityController<AHVideoRecordActivity> controller = Robolectric.buildActivity(AHVideoRecordActivity.class, start).setup();
        AHVideoRecordActivity activity = controller.get();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());

        // Reads of this URI through the shadow resolver give the nine bytes of "mp4-bytes".
        Uri recorded = Uri.parse("content://media/external/video/media/41");
        shadowOf(activity.getContentResolver()).registerInputStream(recorded,
                new ByteArrayInputStream("mp4-bytes".getBytes("UTF-8")));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(recorded));

        // The publish page's data URI carries the caller's extras and the copied file's path as
        // query parameters.
        Uri publish = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("publishsmallvideo", publish.getLastPathSegment());
        assertEquals("30", publish.getQueryParameter("source"));
        assertEquals("7", publish.getQueryParameter("topicid"));
        File video = new File(publish.getQueryParameter("videopath"));
        // Nine is the UTF-8 length of "mp4-bytes", so the whole stream reached the file.
        assertEquals(9, video.length());

        ContentDB.CEntity entity = new ContentDB.CEntity();
        entity.title = "Night drift";
        entity.filepath = video.getAbsolutePath();
        VideoPublisher publisher = new VideoPublisher(entity, "10001", "club-10001");
        // A one-slot array lets the listener, run from the upload thread, hand back the URL.
        final String[] uploaded = new String[1];
        publisher.setOnFileUploadFinishListener(new VideoPublisher.OnFileUploadFinishListener() {
            @Override
            public void onUploadSuccess(String mediaid, String videourl, String logoUrl) {
                uploaded[0] = videourl;
            }

            @Override
            public void onUploadCancle() {
            }

            @Override
            public void onUploadFail(int code) {
            }

            @Override
            public void onUploading(float uploadingrate) {
            }
        });
        // The loop idles the main looper every 20 ms so work posted there runs while the upload
        // thread lives, and gives up after 10 s.
        Thread upload = new Thread(publisher);
        upload.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (upload.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals("https://vod.video-app.example/m-1/sd.mp4", uploaded[0]);
        // The stub server keeps each upload under video_uploads; the first one holds the auth and
        // title that were sent.
        JsonObject stored = server.data().getAsJsonArray("video_uploads").get(0).getAsJsonObject();
        assertEquals("10001", stored.get("auth").getAsString());
        assertEquals("Night drift", stored.get("title").getAsString());

        // Closing the record-and-edit stack must finish the activity started above.
        AHVideoRecordActivityStack.finishRecordAndEditActivityStack();
        assertTrue(activity.isFinishing());
    }
}

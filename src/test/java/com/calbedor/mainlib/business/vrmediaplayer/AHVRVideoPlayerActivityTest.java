/*
 * Drives the VR player activity under Robolectric's fake media player. setUp registers a clip for
 * the panorama address, 30000 ms long with a 100 ms preparation delay. controller builds the
 * activity from an intent carrying that address and runs it through setup. Each test then advances
 * the main looper's clock by 200 ms so that preparation can finish, and checks the progress view,
 * the playing state or the two retry views.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.calbedor.mainlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The VR player started with a panorama video's address: busy while it loads, then playing; a
 * video that cannot be played shows the retry button.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVRVideoPlayerActivityTest {

    private static final String VR = "https://vod.video-app.example/vr-1/pano.mp4";

    @Before
    public void setUp() {
        // The media info is keyed by the same data source the activity will set, so it has to be
        // registered before any activity is built. The later 200 ms of idling is longer than the
        // 100 ms preparation delay given here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(VR)),
                new ShadowMediaPlayer.MediaInfo(30000, 100));
    }

    private ActivityController<AHVRVideoPlayerActivity> controller(String uri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AHVRVideoPlayerActivity.class);
        intent.setData(Uri.parse(uri));
        // setup() runs create, start and resume, so the returned activity is already resumed and
        // preparing before the test looks at it.
        return Robolectric.buildActivity(AHVRVideoPlayerActivity.class, intent).setup();
    }

    private AHVRVideoPlayerActivity start(String uri) {
        return controller(uri).get();
    }

    @Test
    public void playsThePanoramaVideo() {
        AHVRVideoPlayerActivity activity = start(VR);
        // The progress view is checked before any idling, while preparation is still pending.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress1).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, activity.findViewById(R.id.progress1).getVisibility());
        assertTrue(activity.isPlaying());
    }

    @Test
    public void aVideoReadyAfterTheScreenWasLeftWaitsForItsReturn() {
        ActivityController<AHVRVideoPlayerActivity> controller = controller(VR);
        // Pausing before the 200 ms pass means preparation completes while the activity is paused;
        // the test expects playback to start only on resume, not when the clip becomes ready.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(controller.get().isPlaying());
        controller.resume();
        assertTrue(controller.get().isPlaying());
    }

    @Test
    public void unplayableVideoOffersRetry() {
        // No media info is added for this address in setUp, unlike VR.
        AHVRVideoPlayerActivity activity = start("https://vod.video-app.example/vr-none/pano.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(activity.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ah_vrplayer_btn_retry1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ah_vrplayer_click_retry1).getVisibility());
    }
}

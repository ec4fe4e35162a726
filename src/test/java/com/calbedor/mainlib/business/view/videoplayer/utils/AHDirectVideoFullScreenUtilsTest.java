/*
 * Plays a web page's video URL in full screen through the AHDirectVideoFullScreenUtils singleton.
 * The URL is first registered with ShadowMediaPlayer so that the shadow player can prepare it.
 * startFullScreen receives a plain activity, a MediaInfo naming the URL and a play-state listener
 * that records each play call. After 200 ms of looper time, the singleton's view must be playing
 * in full screen. onBackPressed must then clear that view from the singleton and detach it from
 * the content frame.
 */
package com.calbedor.mainlib.business.view.videoplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A web page's video played straight in full screen: it plays over the screen from its own URL,
 * and back takes it away.
 */
@RunWith(RobolectricTestRunner.class)
public class AHDirectVideoFullScreenUtilsTest {

    private static final String URL = "https://vod.video-app.example/h5/clip.mp4";

    @Test
    public void playsOverTheScreenUntilBack() {
        // ShadowMediaPlayer.MediaInfo takes a duration and a preparation delay: 20000 ms long,
        // prepared after 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(20000, 10));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The content frame is captured before playback, so the detachment can be checked after
        // back is pressed.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final List<String> events = new ArrayList<>();
        AHDirectVideoFullScreenUtils.getInstance().startFullScreen(activity, null, new MediaInfo(URL, "", false, 1, false, null),
                new AHDirectVideoFullScreenUtils.FullScreenOperateListener(),
                new AHDirectVideoFullScreenUtils.FullScreenPlayStateListener() {
                    @Override
                    public void onPlay() {
                        events.add("play");
                    }
                }, null);
        // 200 ms of looper time covers the 10 ms preparation delay and the callbacks posted after
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        AHVideoBizView view = AHDirectVideoFullScreenUtils.getInstance().getAHVideoView();
        assertTrue(view.isPlay());
        assertTrue(view.isFullScreen());
        assertEquals("play", events.get(0));

        AHDirectVideoFullScreenUtils.getInstance().onBackPressed();
        assertNull(AHDirectVideoFullScreenUtils.getInstance().getAHVideoView());
        // indexOfChild returns -1 only when the view is no longer a direct child of the content
        // frame.
        assertEquals(-1, content.indexOfChild(view));
    }
}

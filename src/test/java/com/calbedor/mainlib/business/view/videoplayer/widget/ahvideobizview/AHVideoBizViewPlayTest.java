/*
 * Exercises AHVideoBizView with a video identified by a vid, whose definitions come from a
 * StubServer published through api.base. setUp registers the SD and HD URLs with ShadowMediaPlayer
 * and collects every shadow player as it is created. The last entry in that list is therefore the
 * most recently created player. The player helper builds the view in an activity at 720 by 405,
 * records play and pause callbacks, and gives it a MediaInfo with an empty URL and the vid. await
 * then advances the main looper until a condition holds. Tests cover playback, pause, switching
 * definition, the error state, the keep-screen-on flag and audio focus.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player with a video named by its vid: its definitions come from the stub server, it plays
 * on Android's MediaPlayer, pauses, and switches to the definition the user picks; a video the
 * server does not know ends in the error state.
 */
@RunWith(RobolectricTestRunner.class)
public class AHVideoBizViewPlayTest {

    private static final String SD = "https://vod.video-app.example/v-1001/sd.mp4";
    private static final String HD = "https://vod.video-app.example/v-1001/hd.mp4";

    private StubServer server;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
        // Both URLs get a 60000 ms duration and a 10 ms preparation delay, so either definition
        // prepares almost at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SD), new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HD), new ShadowMediaPlayer.MediaInfo(60000, 10));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    /**
     * Each pass advances the looper clock 20 ms and sleeps 20 ms of real time, for up to 10 real
     * seconds. On a timeout await returns quietly, and the caller's assertions report the failure.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // the main looper's clock moves on, so the player's delayed callbacks come
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private AHVideoBizView player(String vid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHVideoBizView view = new AHVideoBizView(activity);
        // Fixed layout params give the view a real size inside the activity.
        activity.setContentView(view, new ViewGroup.LayoutParams(720, 405));
        view.registerPlayBizStateListener(new AbstractPlayStateListener() {
            @Override
            public void onPlay() {
                events.add("play");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }
        });
        // The URL is empty, so the view can only play after looking up the vid's definitions.
        view.setContentMediaInfo(new MediaInfo("", vid, true, 1, false, null));
        return view;
    }

    @Test
    public void playsPausesAndSwitchesDefinition() throws Exception {
        AHVideoBizView view = player("v-1001");
        view.startPlayNoMatter234G();
        await(view::isPlay);
        assertTrue(view.isPlay());
        assertEquals(AHVideoBizView.UI_STATE_COMPLETESHOW, view.getCurrentUIState());
        // The view decides which definition plays first, so either URL is accepted, and the test
        // picks the other one from what is actually playing.
        DataSource playing = players.get(players.size() - 1).getDataSource();
        assertTrue(playing.equals(DataSource.toDataSource(SD)) || playing.equals(DataSource.toDataSource(HD)));
        String first = playing.equals(DataSource.toDataSource(SD)) ? SD : HD;

        view.stopPlay();
        // stopPlay leaves the view paused, not reset.
        assertTrue(view.isPause());

        // the user picks the other definition in the top bar's list
        LinearLayout list = (LinearLayout) view.getTopBar().findViewById(R.id.ahlib_videoplayer_definition_list);
        String other = first.equals(SD) ? "HD" : "SD";
        for (int i = 0; i < list.getChildCount(); i++) {
            // getText returns a CharSequence, hence the comparison with contentEquals. Only the
            // child labelled with the other definition is clicked.
            if (other.contentEquals(((android.widget.TextView) list.getChildAt(i)).getText())) {
                list.getChildAt(i).performClick();
            }
        }
        await(view::isPlay);
        assertTrue(view.isPlay());
        // After the switch, the newest player must use the other URL, and the current video info's
        // description must equal the clicked label.
        assertEquals(DataSource.toDataSource(first.equals(SD) ? HD : SD), players.get(players.size() - 1).getDataSource());
        assertEquals(other, view.getCurrentVideoInfo().getDesp());
        // Only the first two events are checked: play from the start, then pause from stopPlay.
        assertEquals("play", events.get(0));
        assertEquals("pause", events.get(1));
    }

    @Test
    public void unknownVideoEndsInError() throws Exception {
        // The server has no definitions for v-none. Playback must therefore end in the error state
        // without ever reporting play.
        AHVideoBizView view = player("v-none");
        view.startPlayNoMatter234G();
        await(() -> view.getCurrentUIState() == AHVideoBizView.UI_STATE_ERROR);
        assertEquals(AHVideoBizView.UI_STATE_ERROR, view.getCurrentUIState());
        assertFalse(view.isPlay());
        assertTrue(events.isEmpty());
    }

    @Test
    public void resettingThePlayerLetsTheScreenSleep() throws Exception {
        AHVideoBizView view = player("v-1001");
        view.startPlayNoMatter234G();
        await(view::isPlay);
        Activity activity = (Activity) view.getContext();
        // While the video plays, the activity window carries FLAG_KEEP_SCREEN_ON. resetVideoView
        // must clear the flag synchronously.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        view.resetVideoView();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void anErrorGivesTheAudioFocusBack() throws Exception {
        AHVideoBizView view = player("v-none");
        // With automatic focus enabled, the view takes audio focus when playback starts. The check
        // after the error is that it later abandoned that focus.
        view.setAutoGainFocusEnabled(true);
        view.startPlayNoMatter234G();
        await(() -> view.getCurrentUIState() == AHVideoBizView.UI_STATE_ERROR);
        AudioManager audio = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}

package com.calbedor.main.article.pvpoint;

import static org.junit.Assert.assertEquals;

import com.calbedor.ums.UmsAgent;
import com.calbedor.main.article.bean.VideoPlayedTimerPVBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The played-time point: each pause or stop records the time since the play that started the
 * span; a second play while playing keeps the span's start.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayedTimeRecorderTest {

    /** This test's own play session: the records of other tests in this run are left aside. */
    private static final String SESSION = "s-recorder-test";

    private static VideoPlayedTimerPVBean at(long time) {
        return new VideoPlayedTimerPVBean(8, "video_immer_page_pv", "9001", SESSION, 0, 1, time, "");
    }

    private static List<String> playedTimes() throws Exception {
        List<String> times = new ArrayList<>();
        JSONArray local = UmsAgent.getLocalRecords(RuntimeEnvironment.getApplication());
        for (int i = 0; i < local.length(); i++) {
            JSONObject record = local.getJSONObject(i);
            if ("app_video_play_times_status".equals(record.optString("event_identifier"))
                    && SESSION.equals(record.getJSONObject("params").optString("session#3"))) {
                assertEquals("9001", record.getJSONObject("params").getString("objectid#2"));
                times.add(record.getJSONObject("params").getString("time#6"));
            }
        }
        return times;
    }

    @Test
    public void recordsTheTimeOfEachSpan() throws Exception {
        VideoPlayedTimeRecorder recorder = new VideoPlayedTimeRecorder();
        recorder.onPlay(1000);
        recorder.onPlay(2000);
        recorder.onPause(at(4000));
        recorder.onPlay(5000);
        recorder.onStop(at(5500));
        assertEquals(List.of("3000", "500"), playedTimes());
    }
}

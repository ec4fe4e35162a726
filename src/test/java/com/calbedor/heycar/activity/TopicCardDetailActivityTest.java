package com.calbedor.heycar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;

import com.calbedor.abtest.ABTestConfig;
import com.calbedor.abtest.AHABTesting;
import com.calbedor.heycar.R;
import android.widget.TextView;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.refreshview.RefreshableRecyclerView;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.abtest.AHABLogReporterFactory;
import com.calbedor.mainlib.utils.abtest.AHABNetworkClient;
import com.calbedor.mainlib.utils.abtest.AHParamsGetter;
import com.calbedor.stubserver.StubServer;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * A post: its content and counts load from the server; a like raises the count once and marks the
 * heart, a second tap does not count again.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicCardDetailActivityTest {



    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // UmsAnalytics.onResume reads the A/B test SDK that ArticleApplication.initABTest sets up
        AHABTesting.get().init(new ABTestConfig.Builder(AHBaseApplication.getContext())
                .setAppKey("auto_android")
                .setParamsGetter(AHParamsGetter.create())
                .setNetworkClient(AHABNetworkClient.create())
                .setLogReporterFactory(AHABLogReporterFactory.create())
                .build());
        UserInfo user = new UserInfo();
        user.userid = 1001;
        user.PcpopClub = "ticket-1001";
        HeyCarUserHelper.getInstance().setUserInfo(user);
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
        HeyCarUserHelper.getInstance().clearUserInfo();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int unread(String key) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray(key)) {
            if (e.getAsJsonObject().get("to").getAsInt() == 1001 && !e.getAsJsonObject().get("read").getAsBoolean()) {
                n++;
            }
        }
        return n;
    }

    private JsonElement post101() {
        for (JsonElement e : server.data().getAsJsonArray("topic_posts")) {
            if (e.getAsJsonObject().get("topicid").getAsInt() == 101) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void postLoadsAndALikeCountsOnce() throws Exception {
        Intent intent = new Intent().putExtra("topicId", 101).putExtra("memberId", 1001);
        TopicCardDetailActivity activity = Robolectric.buildActivity(TopicCardDetailActivity.class, intent).setup().get();
        TextView likes = activity.findViewById(R.id.tv_like);
        await(() -> "12".contentEquals(likes.getText()));
        assertEquals("12", likes.getText().toString());
        assertFalse(activity.findViewById(R.id.iv_like).isSelected());

        activity.findViewById(R.id.ll_like).performClick();
        await(() -> post101().getAsJsonObject().get("likecount").getAsInt() == 13 && "13".contentEquals(likes.getText()));
        assertEquals(13, post101().getAsJsonObject().get("likecount").getAsInt());
        assertEquals("13", likes.getText().toString());
        assertTrue(activity.findViewById(R.id.iv_like).isSelected());

        activity.findViewById(R.id.ll_like).performClick();
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(13, post101().getAsJsonObject().get("likecount").getAsInt());
    }
}

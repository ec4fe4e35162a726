/*
 * Launches the article home activity against a stub server and checks three things: its top bar
 * view is an ArticleBarLayout, the window's status bar is white, and the light-status-bar flag is
 * set for dark icons. setUp starts the server and points "api.base" at it, and tearDown stops it
 * and clears the property.
 */
package com.calbedor.mainlib.business.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.view.ArticleBarLayout;
import com.calbedor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The article home's top bar: the system status bar is painted like the bar, white with dark
 * icons.
 */
@RunWith(RobolectricTestRunner.class)
public class AppBarManagerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File("stubs/server/data"));
        System.setProperty("api.base", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.base");
    }

    @Test
    public void theHomeTintsTheStatusBarLikeItsTopBar() {
        Activity home = Robolectric.buildActivity(ArticleHomeActivity.class).setup().get();
        assertTrue(home.findViewById(R.id.article_main_bar) instanceof ArticleBarLayout);
        assertEquals(Color.WHITE, home.getWindow().getStatusBarColor());
        // The flag is one bit of the decor view's system UI visibility, so it is tested with a
        // mask, since other bits may also be set.
        assertTrue((home.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}

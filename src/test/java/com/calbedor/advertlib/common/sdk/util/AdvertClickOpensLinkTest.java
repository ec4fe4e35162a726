/*
 * Drives a real AdvertBannerHolder inside a Robolectric activity. Each test builds an ad for area
 * 1784 with a given land link, binds it, clicks the banner layout and reads the activity
 * Robolectric records as started next. The intent shows where the link went: a component for the
 * app's browser, or a VIEW action with the link as its data.
 */
package com.calbedor.advertlib.common.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.R;
import com.calbedor.advertsdk.business.view.banner.AdvertBannerHolder;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A click on an ad, with the app's ad set-up: a web link opens in the app's browser, an app
 * scheme opens its screen, an ad without a link opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertClickOpensLinkTest {

    private Intent clickAd(String land) {
        // Runs on every click, so the ad SDK is set up the way the app sets it up before any
        // holder is built.
        AdvertSDKUtil.initAdvertSDK(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Only the area, the land link and one image source are filled in.
        AdvertItemBean ad = new AdvertItemBean();
        ad.areaid = "1784";
        ad.land = land;
        ad.addata = new AdvertUIBean();
        ad.addata.img = new AdvertCommonPartBean();
        ad.addata.img.src = "https://img.adserver.example/ad/ad-7.png";
        AdvertBannerHolder holder = new AdvertBannerHolder(activity);
        holder.initView();
        root.addView(holder.getRootView());
        holder.bindData(ad, 0);
        holder.getRootView().findViewById(R.id.advert_banner_layout).performClick();
        // getNextStartedActivity returns null when the click starts nothing, which is what the
        // empty-link case checks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void webLinkOpensInTheAppsBrowser() {
        Intent opened = clickAd("https://www.adserver.example/land/ad-7");
        assertEquals(CommBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://www.adserver.example/land/ad-7", opened.getStringExtra(CommBrowserActivity.M_URL_KEY));
    }

    @Test
    public void schemeOpensItsScreenAndNoLinkOpensNothing() {
        Intent opened = clickAd("autohome://article/publishsmallvideo?source=9");
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("autohome://article/publishsmallvideo?source=9"), opened.getData());
        // Each clickAd call builds its own activity, so an intent started by the earlier click
        // cannot be returned here.
        assertNull(clickAd(""));
    }
}

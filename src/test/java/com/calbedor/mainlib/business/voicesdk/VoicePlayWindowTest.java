/*
 * Covers VoicePlayViewHolder opening the player popup for an article page. The test makes a plain
 * activity the current one through UserHelper, sets a connected Wi-Fi network and registers
 * VoicePlayService's binder for binding. It then passes three articles to setData and idles the
 * looper. The popup is read back through the application shadow and checked for its visibility,
 * its list rows and its stop button reaching the listener. A second setData with the same three
 * articles must leave the refresh control hidden.
 */
package com.calbedor.mainlib.business.voicesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.voicesdk.base.AbsVoicePlayStateListener;
import com.calbedor.mainlib.common.user.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The article page's "read aloud": it builds a VoicePlayViewHolder over the current activity and
 * hands it the articles; the player window opens over the page with the list, and its stop button
 * reaches the page's listener; read aloud again, the window holds those articles alone.
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlayWindowTest {

    @Test
    public void articlesOpenThePlayerWindowAndStopReachesThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The holder is never given an activity, so the current activity is set before setData
        // opens the window.
        UserHelper.setCurrentActivity(page);
        ConnectivityManager connectivity = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        VoicePlayService service = Robolectric.buildService(VoicePlayService.class).create().get();
        shadowOf(page.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(page.getApplication(), VoicePlayService.class),
                new ComponentName(page.getApplication(), VoicePlayService.class), service.onBind(null));
        final List<String> events = new ArrayList<>();

        VoicePlayViewHolder holder = new VoicePlayViewHolder();
        holder.setVoicePlayStateListener(new AbsVoicePlayStateListener() {
            @Override
            public void onClickStop() {
                events.add("stop");
            }

            @Override
            public void onPopWindowShow(boolean isShow) {
                events.add("window " + isShow);
            }
        });
        List<VoiceResourceManager.VoiceBean> articles = new ArrayList<>();
        for (String title : new String[]{"新车上市", "试驾", "用车"}) {
            VoiceResourceManager.VoiceBean bean = new VoiceResourceManager.VoiceBean();
            bean.title = title;
            // The content is the title followed by a full stop, so every article has text to read.
            bean.content = title + "。";
            articles.add(bean);
        }
        holder.setData(articles);
        shadowOf(Looper.getMainLooper()).idle();

        // The holder creates the window itself, so the test reaches it through the application
        // shadow's latest popup.
        PopupWindow window = shadowOf(page.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView list = (ListView) window.getContentView().findViewById(R.id.voice_play_list);
        assertEquals(3, list.getAdapter().getCount());
        // A ListView creates no child rows until it is measured and laid out. Without these two
        // calls, getChildAt(1) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1000);
        // Child 1 is the second article, so its title is the second title in the array.
        assertEquals("试驾", ((TextView) list.getChildAt(1).findViewById(R.id.voice_play_item_title)).getText().toString());

        window.getContentView().findViewById(R.id.voice_play_stop).performClick();
        // The event list serves as the failure message. contains checks only that an entry is
        // present, not its order or count.
        assertTrue(events.toString(), events.contains("window true"));
        assertTrue(events.toString(), events.contains("stop"));

        // read aloud again on the same page: one page of the same three, so no 换一批
        holder.setData(articles);
        shadowOf(Looper.getMainLooper()).idle();
        // Three articles fit in a single page, so the refresh control stays hidden.
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.voice_play_refresh).getVisibility());
    }
}

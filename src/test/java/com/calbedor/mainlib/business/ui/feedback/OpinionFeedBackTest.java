/*
 * Exercises OpinionFeedBackActivity, started through its launch method with a from value and an
 * exit page. Each activity is built from the intent launch started, then the main looper is idled.
 * One test walks the form: its URL, title and back text, and the cookie set for that URL. It then
 * covers an image picked through SelectDirectoryActivity and answered over the JS bridge, and the
 * history that the right-hand button opens. The other test opens the history directly to check its
 * back text and that it finishes, then opens a reply screen whose error view is shown.
 */
package com.calbedor.mainlib.business.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView;
import com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity;
import com.calbedor.mainlib.common.constant.UrlConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The feedback screen as the settings open it: the help centre's form with the app's plug-in list
 * in its cookies, pictures picked for the page over the JS bridge, and the history of feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionFeedBackTest {

    /**
     * from and exitPage take the activity's constants; across the two tests they decide the title,
     * the back text and whether a page is loaded.
     */
    private static OpinionFeedBackActivity open(Activity caller, int from, int exitPage) {
        OpinionFeedBackActivity.launch(caller, from, exitPage);
        Intent started = shadowOf(caller).getNextStartedActivity();
        OpinionFeedBackActivity page = Robolectric.buildActivity(OpinionFeedBackActivity.class, started).setup().get();
        // Runs what creation posted to the main looper before the caller inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Plays the page calling window.AHJsBridge.invoke, reached by reflection; idling afterwards
     * lets a direct answer be evaluated before this returns.
     */
    private static void pageCalls(CommonBrowserWebView webView, String name, String args, String callbackId) throws Exception {
        Object bridge = ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("AHJsBridge");
        Method invoke = bridge.getClass().getDeclaredMethod("invoke", String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, name, args, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a TextView's text by id; the id must name a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void formTakesPicturesFromTheAppAndLeadsToTheHistory() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionFeedBackActivity form = open(caller, OpinionFeedBackActivity.FEED_BACK, OpinionFeedBackActivity.FEED_BACK);
        CommonBrowserWebView webView = form.findViewById(R.id.ahlib_common_browser_webview);
        // Opened as feedback, the form loads USER_ASK_PAGE with crashCode=170 appended as the
        // query.
        String url = UrlConstant.USER_ASK_PAGE + "?crashCode=170";
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("意见反馈", text(form, R.id.navigation_title_TextView));
        assertEquals("返回", text(form, R.id.comment_back_TextView));
        // The help page is the one page told the installed plug-ins.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("pluginfo="));

        // ready with v2 comes first, then selectimage, whose callback id pick tags its answer.
        pageCalls(webView, "ready", "v2", "ready");
        pageCalls(webView, "selectimage", "{}", "pick");
        // The selectimage call must start SelectDirectoryActivity, checked by the class name of
        // its component.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectDirectoryActivity.class.getName(), picker.getComponent().getClassName());
        // The picker's answer is a one-path list under SELECTED_IMAGE_LIST; that path must reach
        // the page unchanged.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectDirectoryActivity.SELECTED_IMAGE_LIST, new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "AHJsBridge.onCallback(\"pick\",";
        // The JSON runs from after the comma behind pick up to the final closing parenthesis of
        // the last evaluated script.
        JSONObject picked = new JSONObject(script.substring(script.indexOf(head) + head.length(), script.lastIndexOf(')')));
        assertEquals("/sdcard/DCIM/a.jpg", picked.getJSONObject("result").getJSONArray("images").getString(0));

        // The right-hand navigation text opens the history as a new activity, built here from the
        // intent it started.
        form.findViewById(R.id.navigation_right_TextView).performClick();
        OpinionFeedBackActivity history = Robolectric.buildActivity(OpinionFeedBackActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("反馈记录", text(history, R.id.navigation_title_TextView));
        // On the history page the form's function layout is hidden, and the page loads
        // USER_ANSWER.
        assertEquals(View.GONE, history.findViewById(R.id.function_layout).getVisibility());
        assertEquals(UrlConstant.USER_ANSWER, shadowOf((CommonBrowserWebView) history.findViewById(R.id.ahlib_common_browser_webview)).getLastLoadedUrl());
        // The form is not finished when the history opens, so going back returns to it.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void historyOpenedToCloseSaysSoAndAReplyHasNoPage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OpinionFeedBackActivity history = open(caller, OpinionFeedBackActivity.HISTORY_FEED_BACK, OpinionFeedBackActivity.HISTORY_FEED_BACK);
        // With HISTORY_FEED_BACK as exit page, the back text reads as close, and tapping it
        // finishes the activity.
        assertEquals("关闭", text(history, R.id.comment_back_TextView));
        history.findViewById(R.id.comment_back_TextView).performClick();
        assertTrue(history.isFinishing());

        // A reply opened with FEED_BACK as its exit page gets the reply title and shows the error
        // view instead of a loaded page.
        OpinionFeedBackActivity reply = open(caller, OpinionFeedBackActivity.HISTORY_FEED_BACK_REPLAY, OpinionFeedBackActivity.FEED_BACK);
        assertEquals("回复", text(reply, R.id.navigation_title_TextView));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ahlib_common_browser_error).getVisibility());
    }
}

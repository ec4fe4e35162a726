/*
 * Screen that hosts a feedback web page: the ask form, the answer history, or a third mode with no
 * url of its own, chosen by an intent extra that launch sets. onCreate wraps the creation body in
 * a join point for two tracing aspects. The body sets the layout, lets initView pick the titles
 * and url, and places a CommonBrowserFragment that loads that url. The back button, back key and
 * history link close this screen or open another copy of it, and destroying the screen may end the
 * whole process.
 */
package com.calbedor.mainlib.business.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.heycar.views.AHDrawableLeftCenterTextView;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.constant.UrlConstant;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OpinionFeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String PAGE_FROM = "page_from";
    private static final String EXIT_PAGE = "exit_page";
    public static final int FEED_BACK = 0;
    public static final int HISTORY_FEED_BACK = 1;
    public static final int HISTORY_FEED_BACK_REPLAY = 2;
    /**
     * Describes the join point for onCreate's execution; the static initializer builds it once,
     * before any instance exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private String loadUrl = "";
    private int exitPage;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("OpinionFeedBackActivity.java", OpinionFeedBackActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate",
                        "com.calbedor.mainlib.business.ui.feedback.OpinionFeedBackActivity", "android.os.Bundle", "bundle", "",
                        "void"), 32);
    }

    // original onCreate body, run by the tracing aspects through OpinionFeedBackActivity$AjcClosure1
    static final void onCreate_aroundBody0(OpinionFeedBackActivity ajc$this, Bundle bundle, JoinPoint point) {
        // The superclass onCreate goes through super$onCreate because this static method cannot
        // use super, and it must run before the views are looked up.
        ajc$this.super$onCreate(bundle);
        ajc$this.setContentView(R.layout.ahlib_opinion_feedback_layout);
        // initView sets loadUrl, so it has to run before the fragment is created below.
        // commitAllowingStateLoss does not throw if state was already saved, but the change can be
        // lost if the activity is later restored from that state.
        ajc$this.initView();
        ajc$this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.feedback_main_layout, ajc$this.getCommonBrowserFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // The order {this, bundle, point} must match the casts in
            // OpinionFeedBackActivity$AjcClosure1.run. The body runs only if PvTracer's around
            // advice proceeds through the closure.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, bundle);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] os = {this, bundle, point};
            tracer.Pointcut_onCreate(new OpinionFeedBackActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // Any Throwable from the advice, checked or not, is rethrown unchanged.
            throw rethrow$(undeclared$);
        }
    }

    private void initView() {
        AHDrawableLeftCenterTextView btnBack = (AHDrawableLeftCenterTextView) findViewById(R.id.comment_back_TextView);
        btnBack.setOnClickListener(this);
        TextView navigationTextView = (TextView) findViewById(R.id.navigation_right_TextView);
        navigationTextView.setOnClickListener(this);
        TextView titleTextView = (TextView) findViewById(R.id.navigation_title_TextView);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.function_layout);
        // Missing extras default to FEED_BACK, so a plain intent opens the ask form with a "返回"
        // back button.
        exitPage = getIntent().getIntExtra(EXIT_PAGE, FEED_BACK);
        if (exitPage == HISTORY_FEED_BACK)
            btnBack.setText("关闭");
        else
            btnBack.setText("返回");
        int from = getIntent().getIntExtra(PAGE_FROM, FEED_BACK);
        // HISTORY_FEED_BACK_REPLAY leaves loadUrl at its empty starting value, and any unknown
        // value is treated as the ask form.
        switch (from) {
            case HISTORY_FEED_BACK_REPLAY:
                titleTextView.setText(R.string.ahlib_replay);
                linearLayout.setVisibility(View.GONE);
                break;
            case HISTORY_FEED_BACK:
                titleTextView.setText(R.string.ahlib_feedback_label_history);
                linearLayout.setVisibility(View.GONE);
                loadUrl = UrlConstant.USER_ANSWER;
                break;
            default:
                loadUrl = UrlConstant.USER_ASK_PAGE + "?crashCode=170";
                titleTextView.setText(R.string.ahlib_opinion_feedback);
                // Only this mode gives the right-side link a label; clicking it opens the history
                // page.
                navigationTextView.setText(R.string.ahlib_feedback_label_history);
        }
    }

    @NonNull
    private CommonBrowserFragment getCommonBrowserFragment() {
        CommonBrowserFragment commonBrowserFragment = new CommonBrowserFragment();
        commonBrowserFragment.setCurrentPageIdenty(CommonBrowserFragment.PAGE_IDENTY.HELP_FEED);
        commonBrowserFragment.setLoadUrl(loadUrl);
        return commonBrowserFragment;
    }

    /**
     * initView reads both values back: from picks the mode and exitPage picks the back-button
     * label.
     */
    public static void launch(Context context, int from, int exitPage) {
        Intent intent = new Intent();
        intent.putExtra(PAGE_FROM, from);
        intent.putExtra(EXIT_PAGE, exitPage);
        intent.setClass(context, OpinionFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.comment_back_TextView) {
            finish();
            // Passing 0 for both animations closes the screen without a transition.
            overridePendingTransition(0, 0);
        } else if (id == R.id.navigation_right_TextView) {
            // Opens history with exitPage FEED_BACK, so that screen's back button reads "返回".
            launch(this, HISTORY_FEED_BACK, FEED_BACK);
        }
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        killProcess();
    }

    /**
     * 杀死进程
     */
    private void killProcess() {
        // System.exit(0) ends the app process, not only this activity, so every other screen in it
        // goes too.
        if (UrlConstant.USER_ASK_PAGE.equals(loadUrl))
            System.exit(0);
    }

    /**
     * Casting to the unchecked type parameter lets any Throwable leave onCreate without a throws
     * clause. The method never returns; its return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onCreate(Bundle p0) {
        super.onCreate(p0);
    }
}

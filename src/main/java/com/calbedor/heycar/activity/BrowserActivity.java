/*
 * Shows one web page and tracks its load state through a WebViewClient. onPageStarted resets to
 * loading, onReceivedError sets mLoadError and shows the retry prompt, and onPageFinished hides
 * the progress only when no error was flagged. The HCBaseActivity hooks divide the setup:
 * initBundle reads the extras into fields, initView finds the views and configures the WebView,
 * initListener wires back and retry, and initData settles the right icon and starts the load.
 * initData relies on the views found in initView. Subclasses reach the web view, the right icon
 * and both drawers through protected fields and getters.
 */
package com.calbedor.heycar.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.views.AHPhotoUpDrawer;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;

/**
 * 网页页面：打开 Intent 中 "url" 的网页，标题取 "title"。标题栏左为返回，右侧图标留给子类使用；
 * 页面上另有加载进度、加载失败提示，以及给子类用的分享抽屉和选图抽屉。
 * "isShowReport" 为 false 时右侧“更多”不举报："rightMoreType" 为 1 时改为分享本页，否则不显示。
 * “更多”没有动作时（如举报页、BrowserActivity2）也不显示。
 */
public class BrowserActivity extends HCBaseActivity {

    /**
     * Destroyed in onDestroy.
     */
    private WebView mWebView;
    private TextView mTitleView;
    private ImageView mRightImageView;
    private ProgressBar mProgressBar;
    private TextView mErrorView;
    private String mUrl;
    private String mTitle;
    /**
     * The only record of a failed load. setLoadFail sets it and setLoading clears it, so each new
     * page start forgets the previous failure.
     */
    private boolean mLoadError;
    /**
     * The default matches the extra's default, so the report behaviour stays on unless the caller
     * turns it off.
     */
    private boolean mShowReport = true;
    /**
     * Only the value 1 has a meaning: share this page.
     */
    private int mRightMoreType;

    /**
     * Used by sharePage here and open to subclasses.
     */
    protected AHShareDrawer vShareDrawr;
    protected AHPhotoUpDrawer mOptionDrawer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
            mTitle = intent.getStringExtra("title");
            // A missing extra gives true, the same as the field's default.
            mShowReport = intent.getBooleanExtra("isShowReport", true);
            mRightMoreType = intent.getIntExtra("rightMoreType", 0);
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.browser_webview);
        mTitleView = (TextView) findViewById(R.id.browser_title);
        mRightImageView = (ImageView) findViewById(R.id.browser_right_iv);
        mProgressBar = (ProgressBar) findViewById(R.id.browser_progress);
        mErrorView = (TextView) findViewById(R.id.browser_error);
        vShareDrawr = (AHShareDrawer) findViewById(R.id.browser_share_drawer);
        mOptionDrawer = (AHPhotoUpDrawer) findViewById(R.id.browser_option_drawer);
        // A null title shows as empty. setTitle can fill it in later, since it only writes when no
        // "title" extra was given.
        mTitleView.setText(mTitle == null ? "" : mTitle);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including redirects and a retry's reload, so the
                // error prompt from an earlier failure is hidden again.
                setLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Guards against a finish that follows an error: in that case the progress is
                // already hidden and the retry prompt stays visible.
                if (!isLoadError()) {
                    setLoadSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                setLoadFail();
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Tapping the failure prompt reloads the page, and onPageStarted then switches back to the
        // loading state.
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
    }

    /**
     * 开始加载：显示进度，清除上次的失败状态
     */
    protected void setLoading() {
        mLoadError = false;
        mProgressBar.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
    }

    protected boolean isLoadError() {
        return mLoadError;
    }

    protected void setLoadSuccess() {
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * 加载失败：显示可点击重试的提示
     */
    protected void setLoadFail() {
        mLoadError = true;
        mProgressBar.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // Example: isShowReport=false with rightMoreType=1 sets a share listener, so the icon
        // stays visible; with rightMoreType=0 the icon is hidden.
        if (!mShowReport) {
            if (mRightMoreType == 1) {
                mRightImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharePage();
                    }
                });
            } else {
                mRightImageView.setVisibility(View.GONE);
            }
        }
        // Any icon that still has no click action at this point is hidden. That includes the
        // default isShowReport=true case unless a listener was attached before this runs.
        if (!mRightImageView.hasOnClickListeners()) {
            mRightImageView.setVisibility(View.GONE);
        }
        // An empty or missing url loads nothing.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * 分享当前页：标题为页面标题，链接为当前地址
     */
    private void sharePage() {
        ShareParams shareParams = new ShareParams();
        // The share title is whatever the title view shows: the "title" extra, or the page title
        // set through setTitle.
        shareParams.title = mTitleView.getText().toString();
        shareParams.content = shareParams.title;
        // Falls back to the starting url when the WebView reports no current address.
        shareParams.shareUrl = mWebView.getUrl() != null ? mWebView.getUrl() : mUrl;
        // The drawer is opened first and then given the share parameters.
        ShareUtil.openWithCarFriend(vShareDrawr);
        ShareUtil.bindShareLogic(vShareDrawr, shareParams);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public ImageView getRightImageView() {
        return mRightImageView;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitleView is null until initView runs. A "title" extra always takes priority over later
        // titles.
        if (mTitleView != null && TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(title);
        }
    }

    /**
     * 网页可后退时先后退，否则关闭页面
     */
    @Override
    public void onBackPressed() {
        // Example: after following two links, back goes to the previous page twice, and the third
        // press closes the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 从推送等外部入口打开、关闭后任务里已无其他页面时，回到首页
     */
    protected void onBackToHome() {
        // Only when the screen is closing and no other screen of this task remains below it.
        if (isFinishing() && isTaskRoot()) {
            startActivity(new Intent(this, HCMainTabsActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class tears the activity down.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

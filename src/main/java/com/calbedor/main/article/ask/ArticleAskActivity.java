/*
 * Screen where the user types a question and publishes it through AskServant for a master id and
 * type taken from the launching intent. The publish button stays disabled until the text box has
 * content. On click, ask checks the network, trims the text, shows a non-cancelable progress
 * dialog and starts the request. Success shows a toast and ends the activity with RESULT_OK and
 * the posted text under the extra "content"; failure shows a toast and leaves the screen open. The
 * visible dialog marks a request in flight, so every callback and onDestroy dismiss it.
 */
package com.calbedor.main.article.ask;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BaseFinalFragmentActivity;
import com.calbedor.main.article.author.PVAuthorUtil;
import com.calbedor.main.article.bean.iterface.Result;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.EditTextPreIme;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;
import com.calbedor.net.error.EErrorType;

public class ArticleAskActivity extends BaseFinalFragmentActivity implements View.OnClickListener {

    /**
     * Used both as intent extra keys and as saved-state keys, so one name covers launch and
     * restore.
     */
    public static final String KEY_MASTER_ID = "key_master_id";
    public static final String KEY_MASTER_TYPE = "key_master_type";

    private EditTextPreIme vEditText;
    private View vSend;

    private String mMasterId = "";
    /**
     * 27 is the fallback when neither the intent nor the saved state carries a type.
     */
    private int mMasterType = 27;
    private AskServant mAskServant;
    private AHCustomProgressDialog vProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_ask);

        Intent intent = getIntent();
        if (null != intent) {
            mMasterId = intent.getStringExtra(KEY_MASTER_ID);
            mMasterType = intent.getIntExtra(KEY_MASTER_TYPE, 27);
        }

        // Applied after the intent values, so after recreation the saved values win.
        if (null != savedInstanceState) {
            mMasterId = savedInstanceState.getString(KEY_MASTER_ID);
            mMasterType = savedInstanceState.getInt(KEY_MASTER_TYPE, 27);
        }

        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_MASTER_ID, mMasterId);
        outState.putInt(KEY_MASTER_TYPE, mMasterType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy; if no request was ever made, mAskServant is still null when
        // passed to releaseRequest.
        dismissProgressDialog();
        RequestUtil.releaseRequest(mAskServant);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.article_nav_left) {
            finish();
            // Leaving by the nav button and by the back key both record click code "9", so the two
            // exits count the same.
            PVAuthorUtil.recordAuthorPageClick("9");
        } else if (key == R.id.article_nav_right_text1) {
            ask();
            // Code "8" is recorded on every tap, even when ask() stops early for no network or
            // empty text.
            PVAuthorUtil.recordAuthorPageClick("8");
        }
    }

    @Override
    public void onBackPressed() {
        PVAuthorUtil.recordAuthorPageClick("9");
        super.onBackPressed();
    }

    private void initView() {
        ArticleNavigationBar vNavBar = (ArticleNavigationBar) findViewById(R.id.nav_bar);
        vNavBar.init(5);
        vNavBar.setTitleText("提问");
        vNavBar.setRightText("发布");
        vNavBar.setLeftOnClickListener(this);
        vNavBar.setRightTextOnClickListener(this);
        vSend = vNavBar.getRightTextView1();
        // Starts disabled because the text box starts empty.
        vSend.setEnabled(false);

        vEditText = (EditTextPreIme) findViewById(R.id.etp_ask_info);
        vEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, including text that is only spaces; ask()
                // trims that case and answers with a toast instead of sending.
                vSend.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    private void ask() {
        // 防止重复请求
        if (vProgressDialog == null || !vProgressDialog.isShowing()) {
            if (!NetUtils.isAvailable()) {
                AHCustomToast.makeTextShow(ArticleAskActivity.this, AHCustomToast.TOAST_TYPE_FAIL,
                        "当前网络不可用，请检查网络设置", 0);
            } else {
                InputUtil.hideKeyboard(vEditText);
                Editable askInfoEditable = vEditText.getText();
                String tempAskInfo = "";
                if (null != askInfoEditable) {
                    tempAskInfo = askInfoEditable.toString().trim();
                }
                if (TextUtils.isEmpty(tempAskInfo)) {
                    AHCustomToast.makeTextShow(ArticleAskActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                            "请输入提问信息", 0);
                } else {
                    final String askInfo = tempAskInfo.trim();
                    vProgressDialog = AHCustomProgressDialog.show(ArticleAskActivity.this, "正在发表...");
                    // The user cannot close the dialog, which would clear the in-flight guard and
                    // allow a second submission.
                    vProgressDialog.setCancelable(false);
                    vProgressDialog.setCanceledOnTouchOutside(false);
                    mAskServant = new AskServant();
                    mAskServant.setNetResponseListener(new AbsBaseServant.NetResponseListener() {

                        @Override
                        public void onResponse(int majorKey, Object data, EDataFrom from, Object Tag) {
                            dismissProgressDialog();
                            Result result = (Result) data;
                            // A returncode of 0 counts as success; any other code shows the server
                            // message, or the default failure text when that message is empty.
                            if (0 == result.returncode) {
                                AHCustomToast.makeTextShow(ArticleAskActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS,
                                        "发布成功", 0);
                                Intent intent = new Intent();
                                // Returns the trimmed text that was sent, so the caller can show
                                // it without another request.
                                intent.putExtra("content", askInfo);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                String content = "发布失败";
                                if (!TextUtils.isEmpty(result.message)) {
                                    content = result.message;
                                }
                                AHCustomToast.makeTextShow(ArticleAskActivity.this, AHCustomToast.TOAST_TYPE_FAIL, content,
                                        0);
                            }
                        }

                        @Override
                        public void onFailed(int majorKey, AHError error, Object tag) {
                            dismissProgressDialog();
                            String msg = "发布失败";
                            // These five error types all produce the generic network message; any
                            // other type shows its errorMsg when present, else the default failure
                            // text.
                            if (error.errorType == EErrorType.NET_NATIVE_NETWORK_ERROR
                                    || error.errorType == EErrorType.NET_NATIVE_TIMEOUT_ERROR
                                    || error.errorType == EErrorType.NET_SERVER_ERROR
                                    || error.errorType == EErrorType.NET_PARSE_ERROR
                                    || error.errorType == EErrorType.NET_UNKNOWN_ERROR) {
                                msg = "当前网络不可用，请检查网络设置";
                            } else if (!TextUtils.isEmpty(error.errorMsg)) {
                                msg = error.errorMsg;
                            }
                            AHCustomToast.makeTextShow(ArticleAskActivity.this, AHCustomToast.TOAST_TYPE_FAIL, msg,
                                    0);
                        }
                    });
                    mAskServant.ask(mMasterId, mMasterType, askInfo);
                }
            }
        }
    }

    private void dismissProgressDialog() {
        if (null != vProgressDialog && vProgressDialog.isShowing()) {
            vProgressDialog.dismiss();
            // Clearing the field lets the next ask() see no dialog and send again.
            vProgressDialog = null;
        }
    }

}

/*
 * Screen for editing and posting a share to one of two microblog services. The media extra picks
 * the service and, with it, the bar title, the 125-character limit and the text appended to posts.
 * onCreate reads every extra; initViews then binds the views, fills the editor, wires the
 * remaining-character counter and starts loading the preview image. Each close through finish
 * returns RESULT_OK with SHARE_STATUS set to shareStatue. That field starts at SHARE_FAIL and
 * becomes SHARE_SUCCESS through the handler's success message.
 */
package com.calbedor.mainlib.business.third.share;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.bean.ShareEventEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseActivity;

/**
 * 新浪或腾讯微博分享
 * 
 * @see {@link #bundle.putInt("share_media", BUNDLE_SHARE_MEDIA_SINA)},新浪微博 <br>
 *      {@link #bundle.putInt("share_media", BUNDLE_SHARE_MEDIA_TENCENT)},腾讯微博
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener,
        RemoteImageView.LoadImageCompletedListener, DialogInterface.OnCancelListener {
    static final String TAG = "ShareActivity";

    /**
     * Maximum characters the editor accepts; it is also the base for the remaining-count label.
     */
    public static final int INPUT_LIMITATION_SINA = 125;

    public static final int INPUT_LIMITATION_TENCENT = 125;

    /**
     * 分享状态
     */
    public static final String SHARE_STATUS = "SHARE_STATUS";

    /**
     * 分享失败 0
     */
    public static final int SHARE_FAIL = 0;

    /**
     * 分享成功 1
     */
    public static final int SHARE_SUCCESS = 1;

    public static final String SHARE_SOURCE = "share_source"; // 分享源

    // 对应的媒体类型
    public static final String SHARE_MEDIA = "share_media"; // 1-新浪 2-腾讯

    public static final String SHARE_TITLE_TEXT = "share_title_text"; // 分享的微博文字

    public static final String SHARE_IMAGE_URI = "share_image_uri"; // 分享的图片

    public static final String SHARE_CONTENT_URL = "share_content_url"; // 分享的url地址

    // 分享的结构体对象
    public static final String SHARE_EVENT_ENTITY = "share_event_entity";

    public static final String SHARE_CONTENT_DESCRIPTION = "share_content_description"; // 描述信息

    public static final int BUNDLE_SHARE_MEDIA_SINA = 1;

    public static final int BUNDLE_SHARE_MEDIA_TENCENT = 2;

    /**
     * UI相关
     */
    private View mRootContainer;

    private View mBarContainer;

    private ScrollView mScrollView;

    private TextView mCancelView;

    private TextView mSendView;

    private TextView mTitleView;

    private EditText mEditText;

    private TextView mInputCountView;

    private RemoteImageView mRemoteImageView;

    private ShareEventEntity mShareEventEntity;

    /**
     * finish reports this value. Because it starts as failure, cancelling or an unknown media
     * value reports SHARE_FAIL unless a success message has already arrived.
     */
    private int shareStatue = SHARE_FAIL;

    private ProgressDialog progressDialog;

    /**
     * Holds the preview bitmap once the remote image finishes loading. It stays null when no image
     * URL was given or when loading delivers null.
     */
    private Bitmap bitmap;

    private int contentLength;

    private int media;

    private boolean isRunning;

    private String prefix;

    private String postfix;

    private String barTitle;

    private String separator;

    private String titleText;

    private String contentUrl;

    private String imageUrl;

    private int shareSource;

    private String mContentDescription;

    /**
     * The handler is created without a looper, so it is bound to the thread that builds the
     * activity. Message 1 closes the dialog, shows a success toast, records SHARE_SUCCESS and
     * finishes. Message 2 closes the dialog and shows msg.obj as the toast, which must be a
     * String, then records SHARE_FAIL and keeps the screen open. Message 3 only closes the dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
            case 1:
                progressDialogCancel();
                AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_SUCCESS, "分享成功", Toast.LENGTH_SHORT)
                        .show();
                shareStatue = SHARE_SUCCESS;
                finish();
                break;
            case 2:
                progressDialogCancel();
                String err = (String) msg.obj;

                AHToastUtil.makeText(ShareActivity.this, AHCustomToast.TOAST_TYPE_FAIL, err, Toast.LENGTH_SHORT)
                        .show();
                shareStatue = SHARE_FAIL;
                break;
            case 3:// 重置
                progressDialogCancel();
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取参数
        Intent intent = this.getIntent();

        // Missing int extras default to 0, and a media value of 0 matches no case in the switch
        // below, so the activity finishes.
        shareSource = intent.getIntExtra(SHARE_SOURCE, 0);

        media = intent.getIntExtra(SHARE_MEDIA, 0);

        titleText = intent.getStringExtra(SHARE_TITLE_TEXT);

        imageUrl = intent.getStringExtra(SHARE_IMAGE_URI);

        contentUrl = intent.getStringExtra(SHARE_CONTENT_URL);

        mShareEventEntity = (ShareEventEntity) intent.getSerializableExtra(SHARE_EVENT_ENTITY);

        mContentDescription = intent.getStringExtra(SHARE_CONTENT_DESCRIPTION);
        // 前缀与分隔符
        prefix = "//";
        separator = " - ";

        switch (media) {
        case BUNDLE_SHARE_MEDIA_SINA:
            barTitle = "新浪微博分享";
            contentLength = INPUT_LIMITATION_SINA;
            postfix = " 分享自@示例应用";
            break;
        case BUNDLE_SHARE_MEDIA_TENCENT:
            barTitle = "腾讯微博分享";
            contentLength = INPUT_LIMITATION_TENCENT;
            postfix = " 分享自@示例应用";
            break;
        // An unknown media value finishes before setContentView, so initViews never runs and no
        // view field is bound. The return stops the rest of onCreate from touching those fields.
        default:
            finish();
            return;
        }
        setContentView(R.layout.ahlib_thrid_share);

        initViews();
        LogUtil.d(TAG, "imageUrl = " + imageUrl);
        LogUtil.d(TAG, "contentUrl = " + contentUrl);
    }

    /**
     * RESULT_OK is returned whether or not the share succeeded; callers read the outcome from the
     * SHARE_STATUS extra.
     */
    public void finish() {
        Intent mIntent = new Intent();
        mIntent.putExtra(SHARE_STATUS, shareStatue);
        setResult(RESULT_OK, mIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before destruction keeps it from outliving the activity's window,
        // and clearing the field drops the reference to it.
        progressDialogCancel();
        progressDialog = null;
        super.onDestroy();
    }

    @Override
    public void onSkinChangedActivity() {
        changeBgColorAndDrawable();
    }

    /**
     * Reapplies the named skin colours to each themed view. initViews must have bound these fields
     * first, because none of them is null-checked here.
     */
    private void changeBgColorAndDrawable() {
        mRootContainer.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor02"));
        mBarContainer.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor05"));
        mCancelView.setTextColor(ResUtil.getColor(this, "ahlib_textcolor02"));
        mSendView.setTextColor(ResUtil.getColor(this, "ahlib_textcolor02"));
        mTitleView.setTextColor(ResUtil.getColor(this, "ahlib_textcolor01"));
        mScrollView.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mEditText.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mEditText.setTextColor(ResUtil.getColor(this, "ahlib_textcolor04"));
    }

    public void initViews() {
        mRootContainer = findViewById(R.id.third_share_root_container);
        mBarContainer = findViewById(R.id.third_share_bar_container);

        // 滚动控件
        mScrollView = (ScrollView) findViewById(R.id.third_share_scrollview);

        // 取消按钮
        mCancelView = (TextView) findViewById(R.id.third_share_cancel);
        mCancelView.setOnClickListener(this);

        // 发送按钮
        mSendView = (TextView) findViewById(R.id.third_share_send);
        mSendView.setOnClickListener(this);

        // 标题栏
        mTitleView = (TextView) findViewById(R.id.third_share_title);
        mTitleView.setText(barTitle);

        // 编辑框
        mEditText = (EditText) findViewById(R.id.third_share_edittext);

        // The text is set before the length filter is installed, so a long title is not cut to the
        // limit; the counter then shows 0 remaining instead of a negative number.
        mEditText.setText(TextUtils.isEmpty(titleText) ? "" : prefix + titleText);

        // The guard keeps a negative limit away from LengthFilter; with the current constants the
        // cap is 125.
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(contentLength >= 0 ? contentLength : 0) });
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新文本计数
                updateTextCount();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 文本计数
        mInputCountView = (TextView) findViewById(R.id.third_share_input_count);

        mInputCountView.setVisibility(View.VISIBLE);

        // 初始化文本计数
        updateTextCount();

        // 图片缩略图控件
        mRemoteImageView = (RemoteImageView) findViewById(R.id.third_share_imageview);
        // The default image shows while the remote image loads; onLoadCompleted swaps it for
        // transparent once a bitmap arrives.
        mRemoteImageView.setDefaultImage(ResUtil.getDrawable(this, "ahlib_logo_248_186"));

        // With no URL, a fixed logo is set and this activity is not registered as the load
        // listener, so bitmap stays null.
        if (TextUtils.isEmpty(imageUrl)) {
            mRemoteImageView.setImageResource(R.drawable.ahlib_logo_180_180);
        } else {
            mRemoteImageView.setLoadImageCompleted(this);
            mRemoteImageView.setImageUrl(imageUrl);
        }
        // 切换皮肤颜色
        changeBgColorAndDrawable();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Cancel finishes first, reporting whatever shareStatue holds, and then shows the failure
        // toast.
        if (id == R.id.third_share_cancel) {// 取消
            finish();

            AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_FAIL, "分享失败", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.third_share_send) {// 发送
            share();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_FAIL, "分享失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新文本计数
     */
    private void updateTextCount() {
        // The null checks cover calls made before both views are bound. Remaining equals the limit
        // minus the current length, clamped at 0 for display; for example, 125 minus a
        // 130-character text gives -5, which is shown as 0.
        if (mInputCountView != null && mEditText != null) {
            int n = contentLength - mEditText.getText().toString().length();

            mInputCountView.setText("还可以输入" + (n < 0 ? 0 : n) + "字");
        }
    }

    /**
     * generate content for share when click share button
     */
    private String generateContent() {
        // Appends the postfix chosen in onCreate and then a trailing space to the edited text; for
        // example, //abc becomes //abc followed by the postfix and a space.
        StringBuffer sb = new StringBuffer();

        sb.append(mEditText.getText().toString()).append(postfix);

        sb.append(" ");

        return sb.toString();
    }

    /**
     * 分享
     */
    private void share() {
    }

    // 图片请求完毕的监听
    @Override
    public void onLoadCompleted(Bitmap bm) {
        // A null bitmap leaves both the stored bitmap and the placeholder unchanged.
        if (bm != null) {
            bitmap = bm;
            mRemoteImageView.setDefaultImage(android.R.color.transparent);
        }
    }

    /**
     * 显示分享等待框
     */
    private void progressDialogShow() {
        // The dialog is created once and reused. Because it is cancelable, a back press dismisses
        // it and onCancel clears isRunning.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("分享中");
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void progressDialogCancel() {
        isRunning = false;
        // Dismisses only when the dialog is showing, so it can be called repeatedly, as it is from
        // onDestroy and from each handler message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        isRunning = false;
    }

    /**
     * Numeric ids are joined onto an empty string so they are passed as strings, and the collected
     * params are posted as the share_return_state event.
     */
    private void RecordShareSuccessPV(final int objecttypeid, final int objectid, String seriesid, String specid, final int sharetype) {
        UmsParams params = new UmsParams();
        params.put("objecttypeid", "" + objecttypeid, 1);
        params.put("objectid", "" + objectid, 2);
        params.put("seriesid", seriesid, 3);
        params.put("specid", specid, 4);
        params.put("share_type", "" + sharetype, 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", params);
    }
}

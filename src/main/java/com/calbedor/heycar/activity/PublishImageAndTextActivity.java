/*
 * Composes a post made of a title, body text and up to 9 local photos, and hands publishing and
 * image bookkeeping to ImageAndTextPublishPresenter. The photo grid (DynamicChoosePhotoView) holds
 * the chosen photos plus an add tile. Tapping the add tile checks storage permissions and opens
 * AlbumActivity for a result, which comes back through onActivityResult to the presenter. The
 * presenter then calls refreshPhotoList. Each text edit or photo change recomputes
 * verifyContentValidate, which enables the send button. The same check decides whether leaving
 * asks for confirmation.
 */
package com.calbedor.heycar.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseRecyclerAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.permission.OnPermissionListener;
import com.calbedor.heycar.permission.PermissionManager;
import com.calbedor.heycar.presenter.publish.IDynamicPublishView;
import com.calbedor.heycar.presenter.publish.ImageAndTextPublishPresenter;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.DynamicChoosePhotoView;
import com.calbedor.mainlib.common.util.DialogUtils;

import java.util.ArrayList;

/**
 * 用户发布活动-发布模块-图文发布
 */
public class PublishImageAndTextActivity extends HCBaseActivity implements
        IDynamicPublishView, BaseRecyclerAdapter.OnItemClickListener<Image>, View.OnClickListener {
    private ImageAndTextPublishPresenter mImageAndTextPublishPresenter;
    private EditText mEditContent;
    private EditText mEditTitle;
    private DynamicChoosePhotoView mPhotoSelectView;
    private View mPublishBtn;

    /**
     * Request codes that onActivityResult uses to send each result to the matching presenter
     * method.
     */
    static final int REQUEST_SHOW_BIG_PICTURE = 2001;
    static final int REQUEST_OPEN_PHOTO_ALBUM = 2002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists for any overridden hook
        // the base class's onCreate might reach.
        mImageAndTextPublishPresenter = new ImageAndTextPublishPresenter(this, this);
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        initMultiKeyboard();

        initHint();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initHint() {
    }

    private void initMultiKeyboard() {
    }

    @Override
    public void refreshPhotoList(ArrayList<Image> images) {
        // The grid is rebuilt from the presenter's list, and then the send button state is
        // recomputed, since adding or removing photos can change it.
        mPhotoSelectView.setDragImageList(images, this);
        boolean fbButtonEnabled = verifyContentValidate();
        mPublishBtn.setEnabled(fbButtonEnabled);
    }

    @Override
    public void refreshTopicList(ArrayList<DynamicTag> topicList) {
        if (topicList != null && topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
            }
        }
    }

    @Override
    public String getDynamicContent() {
        // The text is trimmed here, while verifyContentValidate counts untrimmed length.
        return mEditContent.getText().toString().trim();
    }

    @Override
    public void setDynamicContent(String content) {
        // Null becomes "", so setText and setSelection(length) always get a string and the cursor
        // lands at the end.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        mEditContent.setText(content);
        mEditContent.setSelection(content.length());
    }

    @Override
    public String getDynamicTitle() {
        return mEditTitle.getText().toString().trim();
    }

    @Override
    public ArrayList<Image> getImageList() {
        // Returns null when the grid has no adapter yet; otherwise it returns the adapter's own
        // data set.
        return mPhotoSelectView.getAdapter() == null ? null : mPhotoSelectView.getAdapter().getDataSet();
    }

    @Override
    public void onItemClick(int position, Image item, int viewType, int clickId, BaseRecyclerAdapter.Extra extra) {
        if (clickId == R.id.dynamic_publish_image_del) {// 删除按钮
            // After the presenter removes the photo, the add tile is restored if the grid is below
            // 9 items and its last item is not view type 0. For example, with 9 photos and no add
            // tile, deleting one leaves 8 items ending in a photo, so addAddBtm(8) appends the add
            // tile.
            mImageAndTextPublishPresenter.removeImage(item, viewType, position);
            int itemCount = mPhotoSelectView.getAdapter().getItemCount();//剩下的为 照片数量而包括添加框哦
            if (itemCount < 9 && mPhotoSelectView.getAdapter().getItemViewType(itemCount - 1) != 0) {//如果item数小于9个时，reset添加框
                mPhotoSelectView.addAddBtm(itemCount);
            }
        } else {
            ArrayList<Image> imageList = mPhotoSelectView.getAdapter().getDataSet();
            ArrayList<String> list = new ArrayList(imageList.size());
            for (Image img : imageList) {
                if (img.getType() != -1)
                    list.add("file://".concat(img.getPath()));
            }
            PictureBrowserController.getInstance().borwserLocalPic(list,position,this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOW_BIG_PICTURE) {
            mImageAndTextPublishPresenter.onBigPhotoResult(resultCode, data);
        } else if (requestCode == REQUEST_OPEN_PHOTO_ALBUM) {
            mImageAndTextPublishPresenter.onPhotoChooseResult(resultCode, data);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close button follows the same rule as the back key: confirm when anything was
            // entered, otherwise finish at once.
            case R.id.publish_title_back:
                if (verifyContentValidate()) {
                    confirmToExit();
                } else {
                    finish();
                }
                break;
            case R.id.publish_title_send:
                // Publishing starts only when a network is available; otherwise a plain-text toast
                // shows the network error.
                if (NetUtil.CheckNetState()) {
                    mImageAndTextPublishPresenter.publish();
                } else {
                    AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (verifyContentValidate()) {
            confirmToExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initData() {
        //初始化添加按钮
        mPhotoSelectView.setDragImageList(new ArrayList<Image>(), this);
    }

    @Override
    protected void initView() {
        findViewById(R.id.publish_title_back).setOnClickListener(this);
        mPublishBtn = findViewById(R.id.publish_title_send);
        mPublishBtn.setOnClickListener(this);
        mEditTitle = (EditText) findViewById(R.id.dynamic_publish_title);
        mEditContent = (EditText) findViewById(R.id.dynamic_publish_content);
        mPhotoSelectView = (DynamicChoosePhotoView) findViewById(R.id.recycler);
        mPhotoSelectView.setOnAddBtnClickListener(addPhotoClickListener);

        // Both editors share one watcher, so a change in either one re-evaluates the send button.
        mEditTitle.addTextChangedListener(mWatcher);
        mEditContent.addTextChangedListener(mWatcher);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dynamic_publish_activity;
    }

    @Override
    protected void initBundle() {
    }

    @Override
    public void blink(int times) {

    }

    private View.OnClickListener addPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The keyboard is hidden first. The album opens only after both storage permissions
            // are granted.
            hideKeyBoard();
            PermissionManager.getInstance().checkSelfPermission(PublishImageAndTextActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            openPhotoAlbum();
                        }

                        @Override
                        public void onDenied() {

                        }
                    });

        }
    };

    /**
     * Returns true when the title or body holds at least one character, or when the grid has more
     * than one item. An empty grid [add] counts 1, so the result is false; [photo, add] counts 2,
     * so it is true. Using the item count avoids scanning the data set.
     */
    private boolean verifyContentValidate() {
        int titleL = mEditTitle.getText().toString().length();
        int contentL = mEditContent.getText().toString().length();
        boolean imgL = (mPhotoSelectView.getAdapter().getItemCount() > 1);//可以避免遍历dataset
        return titleL > 0 || contentL > 0 || imgL;
    }

    /**
     * 退出时确认
     */
    private void confirmToExit() {
        DialogUtils.showDialog(this, getString(R.string.publish_exit_confirm_tip),
                "确定", "取消", new DialogUtils.PromptListener() {

                    @Override
                    public void onClick(DialogUtils.CLICK_LISTENER which) {
                        switch (which) {
                            // Only the left ("确定") button finishes the activity; any other choice
                            // leaves the draft open.
                            case LEFT:// ok
                                PublishImageAndTextActivity.this.finish();
                                break;

                            default:
                                break;
                        }
                    }
                });
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean fbButtonEnabled = verifyContentValidate();
            mPublishBtn.setEnabled(fbButtonEnabled);
        }
    };

    private void openPhotoAlbum() {
        // The intent is built inside a Runnable posted to the grid, so the item count is read when
        // that Runnable runs. The count minus 1 is sent as selected_count: 3 photos plus the add
        // tile give 4 items, so 3 is sent against a maximum of 9.
        mPhotoSelectView.post(new Runnable() {
            @Override
            public void run() {
                int itemCount = mPhotoSelectView.getAdapter().getItemCount() - 1;
                Intent intent = new Intent(PublishImageAndTextActivity.this, AlbumActivity.class);
                intent.putExtra("choice_type", 5);
                intent.putExtra("extra_content_type", 2);
                intent.putExtra("use_camera", 1);
                intent.putExtra("selected_count", itemCount);
                intent.putExtra("selected_max_count", 9);
                startActivityForResult(intent, REQUEST_OPEN_PHOTO_ALBUM);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A page view is recorded each time the page resumes.
        createPvParamsForFastLogin(true);
    }

    private void createPvParamsForFastLogin(boolean beginPv) {
        final HCUmsParam umsPvParams = new HCUmsParam();
        // The user id stays 0 when no user info is available, and it is sent as a string.
        int userId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }

        umsPvParams.put("user_id", "" + userId, 1);
        umsPvParams.put("object_id", "", 2);
        // The page label is set before beginPv, and beginPv runs only when beginPv is true.
        setPvLabel("heicar_publish_topic_page");

        if (beginPv) {
            beginPv(umsPvParams);
        }
    }
}

/*
 * Runs a screen for composing a topic post with text and up to nine pictures, with an optional
 * location tag. The topic comes from the launching intent or from ChooseTopicActivity and sits at
 * the start of the edit box as a colored "#topic#" prefix. A text watcher keeps cacheTopic and
 * cacheContent in step with that prefix and the body after it, and turns the publish button on or
 * off. ImageAndTextPublishPresenter holds the image list and does the publishing, reading content,
 * topic and location back through the IDynamicPublishView getters here. Location is a small state
 * machine kept in lbs_status, driven by setLocateSatau, permission callbacks and LocationManager
 * results.
 */
package com.calbedor.heycar.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.BaseRecyclerAdapter;
import com.calbedor.heycar.base.HCBaseActivity;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.Image;
import com.calbedor.heycar.helper.ReleaseTopicHelp;
import com.calbedor.heycar.manager.LocationManager;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.permission.OnPermissionListener;
import com.calbedor.heycar.permission.PermissionManager;
import com.calbedor.heycar.presenter.TopicAndPicpublish.IDynamicPublishView;
import com.calbedor.heycar.presenter.TopicAndPicpublish.ImageAndTextPublishPresenter;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.main.article.smallvideo.HCUmsParam;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StatusBarUtil;
import com.calbedor.heycar.views.DynamicChoosePhotoView;
import com.calbedor.mainlib.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发布带图片的动态页面
 */
public class ReleaseTopicActivity extends HCBaseActivity implements IDynamicPublishView,
        BaseRecyclerAdapter.OnItemClickListener<Image>, View.OnClickListener {

    private static final String TAG = "ReleaseTopicActivity";
    private TextView mPublishBtn;
    private EditText mEditContent;
    private DynamicChoosePhotoView mPhotoSelectView;
    private ImageAndTextPublishPresenter mImageAndTextPublishPresenter;
    /**
     * Read in initBundle and handed to the presenter's constructor in initData.
     */
    private boolean isBackTopicSquare ;
    private RelativeLayout rlShade;
    /**
     * 0 when the intent has no "topicId" extra; initView prefills the topic only when this is
     * non-zero.
     */
    private int topicId;
    private String topicTitle;
    private String title; //#******#中的标题
    /**
     * Topic id as a string, taken from the intent's topicId or from the chosen-topic result;
     * young_publish_ht parses it as an integer.
     */
    private String tipickid;
    /**
     * Topic length without the two '#' marks; verifyContentValidate adds 2 to get the prefix
     * length.
     */
    private int titleLen;
    /**
     * Scratch array reused by getDynamicContent and getNewsTipick.
     */
    private String[] split;
    /**
     * Styled "#title#" prefix built by initView or showTop; getDynamicContent splits on its text,
     * so it must be built first.
     */
    private SpannableString ss;
    /**
     * Request codes that onActivityResult uses to route results.
     */
    static final int REQUEST_SHOW_BIG_PICTURE = 2001;
    static final int REQUEST_OPEN_PHOTO_ALBUM = 2002;
    static final int REQUEST_TITLE = 2003;
    /**
     * True when the intent carried topicTitle; initView then hides the shade and lets the editor
     * take focus.
     */
    private boolean isUse = false;
    private ArrayList<Image> images;
    /**
     * Topic text between the '#' marks as last seen in the editor; while null, CacheContent
     * records nothing.
     */
    private String cacheTopic;
    /**
     * Body text after the prefix; showTop puts it back behind a newly chosen topic. Starts as ""
     * so those checks see an empty body.
     */
    private String cacheContent = "";
    /**
     * One Timer shared by every hint-hiding task that showReaText schedules.
     */
    private Timer timer;
    private TextView tvTv;

    private LinearLayout llLocation; //显示地点布局
    private ImageView ivLocationIcon;
    private TextView tvLocation;
    private ImageView ivClose;
    private View view;
    private LinearLayout ll_close; //关闭布局
    /**
     * Current LocationManager, replaced on each getLocationAndRefUi call and stopped when sending
     * or destroying.
     */
    private LocationManager lm;
    private String address;
    private double longitude;
    private double latitude;
    private String city;
    private String poiName;
    private String street;

    /**
     * The rest of the class passes the literal values 0x01 to 0x04, which match these constants.
     */
    private static final int LOCATE_FAILURE = 0x01; // 定位失败
    private static final int LOCATING = 0x02; // 定位中...
    private static final int LOCATIOG = 0x03; // 定位成功
    private static final int LOCATE_DEFAULT = 0x04; // 默认状态, 可点定位

    /**
     * Static, so one value is shared by every instance in the process. 0x00 matches none of the
     * states, and changeLbsStatus treats it like the default state, starting a new location
     * request.
     */
    private static int lbs_status = 0x00;

    /**
     * Asked for together before locating; a denial of any of them goes to the denied path.
     */
    protected String[] needPermissions =  {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private ReleaseTopicHelp instance;

    /**
     * Reads the launch extras. When topicTitle is present, it sets title, cacheTopic and isUse so
     * that initView can prefill the prefix and CacheContent can track edits from the start.
     */
    @Override
    public void initBundle() {
        topicId = getIntent().getIntExtra("topicId", 0);
        topicTitle = getIntent().getStringExtra("topicTitle");
        isBackTopicSquare = getIntent().getBooleanExtra("isBackTopicSquare",false);
        if (topicTitle != null) {
            isUse = true;
            cacheTopic = topicTitle;
            title = topicTitle;

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refreshTopicList(ArrayList<DynamicTag> topicList) {
        if (topicList != null && topicList.size() > 0) {
            for (int i = 0; i < topicList.size(); i++) {
            }
        }
    }

    /**
     * Returns the body after the prefix by splitting the text on ss. With ss "#car#", the text
     * "#car#hello" gives ["", "hello"] and returns "hello". The text "#car#" alone gives an empty
     * array and returns "". The text "#car#a#car#b" gives three pieces, so everything after the
     * first prefix is returned: "a#car#b".
     */
    @Override
    public String getDynamicContent() {
        split = mEditContent.getText().toString().split(ss.toString());
        String string = "";
        if (split.length <= 1) {
            return "";
        } else if (split.length == 2) {
            return split[1];
        } else {
            String content = mEditContent.getText().toString();
            string = content.substring(ss.toString().length());
            return string;
        }
    }

    @Override
    public String getTipickId() {
        return tipickid;
    }

    /**
     * Falls back to the intent's topicTitle only while no topic has been set or chosen.
     */
    @Override
    public String getTipick() {
        if (title == null && topicTitle != null) return topicTitle;
        else return title;
    }

    /**
     * Takes the text between the first two '#' marks: "#car#hello" splits into ["", "car",
     * "hello"] and gives "#car#". Text with no '#', such as "hello", gives one piece and returns
     * "##".
     */
    @Override
    public String getNewsTipick() {
        split = mEditContent.getText().toString().split("#");
        if (split.length >= 2) {
            String newtipick = "#" + split[1] + "#";
            return newtipick;
        } else {
            return "##";
        }
    }

    @Override
    public void setDynamicContent(String content) {
        // Null or empty input becomes "", so setSelection gets 0 and the cursor always ends at the
        // end of the text.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        mEditContent.setText(content);
        mEditContent.setSelection(content.length());

    }

    @Override
    public void blink(int times) {
    }

    @Override
    public void refreshPhotoList(ArrayList<Image> images) {
        mPhotoSelectView.setDragImageList(images, this);
        // Publish is enabled only when there is a non-empty topic and at least one image. The text
        // watcher sets the button again on the next edit.
        mPublishBtn.setEnabled(title != null && title.length() > 0 && images != null && images.size() > 0 ? true : false);
        this.images = images;
    }

    @Override
    public String longitude() {
        // Location values are reported only in state 0x03, so coordinates from an earlier fix are
        // dropped once the user closes the tag or a later locate fails.
        return lbs_status == 0x03 ? Double.toString(longitude) : "";
    }

    @Override
    public String latitude() {
        return lbs_status == 0x03 ? Double.toString(latitude) : "";
    }

    @Override
    public String address() {
        return lbs_status == 0x03 ? address : "";
    }


    /**
     * Decides both whether publish is enabled and whether leaving asks for confirmation. With
     * topic "car" (titleLen 3) and images, 5 characters are enough; without images, 6 are needed.
     * With no topic, titleLen is 0, so more than 2 characters count as content.
     */
    private boolean verifyContentValidate() {
        int contentLength = mEditContent.getText().toString().length();
        // titleLen + 2 为 "#话题#" 的长度; 有图片时允许只有话题, 否则话题后还需有文字
        if (images != null && images.size() > 0) {
            return contentLength >= titleLen + 2;
        }
        return contentLength > titleLen + 2;
    }

    @Override
    public ArrayList<Image> getImageList() {
        // The data set can hold the add-button item as well as pictures; onItemClick filters it
        // out by type.
        return mPhotoSelectView.getAdapter() == null ? null : mPhotoSelectView.getAdapter().getDataSet();
    }

    @Override
    public void onItemClick(int position, Image item, int viewType, int clickId, BaseRecyclerAdapter.Extra extra) {
        if (clickId == R.id.dynamic_publish_image_del) {
            mImageAndTextPublishPresenter.removeImage(item, viewType, position);
            //当从拍过花之后, 没有添加按钮, 这时候需要把添加按钮添加回来, 当从来没有拍过照, 最后一张总是添加按钮
            int count = mPhotoSelectView.getAdapter().getItemCount();
            // Treats view type 0 as the add button: below 9 items, if the last item is not type 0,
            // a button is appended at the end.
            if (count < 9 && mPhotoSelectView.getAdapter().getItemViewType(count - 1) != 0)
                mPhotoSelectView.addAddBtm(count);
        } else {
            ArrayList<Image> imageList = mPhotoSelectView.getAdapter().getDataSet();
            ArrayList<String> imageUrlList = new ArrayList<>(imageList.size());
            for (Image image : imageList) {
                if (image.getType() == IImageItem.TYPE_BTN) {
                    continue;
                }
                imageUrlList.add("file://".concat(image.getPath()));
            }
            PictureBrowserController.getInstance().borwserLocalPic(imageUrlList, position, this);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SHOW_BIG_PICTURE) {
            mImageAndTextPublishPresenter.onBigPhotoResult(resultCode, data);
        } else if (requestCode == REQUEST_OPEN_PHOTO_ALBUM) {
            mImageAndTextPublishPresenter.onPhotoChooseResult(resultCode, data);
        } else if (requestCode == REQUEST_TITLE && resultCode == RESULT_OK) { //选择话题返回
            title = data.getStringExtra("title");
            tipickid = data.getStringExtra("tipickid");
            // A non-null title unlocks the editor and sets titleLen. Publish is enabled here only
            // if a body was cached.
            if (title != null) {
                rlShade.setVisibility(View.GONE);
                mEditContent.setFocusable(true);
                mEditContent.setFocusableInTouchMode(true);
                mPublishBtn.setEnabled(cacheContent != null ? cacheContent.length() > 0 ? true : false : false);
                titleLen = title.length();
            }
            // showTop's setText fires the watcher while cacheTopic still holds the old topic; the
            // next assignment then overwrites whatever CacheContent derived from that.
            showTop(topicTitle);
            cacheTopic = title;
        }
    }

    /**
     * Builds the prefix from the title field, with a single color span over all title.length() + 2
     * characters, and appends the cached body. The cursor goes right after the prefix. Needs title
     * to be non-null.
     */
    private void showTop(String topicTitle) {
        ss = new SpannableString("#" + title + "#");
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5CA0EC")), 0,
                title.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (cacheContent != null && cacheContent.length() > 0) {
            mEditContent.setText(TextUtils.concat(ss, cacheContent));
        } else {
            mEditContent.setText(ss);
        }
        mEditContent.setSelection(ss.length());
        mEditContent.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_title_back:
                // Same rule as onBackPressed: confirm only when verifyContentValidate finds
                // content.
                if (verifyContentValidate()) {
                    confirmToExit();
                } else {
                    finish();
                }
                break;
            case R.id.publish_title_send:
                // Stops any running location updates before publishing. A fast repeat tap or a
                // missing network skips publishing.
                if (lm != null) {
                    lm.stopLocation();
                }
                if (!ClickUtil.isFastDoubleClick()) {
                    if (NetUtil.CheckNetState()) {
                        mImageAndTextPublishPresenter.publish();
                    } else {
                        AHToastUtil.makeText(this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, getString(R.string.network_error_info)).show();
                    }
                }
                break;
            case R.id.btn_choose_topic:
                Intent intent = new Intent(this, ChooseTopicActivity.class);
                startActivityForResult(intent, REQUEST_TITLE);
                break;
            // The location row and its close control both go through changeLbsStatus, which
            // toggles based on the current state.
            case R.id.ll_location:
                changeLbsStatus();
                break;
            case R.id.ll_close:
                changeLbsStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Taps are ignored while locating (0x02). If permission is granted, a success or failure state
     * goes back to default (0x04), and any other state starts locating. If it is denied, default
     * and success become failure, and failure becomes default. Example: close after a fix gives
     * 0x03 to 0x04; the next tap starts locating again.
     */
    private void changeLbsStatus() {
        if (lbs_status != 0x02) {
            PermissionManager.getInstance().checkSelfPermission(this, needPermissions, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    if (lbs_status == 0x03) {
                        setLocateSatau(0x04);
                    } else if (lbs_status == 0x01) {
                        setLocateSatau(0x04);
                    } else {
                        getLocationAndRefUi();
                    }
                }

                @Override
                public void onDenied() {
                    if (lbs_status == 0x04) {
                        setLocateSatau(0x01);
                    } else if (lbs_status == 0x01) {
                        setLocateSatau(0x04);
                    } else if (lbs_status == 0x03) {
                        setLocateSatau(0x01);
                    }
                }
            });
        }
    }

    /**
     * Only asks for confirmation when there is content worth keeping; otherwise it leaves at once.
     */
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
        // The presenter has to exist before any image, publish or result callback reaches it.
        mImageAndTextPublishPresenter = new ImageAndTextPublishPresenter(this, this,isBackTopicSquare);
        StatusBarUtil.setColor(this, Color.parseColor("#FFEF7F"), 0);
        // An empty list gives the photo view its adapter, which onItemClick, getImageList and
        // openPhotoAlbum read later.
        mPhotoSelectView.setDragImageList(new ArrayList<Image>(), this);

        // Starts locating right away when permissions are granted; otherwise shows the failure
        // state.
        PermissionManager.getInstance().checkSelfPermission(this, needPermissions, new OnPermissionListener() {
            @Override
            public void onGranted() {
                getLocationAndRefUi();
            }

            @Override
            public void onDenied() {
                setLocateSatau(0x01);//定位失败

            }
        });
    }

    /**
     * Looks up views and wires listeners. Without an intent topic, the editor is not focusable and
     * the shade covers it, and tapping the shade only shows the hint.
     */
    @Override
    protected void initView() {
        timer = new Timer();
        instance = ReleaseTopicHelp.getInstance();
        findViewById(R.id.publish_title_back).setOnClickListener(this);
        tvTv = (TextView) findViewById(R.id.tv_tv);
        mPublishBtn = (TextView) findViewById(R.id.publish_title_send);
        mPublishBtn.setOnClickListener(this);
        mEditContent = (EditText) findViewById(R.id.dynamic_publish_content);
        mEditContent.setFocusableInTouchMode(isUse);
        mEditContent.setFocusable(isUse);
        rlShade = (RelativeLayout) findViewById(R.id.rl_shade);
        rlShade.setVisibility(isUse ? View.GONE : View.VISIBLE);
        rlShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReaText();
            }
        });
        mPhotoSelectView = (DynamicChoosePhotoView) findViewById(R.id.recycler);
        mPhotoSelectView.setOnAddBtnClickListener(addPhotoClickListener);
        // The watcher is registered before the prefill below, so that setText already runs
        // validation and CacheContent.
        mEditContent.addTextChangedListener(mWatcher);
        RelativeLayout btnChooseTopic = (RelativeLayout) findViewById(R.id.btn_choose_topic);
        btnChooseTopic.setOnClickListener(this);
        View.OnClickListener addPhotoListener = addPhotoClickListener;
        mPhotoSelectView.setOnAddBtnClickListener(addPhotoListener);
        // Stays disabled until the watcher or refreshPhotoList finds enough content.
        mPublishBtn.setEnabled(false);

        // Prefill from the intent. The three spans share one color over '#', the title and the
        // closing '#', covering the same characters as showTop's single span.
        if (topicId != 0 && topicTitle != null) {
            title = topicTitle;
            titleLen = topicTitle.length();
            tipickid = String.valueOf(topicId);
            ss = new SpannableString("#" + title + "#");
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5CA0EC")), 0,
                    1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5CA0EC")), 1,
                    title.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5CA0EC")), title.length() + 1,
                    title.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEditContent.setText(ss);
            mEditContent.setEnabled(true);
            mEditContent.setSelection(mEditContent.getText().toString().length());
        }

        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        ivLocationIcon = (ImageView) findViewById(R.id.iv_location_icon);
        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        view = findViewById(R.id.view);

        llLocation.setOnClickListener(this);
        ll_close.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
    }

    /**
     * Shows the hint only when the editor is empty and hides it 2000 ms later. The TimerTask runs
     * on the timer's thread, so hiding is posted back with runOnUiThread.
     */
    private void showReaText() {
        if (mEditContent.getText().toString().equals("")) {
            tvTv.setVisibility(View.VISIBLE);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTv.setVisibility(View.GONE);
                        }
                    });
                }
            }, 2000);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_release_topic;
    }

    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any exception from CacheContent's index arithmetic is caught and printed, so the
            // editor keeps working.
            try {
                CacheContent(s, start, before, count);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean validate = verifyContentValidate();
            mPublishBtn.setEnabled(validate);

            // Clearing all text, topic included, brings the shade back, locks the editor, shows
            // the hint and hides the keyboard.
            if (s.length() > 0) {
                rlShade.setVisibility(View.GONE);
                mEditContent.setFocusable(true);
                mEditContent.setFocusableInTouchMode(true);
            } else {
                rlShade.setVisibility(View.VISIBLE);
                mEditContent.setFocusable(false);
                mEditContent.setFocusableInTouchMode(false);
                showReaText();
                hideKeyBoard();
            }
        }
    };

    /**
     * Only the LEFT choice closes the screen; any other choice leaves it open.
     */
    private void confirmToExit() {
        DialogUtils.showDialog(ReleaseTopicActivity.this, getString(R.string.publish_exit_confirm_tip), "确定", "取消", new DialogUtils.PromptListener() {
            @Override
            public void onClick(DialogUtils.CLICK_LISTENER which) {
                switch (which) {
                    case LEFT:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Opens the album only once storage permissions are granted; a denial does nothing. The
     * keyboard is hidden straight after the check is requested, without waiting for its result.
     */
    private View.OnClickListener addPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PermissionManager.getInstance().checkSelfPermission(ReleaseTopicActivity.this, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    new OnPermissionListener() {
                        @Override
                        public void onGranted() {
                            openPhotoAlbum();
                        }
                        @Override
                        public void onDenied() {
                        }
                    });
            hideKeyBoard();
        }
    };

    private void openPhotoAlbum() {
        // Posting to the view runs this after pending work on its message queue, so the adapter
        // count is current. Example: 3 photos plus the add button gives 4 items, so 3 are passed
        // as selected. The maximum of 9 matches the limit in onItemClick.
        mPhotoSelectView.post(new Runnable() {
            @Override
            public void run() {
                // 最后一项为添加按钮, 不计入已选数量
                int selectedCount = mPhotoSelectView.getAdapter().getItemCount() - 1;
                Intent intent = new Intent(ReleaseTopicActivity.this, AlbumActivity.class);
                intent.putExtra("choice_type", 5);
                intent.putExtra("extra_content_type", 2);
                intent.putExtra("use_camera", 1);
                intent.putExtra("selected_count", selectedCount);
                intent.putExtra("selected_max_count", 9);
                ReleaseTopicActivity.this.startActivityForResult(intent, REQUEST_OPEN_PHOTO_ALBUM);
            }
        });
    }

    /**
     * Tracks the edit as two parts: the topic block "#" + cacheTopic + "#" (cacheTopic.length() +
     * 2 chars) and the body after it. Edits at or past that boundary re-cache the whole body.
     * Edits inside the topic block overwrite cacheTopic with the new text between the '#' markers.
     * Nothing is tracked until cacheTopic is set from the intent or a chosen topic.
     */
    private void CacheContent(CharSequence s, int start, int before, int count) {
        if (cacheTopic != null) {
            // before == 0 is a pure insertion. With cacheTopic "car" the boundary is 5: inserting
            // 's' at start 3 gives "#cars#hi", and subSequence(1, 3 + 1 + 1) yields "cars".
            if (before == 0) {
                // A body edit ignores start and re-caches everything from the boundary to the end
                // of the text.
                if (start >= cacheTopic.length() + 2) {
                    CharSequence content = s.subSequence(cacheTopic.length() + 2, s.length());
                    cacheContent = content.toString();
                } else {
                    cacheTopic = s.subSequence(1, cacheTopic.length() + count + 1).toString();
                }
            } else {
                if (start >= cacheTopic.length() + 2) {
                    CharSequence content = s.subSequence(cacheTopic.length() + 2, s.length());
                    cacheContent = content.toString();
                } else {
                    // Deletion or replacement inside the topic: deleting at start 4 of "#cars#hi"
                    // (before 1, count 0) leaves "#car#hi", and subSequence(1, 4 - 1 + 0 + 1)
                    // yields "car".
                    cacheTopic = s.subSequence(1, cacheTopic.length() - before + count + 1).toString();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking begins here and is ended in onPause with the same umsParams object.
        young_publish_ht(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        endCurrentDataBeginPv(umsParams);
    }

    /**
     * Shared between beginPv and endCurrentDataBeginPv, so both carry the same user and topic ids.
     */
    HCUmsParam umsParams = new HCUmsParam();

    /**
     * User id is 0 when no user info is available, and the topic id is 0 until tipickid is set.
     * The local topicId here comes from tipickid, not from the field. With false, it only fills
     * the params and label without starting tracking.
     */
    private void young_publish_ht(boolean bBeginChat) {
        int userId = 0;
        int topicId = 0;
        if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
            userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
        }
        if (tipickid != null) {
            topicId = Integer.valueOf(tipickid);
        }
        umsParams.put("user_id", userId + "", 1);
        umsParams.put("object_id", String.valueOf(topicId), 2);

        setPvLabel("young_publish_ht");
        if (bBeginChat) {
            beginPv(umsParams);
        }
    }

    public void getLocationAndRefUi() {
        // Setting the locating state first makes changeLbsStatus ignore taps until a result
        // arrives.
        setLocateSatau(0x02);
        // A new LocationManager is created on each call. The old one in lm is stopped and
        // released before it is replaced.
        if (lm != null) {
            lm.stopLocation();
            lm.destroyLocation();
        }
        lm = new LocationManager(this.getApplication());
        lm.initLocation();
        lm.startLocation();
        lm.setGanDeLocationListener(new LocationManager.GanDeLocationListener() {
            @Override
            public void getLocation(AMapLocation amapLocation) {
                // 定位成功
                if (amapLocation.getErrorCode() == 0) {
                    longitude = amapLocation.getLongitude();// 获取经度
                    latitude = amapLocation.getLatitude();// 获取纬度
                    // Spaces are removed from every part. The address is city plus area name, else
                    // city plus street, else city alone; for example, an empty area name and
                    // street "Y" give "X · Y".
                    city = amapLocation.getCity().replace(" ", "");
                    poiName = amapLocation.getAoiName().replace(" ", "");
                    street = amapLocation.getStreet().replace(" ", "");
                    if (city != null && city.length() > 0) {
                        if (poiName != null && poiName.length() > 0) {
                            address = city + " · " + poiName;
                            setLocateSatau(0x03);
                            // Set after the state change, because the LOCATIOG case leaves the
                            // label text untouched.
                            tvLocation.setText(address);
                        } else if (street != null && street.length() > 0) {
                            address = city + " · " + street;
                            setLocateSatau(0x03);
                            tvLocation.setText(address);
                        } else {
                            address = city;
                            setLocateSatau(0x03);
                            tvLocation.setText(address);
                        }
                    } else {
                        setLocateSatau(0x01);//定位失败
                    }
                } else {
                    setLocateSatau(0x01);//定位失败
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client so that no callback reaches this activity after it is
        // destroyed.
        if (lm != null) {
            lm.stopLocation();
            lm.destroyLocation();
        }
        tvLocation.setText("你在哪里？");
    }

    /**
     * Applies a state to the location row and stores it in lbs_status. Failure and success show
     * the close icon and the divider, while locating and default hide them. Only default makes the
     * row clickable, and locating leaves that unchanged. Values outside 0x01 to 0x04 change
     * nothing, lbs_status included.
     */
    private void setLocateSatau(int status) {
        switch (status) {
            case LOCATE_FAILURE:
                llLocation.setClickable(false);
                ivLocationIcon.setBackgroundResource(0); //先清空原来的背景
                ivLocationIcon.setBackgroundResource(R.drawable.app_publish_topic_pic_common_lbs_icon_disabel);
                ivClose.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                tvLocation.setText("定位失败");
                lbs_status = status;
                break;
            case LOCATING:
                ivLocationIcon.setBackgroundResource(R.drawable.app_publish_topic_pic_common_lbs_icon_disabel);
                ivClose.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                tvLocation.setText("定位中...");
                lbs_status = status;
                break;
            case LOCATIOG:
                llLocation.setClickable(false);
                ivLocationIcon.setBackgroundResource(R.drawable.app_publish_topic_pic_common_lbs_icon_selected);
                ivClose.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                lbs_status = status;
                break;
            case LOCATE_DEFAULT:
                llLocation.setClickable(true);
                ivLocationIcon.setBackgroundResource(R.drawable.app_publish_topic_pic_common_lbs_icon_disabel);
                ivClose.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                tvLocation.setText("你在哪里?");
                lbs_status = status;
                break;
        }
    }

}

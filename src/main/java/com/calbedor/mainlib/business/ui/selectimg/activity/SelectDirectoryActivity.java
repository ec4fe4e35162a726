/*
 * Shows the device's images grouped by directory and lets the user pick one or more of them, then
 * returns the picked paths, and for some paths their pixel sizes, to the activity or fragment that
 * started it. The static invoke helpers seed the shared static mSelectImageList and start the
 * screen for a result. createActivity reads the limit and mode, builds the grid and the directory
 * popup, loads the directory-to-images map on a background thread, moves the Camera directory to
 * the front and shows its images. Taps go through CheckClicklistener (toggle a check) or the
 * grid's item listener (crop, return at once, or preview in BigPictureActivity), and
 * onActivityResult merges what those screens send back. A home-key broadcast sets a flag so the
 * next onResume reloads the map and drops selections whose files are gone.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.selectimg.adapter.SelectDirectoryAdapter;
import com.calbedor.mainlib.business.ui.selectimg.adapter.SelectImagesAdapter;
import com.calbedor.mainlib.business.ui.selectimg.bean.DirectoryEntity;
import com.calbedor.mainlib.business.ui.selectimg.bean.Image;
import com.calbedor.mainlib.business.ui.selectimg.bean.ImageProvider;
import com.calbedor.mainlib.business.ui.selectimg.bean.SelectImageEntity;
import com.calbedor.mainlib.business.ui.selectimg.view.ImagesGridView;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.NormalToastUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * Serves as its own click listener for the finish button and as the item listener of the directory
 * list inside the popup.
 */
public class SelectDirectoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TextView titleTv;
    View line1;
    private View root;
    private View  mPopWindowView;
    AHCompatPopupWindow mPopupWindow;
    private ListView imageList;
    SelectDirectoryAdapter adapter;
    /**
     * Directory entries shown in the popup; the entry whose select flag is set decides which
     * directory the grid shows through getDefaultPath. The adapter holds this same list object, so
     * reloads change its contents instead of replacing it.
     */
    ArrayList<DirectoryEntity> fileList = new ArrayList<>();
    /**
     * Maps a directory path to its images; replaced as a whole each time ImageProvider runs on the
     * background thread, and read by the grid, the preview launch and the reload.
     */
    Map<String, ArrayList<Image>> imageMap;
    /**
     * Key into imageMap for the directory the grid shows; it is "" until the first load finishes
     * with at least one directory.
     */
    String path = "";
    private Uri originalUri;//原生拍照获取的Uri
    private ImageView pop_bg;
    private static final int CAMERA_WITH_DATA = 2000;//原生相机拍照标识
    private static final int SELECT_IMAGE_DATA = 2001;//从本地选图
    public final static String TAG = "SelectDirectoryActivity";
    /**
     * Defaults to 10, is overwritten from the intent, turns into 10 when it arrives as zero, and
     * may be capped further by hasPublishCount in initImageSelect.
     */
    private int maxSelectNum = 10;
    /**
     * Number used in the limit toast; a value of zero or less makes the toast show maxSelectNum
     * instead.
     */
    private int maxSelectNum_ToastMessage = -1;
    /**
     * Selection shared between the launching screen, this activity and BigPictureActivity. Being
     * static, it outlives each instance, so the invoke helpers and the exit paths clear it to keep
     * one launch from leaking into the next.
     */
    public static ArrayList<String> mSelectImageList = new ArrayList<String>();
    /**
     * Not assigned in this class; initImageSelect only reads it to cap the selection once it
     * passes 40.
     */
    public static int hasPublishCount;
    private TextView mSelectCount;
    private TextView tvBack, tvFinish;
    private SelectImagesAdapter imageGridViewAdapter;
    private ImagesGridView gridview;
    private int directoryMaxCount;
    /**
     * Set by the home-key receiver and consumed by getImages on the next onResume, which always
     * resets it.
     */
    private boolean isbackFrommHomeKey = false;
    AHErrorLayout loading;
    /**
     * Static descriptors of the onCreate and onResume executions, built once in the static
     * initializer and handed to the tracers each time those methods run.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;

    static {
        initJoinPoints();
    }
    /**
     * Describes the two lifecycle methods by declaring class, name, parameter types, parameter
     * names and return type, so the tracers receive the same descriptor object on every call.
     */
    private static   void initJoinPoints(){
        Factory factory = new Factory("SelectDirectoryActivity.java", SelectDirectoryActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 136);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.business.ui.selectimg.activity.SelectDirectoryActivity", "", "", "", "void"), 458);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports the create to VisitPathTracer first, then packs this activity, the bundle and
        // the join point into an OnCreateClosure for PvTracer. The real body, createActivity, runs
        // only when the tracer invokes that closure.
        try {
            JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            Object[] state = {this, savedInstanceState, point};
            PvTracer.aspectOf().Pointcut_onCreate(new OnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any checked or unchecked throwable leaves unchanged; rethrow throws it itself, so
            // the throw keyword here only lets the compiler see the branch end.
            throw rethrow(throwable);
        }
    }

    /**
     * super.onCreate must come first, before any view lookups or setContentView.
     */
    private void createActivity(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the camera output Uri so a camera result can still be resolved after the
        // process was recreated while the camera was open.
        if (savedInstanceState != null && savedInstanceState.containsKey("originalUri")) {
            Object obj = savedInstanceState.get("originalUri");
            if (obj != null && obj instanceof Uri) {
                originalUri = (Uri) savedInstanceState.get("originalUri");
            }
        }

        // A launch with a data Uri reads the limit from its query; a launch without one reads
        // limit, mode and preselected paths from the extras.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // An empty or missing parameter becomes "0", and a non-numeric one is ignored. This
            // branch keeps the default multi-select type and the current static selection.
            String maxSelectNumString = data.getQueryParameter(MAX_SELECT_NUM);
            if (TextUtils.isEmpty(maxSelectNumString)) {
                maxSelectNumString = "0";
            }
            try {
                maxSelectNum = Integer.valueOf(maxSelectNumString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (data == null) {
            maxSelectNum = intent.getIntExtra(MAX_SELECT_NUM, 10);
            mSelecteType = intent.getIntExtra(SELECTED_TYPE, SELECT_TYPE_MULIT);
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                ArrayList<String> mImageList = bundle.getStringArrayList(BUNDLE_SELECT_IMAGES);
                // When ListUtils.equalsNull rejects the bundled list, the selection seeded by an
                // invoke helper is kept as it is; otherwise the bundled paths replace it.
                if(!ListUtils.equalsNull(mImageList)){
                    if(null != mSelectImageList)
                        mSelectImageList.clear();
                    mSelectImageList.addAll(mImageList);
                }
            }
        }
        // Read on both launch paths; a missing toast count stays -1 and a missing tip stays null,
        // and both fall back in the limit toast.
        maxSelectNum_ToastMessage = intent.getIntExtra(MAX_SELECT_NUM_TOASTMESSAGE, -1);
        maxSelectLimitTip = intent.getStringExtra(MAX_SELECT_LIMIT_TIP);
        // The content view must be set before any findViewById below, and the enter transition is
        // applied right after it.
        setContentView(R.layout.ahlib_select_directory);
        overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_flip_over_alpha_out);
        loading=findViewById(R.id.loadingLayout);
        titleTv = findViewById(R.id.nativeTitle);
        root = findViewById(R.id.select_image_layout);

        // Opens the directory popup under line1. The adapter is refreshed first so the check marks
        // match fileList, and the title shows the default text while the popup is open;
        // DismissListener puts the directory name back.
        titleTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
                mPopupWindow.showAsDropDown(line1);
                setListViewHeight();
                setTitle(null);
            }
        });
        // Cancel finishes without setting a result, so the caller sees the default cancelled code,
        // and then empties the shared selection.
        findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                if(null != mSelectImageList)
                    mSelectImageList.clear();
            }
        });
        // The adapter must exist before initPopWindow, which attaches it to the popup's list.
        adapter = new SelectDirectoryAdapter(this);
        adapter.setListView(imageList);
        adapter.setList(fileList);
        initPopWindow();
        // Needs titleTv and root found above, otherwise the recolor would fail.
        onSkinChangedActivity();
        // Has to run before the load starts, since its onPostExecute calls showImageSelectUI,
        // which uses the grid and its adapter created there.
        initImageSelect();

        ImageProvider imageProvider = new ImageProvider(this);
        // onPreExecute shows the loading state and disables the title so the popup cannot open on
        // an empty list; doInBackground only fills imageMap; onPostExecute builds the directory
        // list on the UI thread.
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPreExecute() {
                loading.setErrorType(AHErrorLayout.TYPE_LOADING);
                titleTv.setEnabled(false);
            }

            @Override
            protected String doInBackground(String... strings) {
                imageMap = imageProvider.getImages();
                return null;
            }

            // Each map entry becomes a directory entry with its first image as cover and its image
            // count. A directory whose last path segment is exactly "Camera" is remembered, and
            // when several match, the last one wins. For example "/storage/emulated/0/DCIM/Camera"
            // yields "Camera", its index is recorded and it is moved to position 0 below.
            protected void onPostExecute(String s) {
                //相机目录排在第一位
                int currentIndex = -1;
                for (Map.Entry<String, ArrayList<Image>> imageEntry : imageMap.entrySet()) {
                    DirectoryEntity directoryEntity = new DirectoryEntity();
                    directoryEntity.setPath(imageEntry.getKey());
                    directoryEntity.setHeadImagePath(imageEntry.getValue().get(0).getPath());//headUrl
                    directoryEntity.setCount(imageEntry.getValue().size());//file numb
                    fileList.add(directoryEntity);
                    String imagePicturePath = imageEntry.getKey();
                    if (!isEmpty(imagePicturePath)) {
                        String directoryname = imagePicturePath.substring(imagePicturePath.lastIndexOf("/") + 1, imagePicturePath.length());
                        if (!isEmpty(directoryname) && "Camera".equals(directoryname)) {
                            currentIndex = fileList.size() - 1;
                        }
                    }
                }
                // No images at all: the empty state is shown, the title stays disabled, path stays
                // "" and the grid is never filled.
                if (imageMap.isEmpty()) {
                    loading.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                    loading.setErrorMessage("暂无照片");
                    titleTv.setEnabled(false);
                } else {
                    // Remove then insert at 0 keeps the order of the other directories; without a
                    // Camera match the index stays -1 and nothing moves.
                    if (currentIndex >= 0 && currentIndex < fileList.size()) {
                        DirectoryEntity currentEntity = fileList.get(currentIndex);
                        fileList.remove(currentIndex);
                        fileList.add(0, currentEntity);
                    }
                    // The first directory becomes the selected one and its name the title, so
                    // getDefaultPath below returns its path.
                    if (fileList != null && fileList.size() >= 1) {
                        fileList.get(0).setSelect(true);//default
                        setTitle(fileList.get(0).getPath());
                    }
                    path = getDefaultPath();
                    showImageSelectUI();
                    adapter.notifyDataSetChanged();
                }
            }

        }.execute("");
    }
    /**
     * Scans every entry and returns the path of the last one whose select flag is set, or "" when
     * none is set or the list is empty. For entries A, B, C with only B selected it returns B's
     * path.
     */
    final String getDefaultPath() {
        String path = "";
        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getSelect()) {
                    path = fileList.get(i).getPath();
                }
            }
        }
        return path;
    }

    /**
     * Shows only the text after the last "/"; "/sdcard/DCIM/Camera" shows "Camera", and a path
     * without "/" shows whole because lastIndexOf gives -1 and the cut starts at 0. Null, empty or
     * "null" shows the default title string.
     */
    private void setTitle(String path) {
        if (!isEmpty(path)) {
            titleTv.setText(path.substring(path.lastIndexOf("/") + 1, path.length()));//get file name
        } else {
            titleTv.setText(getString(R.string.select_picture_defaulttitlet));
        }
    }
    /**
     * True for null, the empty string and "null" in any letter case, so a path read back as that
     * word counts as missing.
     */
    public boolean isEmpty(String str) {
        if (str == null || "".equals(str) || "NULL".equals(str.toUpperCase())) {
            return true;
        }
        return false;
    }
    /**
     * Keys and values shared with callers through the launching intent and the result intent.
     */
    public static final String MAX_SELECT_NUM = "maxSelectNum";//可选择的图片最大数
    public static final String MAX_SELECT_NUM_TOASTMESSAGE = "maxSelectNum_ToastMessage";
    public static final String MAX_SELECT_LIMIT_TIP = "maxSelectTip";//max select limit tips
    public static final String BUNDLE_SELECT_IMAGES = "bundle_select_images";//选中的图片
    public static final String SELECTED_IMAGE_LIST = "selected_image_list";	//key for Intent Extra
    /**
     * Key under which the mode travels: 0 is multi-select, 1 crops one image, and 2 returns one
     * image at once without cropping.
     */
    public static final String SELECTED_TYPE = "crop_single_image";	//选择类型
    public static final int SELECT_TYPE_MULIT = 0;	//多选标示
    public static final int SELECT_TYPE_SINGLE = 1;	//单选标示
    public static final String TOPIC_SELECTED_IMAGE_LIST = "topic_selected_image_list";	//key for Intent Extra
    public static final String IMAGE_MAP = "image_map";
    /**
     * Only the extras launch path changes this; a deep-link launch stays in multi-select.
     */
    private int mSelecteType = 0;
    public final static int REQUEST_CROP_PHOTO = 34;
    public final static int SELECT_TYPE_SINGLE_PICTURE = 2;	//单图上传标示

    /**
     * Path-with-size entries built by setTopicImageInfo from mSelectImageList and returned next to
     * the plain path list.
     */
    private ArrayList<SelectImageEntity> mTopicImageList = new ArrayList<SelectImageEntity>();

    /**
     * Wires the grid, its adapter, the counter and the finish button, and turns the requested
     * limit into the effective maxSelectNum. The finish button starts disabled and setSelectCount
     * enables it once something is picked.
     */
    public void initImageSelect(){
        directoryMaxCount = maxSelectNum;
        gridview = findViewById(R.id.gridview);
        imageGridViewAdapter = new SelectImagesAdapter(this, mSelecteType);
        imageGridViewAdapter.setClickListener(new CheckClicklistener());
        mSelectCount = findViewById(R.id.selectNum);
        tvFinish = findViewById(R.id.select_image_layout_finish);
        tvFinish.setOnClickListener(this);
        tvFinish.setEnabled(false);
        tvFinish.setTextColor(ResUtil.getColor(SelectDirectoryActivity.this, "ahlib_textcolor18"));
        // A limit of zero means "use the default": a deep link without the parameter arrives as
        // "0" and ends up as 10.
        directoryMaxCount = directoryMaxCount == 0 ? 10 : directoryMaxCount;
        maxSelectNum = directoryMaxCount;
        // Both single modes return on the first tap, so the finish button and counter are hidden.
        if(SELECT_TYPE_SINGLE == mSelecteType || SELECT_TYPE_SINGLE_PICTURE == mSelecteType){
            tvFinish.setVisibility(View.GONE);
            mSelectCount.setVisibility(View.GONE);
        }
        // Caps the total at 50, counting images already published. For example, hasPublishCount 45
        // leaves 5, or less if the caller asked for less. At 50 or more, maxSelectNum is zero and
        // every new check is refused.
        if(hasPublishCount > 40){
            maxSelectNum = Math.max(0, Math.min(maxSelectNum, 50 - hasPublishCount));
        }
        // isCanOnItemClick blocks a second tap while a crop or preview screen is opening; onResume
        // and a preview result that does not finish set it back. The position check skips taps on
        // positions past the image list.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(position < imageGridViewAdapter.getList().size()
                        && isCanOnItemClick){
                    isCanOnItemClick = false;
                    // Disables the tapped cell's check area; only the preview branch enables it
                    // again.
                    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.radio_select_layout);
                    layout.setEnabled(false);
                    Image imagefile = imageGridViewAdapter.getList().get(position);
                    // Crop mode hands the file to the crop screen; its saved path comes back under
                    // REQUEST_CROP_PHOTO.
                    if(SELECT_TYPE_SINGLE == mSelecteType){
                        startCropActivity(imagefile.getPath(), 22);
                    }else if(SELECT_TYPE_SINGLE_PICTURE == mSelecteType){
                        String path = imagefile.getPath();
                        mSelectImageList.add(path);
                        setTopicImageInfo();
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList(SELECTED_IMAGE_LIST, mSelectImageList);
                        bundle.putParcelableArrayList(TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                        intent.putExtras(bundle);
                        SelectDirectoryActivity.this.setResult(Activity.RESULT_OK, intent);
                        finish();
                        mSelectImageList.clear();
                        mTopicImageList.clear();
                    }else{
                        Intent intent = new Intent(SelectDirectoryActivity.this, BigPictureActivity.class);
                        intent.putExtra("currentPage", position);
                        intent.putExtra(MAX_SELECT_NUM, maxSelectNum);
                        intent.putExtra(MAX_SELECT_LIMIT_TIP, maxSelectLimitTip);
                        if(null != BigPictureActivity.mImageList){
                            BigPictureActivity.mImageList.clear();
                        }
                        BigPictureActivity.mImageList = (ArrayList<Image>)imageMap.get(path).clone();
                        intent.putExtra("bundle_images__recordSelected_list", (Serializable) imageGridViewAdapter.getRecordSelected());
                        intent.putExtra("bundle_selectImageList", (Serializable) mSelectImageList);
                        intent.putExtra(MAX_SELECT_NUM_TOASTMESSAGE, maxSelectNum_ToastMessage);
                        startActivityForResult(intent, 51);
                        layout.setEnabled(true);
                    }
                }
            }
        });
        // Marks the paths already in the shared selection so those cells show as checked when the
        // grid first draws.
        for (int i = 0; i < mSelectImageList.size(); i++) {
            String imagePath = mSelectImageList.get(i);
            imageGridViewAdapter.getRecordSelected().add(imagePath);
        }
        imageGridViewAdapter.notifyDataSetChanged();
        onSkinChangedActivity();
    }
    /**
     * Nothing happens when the file is no longer on disk; otherwise the crop screen receives the
     * path and the given source type.
     */
    private void startCropActivity(String filePath, int fromType){
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            intent.putExtra("FROM_TYPE", fromType);
            intent.putExtra("IMAGE_PATH", filePath);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }
    }
    /**
     * Must be called after path is set: it shows imageMap's list for that key, sets the adapter on
     * the grid again, and enables the title so the popup can open.
     */
    final void showImageSelectUI(){
        loading.dismiss();
        imageGridViewAdapter.setList(imageMap.get(path));
        gridview.setAdapter(imageGridViewAdapter);
        imageGridViewAdapter.setGridview(gridview);
        titleTv.setEnabled(true);
    }
    /**
     * The popup fills the screen, is focusable and outside-touchable, and has a non-null
     * background so touches outside it dismiss it. Its dimmed background view also dismisses on
     * click, and its list reports picks to this activity's onItemClick.
     */
    private void initPopWindow() {
        line1 = findViewById(R.id.line1);
        LayoutInflater lay = LayoutInflater.from(this);
        mPopWindowView = lay.inflate(R.layout.ahlib_select_directory_list, null);
        mPopupWindow = new AHCompatPopupWindow(mPopWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != mPopupWindow) {
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setOnDismissListener(new DismissListener());
        }
        pop_bg = (ImageView)mPopWindowView.findViewById(R.id.pop_bg);
        pop_bg.setOnClickListener(new BackgroundPictureListener());
        imageList = (ListView)mPopWindowView.findViewById(R.id.image_directory_list);
        imageList.setOnItemClickListener(this);
        imageList.setAdapter(adapter);
    }
    /**
     * Guard for the grid's item listener; see the listener in initImageSelect.
     */
    private boolean isCanOnItemClick = true;
    @Override
    public void onResume() {
        VisitPathTracer.aspectOf().onActivityResumeBefore(Factory.makeJP(onResumeJoinPoint, this, this));

        Log.d("dyf", "onResume");
        super.onResume();
        isCanOnItemClick = true;
        getImages();
        try{
            registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            unregisterReceiver(mHomeKeyEventReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Tapping the dimmed area around the directory list closes the popup.
     */
    private class BackgroundPictureListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if (pop_bg != null) {
                mPopupWindow.dismiss();
            }
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0){
            if(null != mSelectImageList)
                mSelectImageList.clear();

            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title click sets the default title while the popup is open, so closing it restores the
     * current directory's name.
     */
    private class DismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            setTitle(path);
        }

    }
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.ahlib_out_from_bottom);
    }

    @Override
    protected void onDestroy() {
        if (null != BigPictureActivity.mImageList) {
            BigPictureActivity.mImageList.clear();
            BigPictureActivity.mImageList = null;
        }
        super.onDestroy();
    }

    /**
     * Caller-supplied text for the limit toast; when it is null or empty a message built from the
     * count is shown instead.
     */
    private String maxSelectLimitTip;
    /**
     * A directory picked in the popup becomes the selected one and its images fill the grid.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leaves exactly one directory selected, the tapped one, so getDefaultPath returns its
        // path and the grid switches to it.
        for (int i = 0; i < fileList.size(); i++) {
            fileList.get(i).setSelect(i == position);
        }
        path = getDefaultPath();
        mPopupWindow.dismiss();
        showImageSelectUI();
        adapter.notifyDataSetChanged();
    }
    /**
     * Finish button: adds the picture sizes, returns both lists on the launching intent, finishes,
     * and then empties the shared lists so the next launch starts fresh.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_image_layout_finish) {
            setTopicImageInfo();
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(SELECTED_IMAGE_LIST, mSelectImageList);
            bundle.putParcelableArrayList(TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
            intent.putExtras(bundle);
            SelectDirectoryActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
            mSelectImageList.clear();
            mTopicImageList.clear();
        }
    }
    /**
     * For each selected path whose file exists, decodes only the image bounds, which reads width
     * and height without loading pixels, and appends a path-with-size entry. Missing files are
     * skipped, so this list can be shorter than the path list, and it is appended to without being
     * cleared first.
     */
    public void setTopicImageInfo(){
        if(null != mSelectImageList && mSelectImageList.size() > 0){
            for (int i = 0; i < mSelectImageList.size(); i++) {
                String imgPath = mSelectImageList.get(i);
                int width = 0;
                int height = 0;
                if (nativeFileExists(imgPath)) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();

                    // 只读取图片宽高
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgPath, opt);

                    width = opt.outWidth;
                    height = opt.outHeight;

                    SelectImageEntity selectImageEntity = new SelectImageEntity();
                    selectImageEntity.setPath(imgPath);
                    selectImageEntity.setWidth(width);
                    selectImageEntity.setHeight(height);
                    mTopicImageList.add(selectImageEntity);
                }
            }
        }

    }
    /**
     * False for a null or empty path, otherwise whatever File.exists reports.
     */
    private boolean nativeFileExists(String strFile) {
        boolean rc = false;
        File mFile;
        if (TextUtils.isEmpty(strFile)) // 参数为空
        {
            rc = false;
        } else {
            mFile = new File(strFile);
            rc = mFile.exists();
        }
        return rc;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The crop screen's saved path is appended and returned on a new intent that
                // carries only the path list, then the shared list is emptied.
                case REQUEST_CROP_PHOTO:
                    String path = data.getStringExtra("SAVE_PATH");
                    mSelectImageList.add(path);
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra(SELECTED_IMAGE_LIST, mSelectImageList);
                    SelectDirectoryActivity.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                    mSelectImageList.clear();
                    break;
                // The preview's list replaces the shared selection. With the finish flag the
                // result is returned at once; otherwise the counter and the grid's check marks are
                // synced to the preview's record and taps are allowed again. For example, picking
                // two more images in a preview that started with one gives a badge of 3 and three
                // checked cells.
                case 51:
                    Log.d("dyf", "result");
                    mSelectImageList.clear();
                    ArrayList<String> image_recordSelected_list = (ArrayList<String>)data.getSerializableExtra("bundle_images__recordSelected_list");
                    ArrayList<String> mSelectImageList_ = (ArrayList<String>)data.getSerializableExtra("bundle_selectImageList");
                    boolean flag_finish = data.getBooleanExtra("bundle_flag_finish", false);

                    mSelectImageList.addAll(mSelectImageList_);
                    if(flag_finish){
                        //finish
                        setTopicImageInfo();
                        Intent mIntent = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList(SELECTED_IMAGE_LIST, mSelectImageList_);
                        bundle.putParcelableArrayList(TOPIC_SELECTED_IMAGE_LIST, mTopicImageList);
                        mIntent.putExtras(bundle);
                        SelectDirectoryActivity.this.setResult(Activity.RESULT_OK, mIntent);
                        mSelectImageList.clear();
                        finish();
                    }else{
                        setSelectCount();
                        imageGridViewAdapter.getRecordSelected().clear();
                        imageGridViewAdapter.getRecordSelected().addAll(image_recordSelected_list);
                        imageGridViewAdapter.notifyDataSetChanged();
                        isCanOnItemClick = true;
                    }
                    break;
                // Prefers the Uri in the result and falls back to the one saved before the camera
                // opened; with neither, or with no readable path, it returns without finishing.
                case CAMERA_WITH_DATA://native拍照
                    Uri imageFileUri = null;
                    if(null != data && null != data.getData()){
                        imageFileUri = data.getData();
                    }
                    if(null == imageFileUri && null != originalUri){
                        imageFileUri = originalUri;
                    }
                    if(null == imageFileUri)
                        return;
                    String phontoPath = getRealPathFromURI(imageFileUri);
                    if (TextUtils.isEmpty(phontoPath))
                        return;

                    System.out.println("photoPath:" + phontoPath);

                    mSelectImageList.add(phontoPath);
                    Intent intentCamera = getIntent();
                    intentCamera.putStringArrayListExtra(SELECTED_IMAGE_LIST, mSelectImageList);
                    SelectDirectoryActivity.this.setResult(Activity.RESULT_OK, intentCamera);
                    finish();
                    LogUtil.d(TAG, "onActivityResult for showBitMapSettingDialog....phontoPath:" + phontoPath);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
         * 将相机拍出的Uri转换为绝对位置
         */
    private String getRealPathFromURI(Uri contentUri) {
        String res = null;
        if (contentUri.getScheme().equals(ContentResolver.SCHEME_FILE)) { // "file"
            // URI
            // 拍出的照片直接路径就是了
            res = contentUri.getPath();
        } else { // "content"
            // URI,通过查询_data列获取路径
            String[] proj = {MediaStore.Images.Media.DATA};

            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
            //只在4.0以下版本里面执行close
            try {
                if (Build.VERSION.SDK_INT < 14) {
                    cursor.close();
                }
            } catch (Exception exception) {
                Log.e("publishTab_getRealPathFromURI","error:"+exception.toString());
            }
        }
        return res;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (originalUri != null) {
            outState.putParcelable("originalUri", originalUri);
        }
        super.onSaveInstanceState(outState);
    }
    /**
     * 外部调用的接口，进入图片选择的页面
     * @param context
     */
    public static void invoke(Context context, int maxNumber, List<String> imgUrl) {
        mSelectImageList.clear();
        mSelectImageList.addAll(imgUrl);
        LogUtil.d("dyf", "from-className--" + context.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxNumber);
        intent.putExtra(SELECTED_TYPE, SELECT_TYPE_SINGLE);
        intent.setClass(context, SelectDirectoryActivity.class);
        ((Activity)context).startActivityForResult(intent, SELECT_IMAGE_DATA);
    }

    /**
     * Same as the crop launcher but in multi-select mode, so the grid shows check marks and the
     * finish button.
     */
    public static void invokeMultiSelect(Context context, int maxNumber, List<String> imgUrl) {
        mSelectImageList.clear();
        mSelectImageList.addAll(imgUrl);
        LogUtil.d("dyf", "from-className--" + context.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxNumber);
        intent.putExtra(SELECTED_TYPE, SELECT_TYPE_MULIT);
        intent.setClass(context, SelectDirectoryActivity.class);
        ((Activity)context).startActivityForResult(intent, SELECT_IMAGE_DATA);
    }

    /**
     * Single-picture mode with no preselection: the first tapped image is returned at once.
     */
    public static void invoke(Context context) {
        mSelectImageList.clear();
        LogUtil.d("dyf", "from-className--" + context.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, 1);
        intent.putExtra(SELECTED_TYPE, SELECT_TYPE_SINGLE_PICTURE);
        intent.setClass(context, SelectDirectoryActivity.class);
        ((Activity)context).startActivityForResult(intent, SELECT_IMAGE_DATA);
    }

    /**
     * Same as the single-picture launcher, but the result goes to the fragment; nothing starts
     * when the fragment is detached or its activity is finishing.
     */
    public static void invoke(Fragment fragment) {
        mSelectImageList.clear();
        if(null != fragment){
            FragmentActivity act = fragment.getActivity();
            if(null == act || act.isFinishing()){
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(MAX_SELECT_NUM, 1);
            intent.putExtra(SELECTED_TYPE, SELECT_TYPE_SINGLE_PICTURE);
            intent.setClass(fragment.getActivity(), SelectDirectoryActivity.class);
            fragment.startActivityForResult(intent, SELECT_IMAGE_DATA);
        }
    }

    /**
     * 外部调用的接口，进入图片选择的页面
     * @param context
     * @param maxNumber
     * @param imgUrl
     */
    public static void invoke(Context context, int maxNumber, String maxLimitTip, int mSelectType, List<String> imgUrl) {
        mSelectImageList.clear();
        if(null != imgUrl)
            mSelectImageList.addAll(imgUrl);
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, maxNumber);
        intent.putExtra(MAX_SELECT_LIMIT_TIP, maxLimitTip);
        intent.putExtra(SELECTED_TYPE, mSelectType);
        intent.setClass(context, SelectDirectoryActivity.class);
        ((Activity)context).startActivityForResult(intent, SELECT_IMAGE_DATA);
    }
    /**
     * With cropping it opens crop mode with a limit of 1. Without it, it calls the helper that
     * sets no mode, so the screen opens in multi-select with a limit of 1.
     */
    public static void invokeSinglePicture(Context context, boolean isNeedCrop, List<String> imgUrl) {
        if(isNeedCrop){
            invoke(context, 1, imgUrl);
        }else{
            invoke(context, imgUrl);
        }
    }

    /**
     * Sets no mode, so the extras launch path falls back to multi-select, here limited to one
     * image.
     */
    public static void invoke(Context context, List<String> imgUrl) {
        mSelectImageList.clear();
        mSelectImageList.addAll(imgUrl);
        LogUtil.d("dyf", "from-className--" + context.getClass());
        Intent intent = new Intent();
        intent.putExtra(MAX_SELECT_NUM, 1);
        intent.setClass(context, SelectDirectoryActivity.class);
        ((Activity)context).startActivityForResult(intent, SELECT_IMAGE_DATA);
    }

    /**
     * Handles taps on a cell's check mark: crop mode opens the crop screen, any other mode toggles
     * the path in both the shared selection and the adapter's record.
     */
    public class CheckClicklistener implements CheckListener {

        @Override
        public void onClick(int position) {
            if(position < imageGridViewAdapter.getList().size()){
                Image imagefile = imageGridViewAdapter.getList().get(position);
                if(SELECT_TYPE_SINGLE == mSelecteType){
                    startCropActivity(imagefile.getPath(), 22);
                }else{
                    // Only visible rows are child views, so the index is offset by the first
                    // visible position; for an off-screen row the view is null and only the data
                    // changes.
                    View view = gridview.getChildAt(position - gridview.getFirstVisiblePosition());
                    ImageView mCover = null;
                    if(null != view){
                        mCover = (ImageView) view.findViewById(R.id.radio_select);
                    }
                    if(imageGridViewAdapter.getRecordSelected().contains(imagefile.getPath())){
                        mSelectImageList.remove(imagefile.getPath());
                        setSelectCount();
                        imageGridViewAdapter.getRecordSelected().remove(imageGridViewAdapter.getList().get(position).getPath());
                        if (mCover != null) {
                            mCover.setSelected(false);
                        }
                    }else{
                        // The size includes preselected and previously published-aware limits, so
                        // with maxSelectNum 3 and three paths already chosen, a fourth tap shows
                        // the limit toast instead.
                        if(mSelectImageList.size() < maxSelectNum ){
                            mSelectImageList.add(imagefile.getPath());
                            setSelectCount();
                            imageGridViewAdapter.getRecordSelected().add(imageGridViewAdapter.getList().get(position).getPath());
                            if (mCover != null) {
                                mCover.setSelected(true);
                            }
                        }else{
                            // A caller count above zero wins; with the default -1 the toast shows
                            // maxSelectNum, for example "3" in the case above.
                            int mMessage = -1;
                            if(maxSelectNum_ToastMessage <= 0){
                                mMessage = maxSelectNum;
                            }else{
                                mMessage = maxSelectNum_ToastMessage;
                            }
                            if(!TextUtils.isEmpty(maxSelectLimitTip)){
                                NormalToastUtil.showInCenter(getApplicationContext(), maxSelectLimitTip);
                            }else{
                                NormalToastUtil.showInCenter(getApplicationContext(), "您最多只能选择"+ mMessage +"张照片");
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Lets the grid adapter report a check-mark tap by its position.
     */
    public interface CheckListener {
        void onClick(int position);
    }
    @Override
    public void onSkinChangedActivity() {
        titleTv.setTextColor(ResUtil.getColor(SelectDirectoryActivity.this, "ahlib_textcolor03"));
        root.setBackgroundColor(ResUtil.getColor(SelectDirectoryActivity.this,"ahlib_bgcolor01"));
    }
    /**
     * Shows the count badge and enables the finish button only while something is selected. From
     * 10 selections on, the badge switches to the wider ellipse background, for example 12
     * selected shows "12" on the ellipse.
     */
    private void setSelectCount() {
        if(null != mSelectImageList & mSelectImageList.size() > 0){
            mSelectCount.setVisibility(View.VISIBLE);
            mSelectCount.setText("" + mSelectImageList.size());
            if(mSelectImageList.size() >= 10){
                mSelectCount.setBackgroundResource(R.drawable.ahlib_select_picture_count_ellipse);
            }else{
                mSelectCount.setBackgroundResource(R.drawable.ahlib_select_picture_count);
            }
            tvFinish.setTextColor(getResources().getColor(R.color.ahlib_color01));
            tvFinish.setEnabled(true);
        }else{
            mSelectCount.setVisibility(View.GONE);
            tvFinish.setTextColor(getResources().getColor(R.color.ahlib_color04));
            tvFinish.setEnabled(false);
        }
    }
    /**
     * Reloads only when the home key was pressed since the last resume. The rebuilt list keeps the
     * directory that was selected if it still exists, else selects the first one, and does not
     * move Camera to the front. Every image path is collected so selections of deleted files can
     * be dropped.
     */
    private void getImages(){
        if(isbackFrommHomeKey){
            Log.d("dyf", "getImages");
            ImageProvider imageProvider = new ImageProvider(SelectDirectoryActivity.this);
            new AsyncTask<String, String, String>() {
                @Override
                protected void onPreExecute() {
                    loading.setErrorType(AHErrorLayout.TYPE_LOADING);
                }

                @Override
                protected String doInBackground(String... strings) {
                    imageMap = imageProvider.getImages();
                    return null;
                }

                protected void onPostExecute(String s) {
                    ArrayList<DirectoryEntity> newList = new ArrayList<>();
                    ArrayList<String> imagePathList = new ArrayList<>();
                    String tempDefaultPath = getDefaultPath();
                    for (Map.Entry<String, ArrayList<Image>> imageEntry : imageMap.entrySet()) {
                        DirectoryEntity directoryEntity = new DirectoryEntity();
                        directoryEntity.setPath(imageEntry.getKey());
                        directoryEntity.setHeadImagePath(imageEntry.getValue().get(0).getPath());//headUrl
                        directoryEntity.setCount(imageEntry.getValue().size());//file numb
                        newList.add(directoryEntity);
                        ArrayList<Image> tempList = imageEntry.getValue();
                        if(null != tempList && tempList.size() > 0){
                            for (int i = 0; i < tempList.size(); i++) {
                                imagePathList.add(tempList.get(i).getPath());
                            }
                        }
                    }
                    if (imageMap.isEmpty()) {
                        loading.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        loading.setErrorMessage("暂无照片");
                        titleTv.setEnabled(false);
                    } else {
                        // The old selection is read before fileList is replaced, so it still
                        // reflects the directory the user was viewing.
                        if(TextUtils.isEmpty(tempDefaultPath) || !imageMap.containsKey(tempDefaultPath)){
                            if (newList != null && newList.size() >= 1) {
                                newList.get(0).setSelect(true);//default
                                setTitle(newList.get(0).getPath());
                            }
                        }else{
                            if(null != newList && newList.size() > 0){
                                for (int i = 0; i < newList.size(); i++) {
                                    if(tempDefaultPath.equals(newList.get(i).getPath())){
                                        newList.get(i).setSelect(true);
                                    }
                                }
                            }
                        }
                        // The contents are swapped rather than the reference, because the popup
                        // adapter keeps the list object it was given.
                        if(null != fileList){
                            fileList.clear();
                            fileList.addAll(newList);
                        }
                        path = getDefaultPath();
                        checkSelectImgExists(imagePathList);
                        showImageSelectUI();
                        if(null != adapter){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

            }.execute("");
        }
        // Reset on every call so a plain resume, without a new home-key press, does not reload.
        isbackFrommHomeKey = false;
    }
    /**
     * Removes each selected path that no longer appears among the reloaded images from both the
     * shared selection and the grid's record, and refreshes the counter. When the reload found no
     * images at all, nothing is removed.
     */
    private void checkSelectImgExists(ArrayList<String> imagePathList){
        if(null != imagePathList && imagePathList.size() > 0){
            if(null != mSelectImageList && mSelectImageList.size() > 0){
                // 倒序遍历，删除时不会跳过元素
                for (int i = mSelectImageList.size() - 1; i >= 0; i--) {
                    if(!imagePathList.contains(mSelectImageList.get(i))){
                        if(null != imageGridViewAdapter && null != imageGridViewAdapter.getRecordSelected()){
                            imageGridViewAdapter.getRecordSelected().remove(mSelectImageList.get(i));
                        }
                        mSelectImageList.remove(i);
                        setSelectCount();
                    }
                }
            }
        }
    }

    /**
     * On the close-system-dialogs broadcast whose reason extra is "homekey", marks that the next
     * resume should reload the images.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver(){
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
                    //home键处理点击事件
                    isbackFrommHomeKey = true;
                }
            }
        }
    };
    /**
     * Up to six directories the list wraps its content; beyond that it is capped at six rows of
     * 50dp. With eight directories on a screen where 50dp is 100px, the list is 600px tall and
     * scrolls.
     */
    final void setListViewHeight(){
        if(null != fileList){
            int mSize = fileList.size();
            int mMaxItemCount = 6;
            int mItemHeight = ScreenUtils.dpToPxInt(getApplicationContext(),50);
            int mMaxHeight = (mItemHeight * mMaxItemCount);
            if(mSize <= mMaxItemCount){
                ViewGroup.LayoutParams mParams = imageList.getLayoutParams();
                mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageList.setLayoutParams(mParams);
            }else{
                ViewGroup.LayoutParams mParams = imageList.getLayoutParams();
                mParams.height = mMaxHeight;
                imageList.setLayoutParams(mParams);
            }
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // runs the body of onCreate for the PV tracer's around advice
    private static class OnCreateClosure extends AroundClosure {
        OnCreateClosure(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            ((SelectDirectoryActivity) state[0]).createActivity((Bundle) state[1]);
            return null;
        }
    }
}

/*
 * Drives the overlays shown over a video player: the end-of-video countdown, the recommendation
 * banner, the landscape play-bill and car-analysis popups, and the end-of-video and pause adverts.
 * init must run first, because it finds or inflates every view, builds the advert helpers and
 * wires listeners. After that, the host fragment calls show and hide methods and lifecycle hooks.
 * When an advert is present, most calls go to the advert wrapper instead of the plain countdown or
 * banner. Clicks, countdown ticks and advert events are passed back to the fragment, which init
 * casts to the listener interfaces it needs.
 */
package com.calbedor.main.article.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.VideoDetailLandAnalysisCarAdapter;
import com.calbedor.main.article.adapter.VideoDetailLandScapePlayBillAdapter;
import com.calbedor.main.article.adapter.VideoLandScapeRecommendAdapter;
import com.calbedor.main.article.bean.CarSeriesInfoEntity;
import com.calbedor.main.article.bean.video.PlayBillEntity;
import com.calbedor.main.article.bean.video.RecommendEntity;
import com.calbedor.main.article.inteface.video.PlayBillListviewItemClickListener;
import com.calbedor.main.article.inteface.video.VideoShadeOnClickListener;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.util.FileUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.VideoDetailCountTimeView;
import com.calbedor.main.article.view.banner.VideoDetailBanner;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The class has four roles. It is the scroll listener of the landscape recommend list, the click
 * listener of the countdown and banner buttons, the tick receiver of the portrait countdown view,
 * and the proxy that the advert wrapper calls back when an advert finishes or hides.
 */
public class VideoShadeWrapper extends RecyclerView.OnScrollListener implements View.OnClickListener, VideoDetailCountTimeView.onDownTime, VideoShadeAdvertWrapper.AdvertActionProxyListener {
    private BaseFragment mFragment;
    private VideoShadeOnClickListener mVideoShadeOnClickListener;
    //时间框层
    private RelativeLayout vCountRL;
    private VideoDetailCountTimeView vtimeView;
    private TextView vCountDownTitle;
    private Button vPlayNow;
    private Button vPlayRepeat;
    //时光框层,横屏
    private FrameLayout vCountRL_land;
    private TextView vCountDownTitle_land;
    private TextView vtimeView_land;
    private Button vPlayNow_land;
    private Button vPlayRepeatLand;
    private ImageButton vBack_land;
    private RecyclerView vRecommendList;
    /**
     * Request types accepted by showAnalysisCarTipView; each selects its own image, text and
     * second-line visibility.
     */
    public static final int CAR_ANALYSIS_REQUEST_ING = 0x100;
    public static final int CAR_ANALYSIS_REQUEST_EMPTY = 0x102;
    //时间框中的列表,横屏切换的时候,被赋值到landscape中
    private VideoDetailBanner videoDetailBanner;
    private RelativeLayout videoDetailBannerLandscape;
    private ImageButton vBack;
    private ImageButton vReplay;
    private PlayBillListviewItemClickListener mCallBack;
    // 横屏下点击播单弹出的层
    private RelativeLayout vPlayBillPopuwindow;
    private ListView vListView;
    private VideoLandScapeRecommendAdapter mVideoLandScapeRecommendAdapter;
    private VideoDetailLandScapePlayBillAdapter mAdapter;
    private LinearLayoutManager mRecommendLinearLayoutManager;
    // 横屏下点击用车分析结果列表弹出的层
    private RelativeLayout vAnalysisCarPopuwindow;
    private View vAnalysisCarListLay,vAnalysisCarTipLay;
    private View vDetailLay;
    private ListView vAnalysisCarListView;
    private TextView vAnalysisCarListTitle,vAnalysisCarTipTxt,vAnalysisCarTipTxt2;
    private AHImageView vAnalysisCarTipImg;

    private TextView vDetailTitle,vDetailName,vDetailPrice,vDetailTagVal2,vDetailTagVal3,vDetailTagVal4;
    private AHCustomRatioImageView vDetailImgView;

    private VideoDetailLandAnalysisCarAdapter mAdapter2;
    /**
     * The series shown in the detail pane, set by showAnalysisDetailView and read by the detail
     * pane's go listener; it stays null until the first detail is shown, so go clicks do nothing
     * before then.
     */
    private CarSeriesInfoEntity mCurCarSeriesInfoEntity;

    /**
     * Player view received in switchScreen; the frame screenshot and showStatusBar do nothing
     * useful while it is null.
     */
    private AHVideoBizView vBizView;
    private FrameLayout vLanscapeFramelayout;
    private Animation in_animation;
    private Animation out_animation;
    /**
     * Last recommend list given to showBanner, kept so finish() can rebuild the banner once an
     * advert ends.
     */
    private List<RecommendEntity> mDatalist;
    private boolean isFinish = false;
    private VideoShadeAdvertWrapper mVideoShadeAdvertWrapper;
    private VideoPauseAdvertWrapper mVideoPauseAdvertWrapper;
    //获取视频当前帧截图回调
    private GetVideoFrameBase64OnListener videoFrameBase64OnListener;
    /**
     * Only stores the fragment; init must be called before any other method, since almost every
     * view field stays null until then.
     */
    public VideoShadeWrapper(BaseFragment fragment){
        mFragment = fragment;
    }
    /**
     * A single worker thread, so frame encodes run one at a time in the order they were requested.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    public GetVideoFrameBase64OnListener getVideoFrameBase64OnListener() {

        return videoFrameBase64OnListener;
    }

    public void setVideoFrameBase64OnListener(GetVideoFrameBase64OnListener videoFrameBase64OnListener) {
        this.videoFrameBase64OnListener = videoFrameBase64OnListener;
    }

    public RelativeLayout getvPlayBillPopuwindow() {
        return vPlayBillPopuwindow;
    }

    //视频墙逻辑监听器
    public void setmVideoShadeOnClickListener(VideoShadeOnClickListener listener){
        mVideoShadeOnClickListener = listener;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    /**
     * 初始化遮罩view
     * @param vRootView 播放器根View对象
     */
    public void init(View vRootView) {
        in_animation = AnimationUtils.loadAnimation(mFragment.getContext(), R.anim.in_righttoleft);
        out_animation = AnimationUtils.loadAnimation(mFragment.getContext(), R.anim.out_lefttoright);

        vCountRL = vRootView.findViewById(R.id.ll_count_down_layout);
        vtimeView = vRootView.findViewById(R.id.counttime);
        vCountDownTitle = vRootView.findViewById(R.id.title);
        vPlayNow = vRootView.findViewById(R.id.play_now);
        vPlayRepeat = vRootView.findViewById(R.id.play_repeat);

        // The landscape countdown, banner and popup layouts are inflated detached (attach false);
        // setLanscapeFramelayout later adds them to the player's reserve layout.
        vCountRL_land = (FrameLayout) mFragment.getActivity().getLayoutInflater().inflate(R.layout.video_detail_landscape_timedown, videoDetailBanner, false);
        vtimeView_land = vCountRL_land.findViewById(R.id.time_land);
        vCountDownTitle_land = vCountRL_land.findViewById(R.id.title_land);
        vPlayNow_land = vCountRL_land.findViewById(R.id.play_now_land);
        vPlayRepeatLand = vCountRL_land.findViewById(R.id.play_repeat_land);
        vBack_land = vCountRL_land.findViewById(R.id.back_time);
        videoDetailBanner = vRootView.findViewById(R.id.video_detail_banner);
        videoDetailBannerLandscape = (RelativeLayout) mFragment.getActivity().getLayoutInflater().inflate(R.layout.video_detail_landscape_banner, videoDetailBanner, false);
        vBack = videoDetailBannerLandscape.findViewById(R.id.back);
        vReplay = videoDetailBannerLandscape.findViewById(R.id.replay);
        vRecommendList = videoDetailBannerLandscape.findViewById(R.id.recommend_listview);
        // Each recommend card gets a 10dp right gap, and the first card gets extra left padding
        // through SpaceItemDecoration.
        vRecommendList.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dpToPxInt(mFragment.getContext(),10)));
        vPlayBillPopuwindow = (RelativeLayout) mFragment.getActivity().getLayoutInflater().inflate(R.layout.landscape_playbill_ll, videoDetailBanner, false);
        vListView = vPlayBillPopuwindow.findViewById(R.id.playlistview);
        mAdapter = new VideoDetailLandScapePlayBillAdapter(mFragment.getContext());
        mAdapter2 = new VideoDetailLandAnalysisCarAdapter(mFragment.getContext());
        // The analysis popup is a child of the play-bill popup, so the outer popup must be visible
        // for either of them to show.
        vAnalysisCarPopuwindow = vPlayBillPopuwindow.findViewById(R.id.landscape_analysis_car_lay);
        vAnalysisCarListView = vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_listview);
        vAnalysisCarListLay =  vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_list_lay);

        View vHeader = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.landscape_analysis_car_ll_header, null);
        // ListView.addHeaderView(View) registers the header with null data, so getItemAtPosition
        // returns null for it; the item click handler relies on this.
        vAnalysisCarListView.addHeaderView(vHeader);
        vAnalysisCarListView.setHeaderDividersEnabled(false);
        vAnalysisCarListTitle = vHeader.findViewById(R.id.analysis_car_list_title);

        vAnalysisCarTipLay =  vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_tip_lay);
        vAnalysisCarTipTxt = vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_tip_txt);
        vAnalysisCarTipTxt2 = vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_tip_txt2);
        vAnalysisCarTipImg = vAnalysisCarPopuwindow.findViewById(R.id.analysis_car_tip_img);

        initAnalysisDetailView(vAnalysisCarPopuwindow);

        FrameLayout vAdvertVertLay = (FrameLayout) vRootView.findViewById(R.id.fl_video_advert_lay);
        FrameLayout vAdvertSecondLay = (FrameLayout) vRootView.findViewById(R.id.fl_video_second_lay);
        mVideoShadeAdvertWrapper = new VideoShadeAdvertWrapper();
        mVideoShadeAdvertWrapper.init(mFragment.getActivity());
        mVideoShadeAdvertWrapper.setAdvertVertView(vAdvertVertLay);
        mVideoShadeAdvertWrapper.setAdvertSecondView(vAdvertSecondLay);
        // The advert wrapper calls back into this object for finish, advertHide and
        // getAutoPlayBoolean.
        mVideoShadeAdvertWrapper.setAdvertActionProxyListener(this);

        mVideoPauseAdvertWrapper = new VideoPauseAdvertWrapper(mFragment.getActivity());

        initListener();
    }

    /**
     * Binds the series detail pane inside the analysis popup, with two click behaviours: "back"
     * returns to the result list, and "go" opens the current series.
     */
    private void initAnalysisDetailView(View rootView){
        vDetailLay = rootView.findViewById(R.id.analysis_car_detail_lay);
        vDetailTitle = rootView.findViewById(R.id.analysis_car_detail_title_lay_txt);
        vDetailName = rootView.findViewById(R.id.analysis_car_detail_lay_name);
        vDetailPrice = rootView.findViewById(R.id.analysis_car_detail_tag_lay_val);
        vDetailTagVal2 = rootView.findViewById(R.id.analysis_car_detail_tag2_lay_val);
        vDetailTagVal3 = rootView.findViewById(R.id.analysis_car_detail_tag3_lay_val);
        vDetailTagVal4 = rootView.findViewById(R.id.analysis_car_detail_tag4_lay_val);
        vDetailImgView = rootView.findViewById(R.id.analysis_car_detail_lay_img);
        // The image is kept at a 3:4 width-to-height ratio, whatever the loaded image is.
        vDetailImgView.setRatio((float) 3 / 4);
        View vDetailBack = rootView.findViewById(R.id.analysis_car_detail_title_lay_back);
        View vDetailGo = rootView.findViewById(R.id.analysis_car_detail_title_lay_go);
        View vMoreGo = rootView.findViewById(R.id.analysis_car_detail_title_lay_more);

        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vDetailLay.setVisibility(View.GONE);
                vAnalysisCarListLay.setVisibility(View.VISIBLE);
            }
        };
        View.OnClickListener goListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("xxc", "onClick: goListener");
                // The page-view event is sent only when the host is a VideoDetailFragment. A
                // non-empty schema takes precedence; otherwise the series page opens by id and
                // name.
                if(mCurCarSeriesInfoEntity != null){
                    //车系详情页点击 pv
                    if (mFragment instanceof VideoDetailFragment) {
                        int vid = ((VideoDetailFragment) mFragment).getCurrentVideoId();
                        PVArticleVideoUtils.videoRegSeriesClick(String.valueOf(vid), String.valueOf(mCurCarSeriesInfoEntity.id));
                    }

                    if(!TextUtils.isEmpty(mCurCarSeriesInfoEntity.schema)){
                        SchemaUtil.handleSchemaInvoke(mFragment.getContext(), mCurCarSeriesInfoEntity.schema);
                    }else{
                        String carSeriesId = String.valueOf(mCurCarSeriesInfoEntity.id);
                        String name = mCurCarSeriesInfoEntity.name;
                        SchemaUtil.startSeriesDetailActivity(mFragment.getContext(), carSeriesId, name);
                    }
                }
            }
        };
        vDetailBack.setOnClickListener(backListener);
        vDetailTitle.setOnClickListener(backListener);

        vDetailGo.setOnClickListener(goListener);
        vMoreGo.setOnClickListener(goListener);
    }

    /**
     * Switches the popup from the result list to the detail pane and fills it from the entity,
     * which must be non-null.
     */
    private void showAnalysisDetailView(CarSeriesInfoEntity entity) {
        mCurCarSeriesInfoEntity = entity;
        vDetailLay.setVisibility(View.VISIBLE);
        vAnalysisCarListLay.setVisibility(View.GONE);

        vDetailTitle.setText(entity.txt);

        // The old bitmap is cleared and a placeholder background is set before the new URL loads,
        // so the previous series image does not stay on screen while loading.
        vDetailImgView.setBackgroundResource(R.drawable.logo_default_small);
        vDetailImgView.setImageBitmap(null);
        vDetailImgView.setImageUrl(entity.imgurl);

        vDetailName.setText(entity.name);
        vDetailPrice.setText(entity.price);

        // Joins level and displacement when both exist, for example "A" and "B" give "A/B". If
        // only one exists it is used alone, and if neither exists the tag is empty.
        String levelVal = "";
        if(!TextUtils.isEmpty(entity.levelname) && !TextUtils.isEmpty(entity.dis)){
            levelVal = entity.levelname + "/" + entity.dis;
        }else if(!TextUtils.isEmpty(entity.levelname)){
            levelVal = entity.levelname;
        }else if(!TextUtils.isEmpty(entity.dis)){
            levelVal = entity.dis;
        }
        vDetailTagVal2.setText(levelVal);

        vDetailTagVal3.setText(entity.oil);

        String popVal = entity.peoplenum + "人参与";
        // An empty score is dropped entirely; otherwise the score and a space are put in front of
        // the participant count.
        String scoreVal = (TextUtils.isEmpty(entity.score) ? "" : (entity.score + " "));
        vDetailTagVal4.setText(scoreVal + popVal);
    }

    /**
     * The fragment is cast to VideoShadeOnClickListener and PlayBillListviewItemClickListener
     * here, so a host that implements neither fails with a ClassCastException during init.
     */
    private void initListener() {
        vtimeView.onDownTime(this);
        vPlayNow.setOnClickListener(this);
        vPlayNow_land.setOnClickListener(this);
        vPlayRepeat.setOnClickListener(this);
        vPlayRepeatLand.setOnClickListener(this);
        vBack_land.setOnClickListener(this);
        setmVideoShadeOnClickListener((VideoShadeOnClickListener) mFragment);
        mVideoShadeAdvertWrapper.setmVideoShadeOnClickListener(mVideoShadeOnClickListener);
        vBack.setOnClickListener(this);
        vReplay.setOnClickListener(this);
        // A touch that falls outside the analysis area slides the whole popup out. Returning false
        // leaves the event unconsumed.
        vPlayBillPopuwindow.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean intoAnalysis = ViewUtils.isTouchViewInline(vAnalysisCarPopuwindow, event);
                if(!intoAnalysis) {
                    vPlayBillPopuwindow.startAnimation(out_animation);
                    vPlayBillPopuwindow.setVisibility(View.GONE);
                }

                return false;
            }
        });
        mCallBack = (PlayBillListviewItemClickListener) mFragment;
        vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed straight through, together with true.
                if (mCallBack != null)
                    mCallBack.onItemClicked(position, true);

            }
        });
        vListView.setAdapter(mAdapter);

        vRecommendList.addOnScrollListener(this);

        vAnalysisCarPopuwindow.setOnClickListener(this);
        // Both listeners stay attached to the analysis popup; returning false from onTouch still
        // lets the click listener run.
        vAnalysisCarPopuwindow.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸点不在弹窗内时关闭弹窗
                boolean intoHere = ViewUtils.isTouchViewInline(vAnalysisCarPopuwindow, event);
                if(!intoHere) {
                    vAnalysisCarPopuwindow.startAnimation(out_animation);
                    vAnalysisCarPopuwindow.setVisibility(View.GONE);
                }
                return false;
            }
        });

        vAnalysisCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A header-row tap yields null and is ignored.
                CarSeriesInfoEntity entity = (CarSeriesInfoEntity) parent.getItemAtPosition(position);
                if(entity != null) {
                    // pv点击
                    if (mFragment instanceof VideoDetailFragment) {
                        int videoId = ((VideoDetailFragment) mFragment).getCurrentVideoId();
                        // The analytics click is recorded before the network check, so it is sent
                        // even when offline.
                        PVArticleVideoUtils.videoRegResultClick(String.valueOf(videoId), String.valueOf(entity.id));
                    }
                    if(checkNetStatus()) {
                        //列表展示后1秒内的点击不处理
                        if (System.currentTimeMillis() - currentTimeMillis< 1000){
                            return;
                        }
                        // Only entities flagged isLoadAll open the detail. The title reuses the
                        // adapter's row count, which does not include the header.
                        if (entity.isLoadAll) {
                            int count = mAdapter2.getCount();
                            entity.txt = "识别到" + count + "个结果";
                            showAnalysisDetailView(entity);
                            entity.isSelected = true;

                            // The row is marked selected after the detail opens. The refresh lets
                            // the adapter draw that mark when the user returns to the list.
                            if (mAdapter2 != null) {
                                mAdapter2.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
        vAnalysisCarListView.setAdapter(mAdapter2);
    }

    /**
     * Fills the play-bill list, scrolls to the row before currentindex, and slides the popup in.
     * The analysis sub-popup is hidden so that only the play bill shows.
     */
    public void showLandscapePlayBill(PlayBillEntity data, int currentindex) {
        mAdapter.initData(data.getPlaylist(), currentindex);
        vListView.setSelection(currentindex - 1);//设置选中
        vPlayBillPopuwindow.startAnimation(in_animation);
        vPlayBillPopuwindow.setVisibility(View.VISIBLE);

        vAnalysisCarPopuwindow.setVisibility(View.GONE);
        vListView.setVisibility(View.VISIBLE);

    }

    /**
     * Time the analysis list was last shown, used for the 1000 ms tap guard.
     */
    private long currentTimeMillis;
    public void showAnalysisCarTipView(int requestType) {
        // isShown also checks ancestors, so the tip is skipped while the play-bill list or the
        // landscape countdown is actually on screen.
        boolean currentTipIsShown = (vListView.isShown() || vCountRL_land.isShown());

        if(currentTipIsShown){
            return;
        }
        Log.i("xxc", "showAnalysisCarTipView: ");
        vListView.setVisibility(View.GONE);
        vAnalysisCarPopuwindow.setVisibility(View.VISIBLE);
        // The tip replaces both the list and the detail pane; any requestType other than the two
        // constants leaves the previous image and text in place.
        vAnalysisCarListLay.setVisibility(View.GONE);
        vDetailLay.setVisibility(View.GONE);
        vAnalysisCarTipLay.setVisibility(View.VISIBLE);

        switch (requestType){
            case CAR_ANALYSIS_REQUEST_ING:
                vAnalysisCarTipImg.setImageResource(R.drawable.icon_car_analysis_ing);
                vAnalysisCarTipTxt.setText(R.string.car_analysis_result_ing);
                vAnalysisCarTipTxt2.setVisibility(View.GONE);
                break;
            case CAR_ANALYSIS_REQUEST_EMPTY://没有识别到车辆的情况
                vAnalysisCarTipImg.setImageResource(R.drawable.icon_car_analysis_empty);
                vAnalysisCarTipTxt.setText(R.string.car_analysis_result_empty);
                vAnalysisCarTipTxt2.setVisibility(View.VISIBLE);
                break;
        }
        boolean currentPopShown = (vPlayBillPopuwindow.getVisibility() == View.VISIBLE);
        // The slide-in plays only when the popup was hidden, so the animation does not replay on
        // one that is already visible.
        if(!currentPopShown){
            vPlayBillPopuwindow.startAnimation(in_animation);
        }
        vPlayBillPopuwindow.setVisibility(View.VISIBLE);
    }

    /**
     * isFirst resets the adapter and scrolls to the top; later calls update the existing data in
     * place. An empty list falls through to the empty tip.
     */
    public void showAnalysisCarListView(List<CarSeriesInfoEntity> list, boolean isFirst){
        boolean currentTipIsShown = (vListView.isShown() || vCountRL_land.isShown());
        if(currentTipIsShown){
            return;
        }
        Log.i("xxc", "showAnalysisCarListView: ");
        vListView.setVisibility(View.GONE);
        vAnalysisCarPopuwindow.setVisibility(View.VISIBLE);
        vAnalysisCarListLay.setVisibility(View.GONE);
        vDetailLay.setVisibility(View.GONE);
        vAnalysisCarTipLay.setVisibility(View.GONE);

        if(list.isEmpty()){
            // The nested call passes the same visibility guard and leaves the popup showing the
            // empty-result tip.
            showAnalysisCarTipView(CAR_ANALYSIS_REQUEST_EMPTY);
        }else {
            vAnalysisCarListLay.setVisibility(View.VISIBLE);
            if (!isFirst) {
                mAdapter2.notifyData(list);
            } else {
                mAdapter2.initData(list);
                vAnalysisCarListView.setSelection(0);
            }
            vAnalysisCarListTitle.setText("识别到"+list.size()+"个结果");
        }
        boolean currentPopShown = (vPlayBillPopuwindow.getVisibility() == View.VISIBLE);
        if(!currentPopShown) {
            vPlayBillPopuwindow.startAnimation(in_animation);
        }
        vPlayBillPopuwindow.setVisibility(View.VISIBLE);
        // Also stamped for the empty-tip path, which has no list rows to guard.
        currentTimeMillis = System.currentTimeMillis();
    }

    /**
     * 截取当前视频帧并转为Base64
     */
    public void getCurVideoFrame(){
        // Without a player view the listener gets onError at once, on the calling thread.
        Log.i("xxc", "getCurVideoFrame: vBizView==null "+(vBizView==null));
        if (vBizView == null) {
            if (videoFrameBase64OnListener!=null) {
                videoFrameBase64OnListener.onError();
            }
            return;
        }
        // The screenshot is taken on the calling thread, while the Base64 encode runs on the
        // executor. The listener is therefore called back on the worker thread, not the UI thread.
        final Bitmap bt = vBizView.saveScreenshot();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String base64Str = FileUtil.bitmapToBase64(bt);
                Log.i("xxc", "TextUtils.isEmpty(base64Str): "+TextUtils.isEmpty(base64Str)+",Bitmap==null :"+(bt==null));
                if (videoFrameBase64OnListener!=null) {
                    // A null encode result is reported as onError; an empty string is still
                    // delivered as a frame.
                    if (base64Str!=null) {
                        videoFrameBase64OnListener.getFrameBase64(base64Str);
                    }else {
                        videoFrameBase64OnListener.onError();
                    }
                }
            }
        });
    }

    /**
     * Shows a plain-text toast when the network is unavailable, then returns whether it is
     * available.
     */
    public boolean checkNetStatus() {
        boolean isAvailable = NetUtils.isAvailable();
        if(!isAvailable){
            AHCustomToast.makeTextShow(mFragment.getContext(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "当前网络异常，请重新操作");
        }
        return isAvailable;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Portrait and landscape buttons share handlers. Play-now, back and replay call the
        // listener without a null check, relying on initListener having set it.
        if (id == R.id.play_now || id == R.id.play_now_land) {
            mVideoShadeOnClickListener.playNow();
        } else if (id == R.id.play_repeat || id == R.id.play_repeat_land) {
            //视频暂停页“重播”--点击pv
            if (mFragment instanceof VideoDetailFragment) {
                VideoDetailFragment mVideoDetailFragment = (VideoDetailFragment) mFragment;
                String vid = String.valueOf(mVideoDetailFragment.getCurrentVideoId());
                // The boolean tells the replay analytics event whether the landscape button was
                // pressed.
                if (v.getId() == R.id.play_repeat) {
                    PVArticleVideoUtils.videoReplayClickPV(vid, false);
                } else if (v.getId() == R.id.play_repeat_land) {
                    PVArticleVideoUtils.videoReplayClickPV(vid, true);
                }
            }
            if(mVideoShadeOnClickListener!=null) {
                mVideoShadeOnClickListener.replayVideoClick();
            }
        } else if (id == R.id.back || id == R.id.back_time) {
            mVideoShadeOnClickListener.back();
        } else if (id == R.id.replay) {
            mVideoShadeOnClickListener.replayClick();
        }
    }

    @Override
    public void onDown(Spannable time) {
        mVideoShadeOnClickListener.onDown();
        vtimeView_land.setText(time);
    }

    @Override
    public void onFinish() {
        mVideoShadeOnClickListener.onFinish();
    }

    public void dismissPop() {
        // The visibility check keeps the slide-out from playing on a popup that is already hidden.
        if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.getVisibility() == View.VISIBLE) {
            vPlayBillPopuwindow.startAnimation(out_animation);
            vPlayBillPopuwindow.setVisibility(View.GONE);
        }
    }

    /**
     * The same params object is applied to the advert layers, the banner and the countdown, so all
     * of them share the player's size.
     */
    public void setShadeLayoutParams(FrameLayout.LayoutParams h) {
        mVideoShadeAdvertWrapper.setAdvertLayoutParams(h);

        videoDetailBanner.setLayoutParams(h);
        vCountRL.setLayoutParams(h);
    }

    public RelativeLayout getvCountRL() {
        return vCountRL;
    }


    /**
     * Callback for getCurVideoFrame. Successful encodes arrive on the executor thread.
     */
    public interface GetVideoFrameBase64OnListener{
        public void getFrameBase64(String base64Str);

        public void onError();
    }

    public void onResume() {
        // While an advert is showing, lifecycle goes to the advert wrapper. Otherwise the
        // countdown resumes only if it is paused and not running, matching what onPause stopped.
        if (mVideoShadeAdvertWrapper.showAdvertIng()) {
            mVideoShadeAdvertWrapper.onResume();
        }else {
            if (vtimeView != null && !vtimeView.isRun() && vtimeView.isPause()) {
                vtimeView.continueTimer();
            }
        }
    }

    /**
     * Turns off auto-play of the next video in the advert wrapper, hides both countdown texts and
     * stops the timer.
     */
    public void cancelTimer() {
        setNoAutoPlayNext(true);
        vtimeView.setVisibility(View.GONE);
        vtimeView_land.setVisibility(View.GONE);
        if (vtimeView != null) {
            vtimeView.cancelTimer();
        }
    }

    public void setLanscapeFramelayout(View vADVideoLayout) {
        // The view must be an AHVideoBizView. Its reserve layout is emptied and refilled, and
        // because FrameLayout draws children in add order, the pause advert attached last sits on
        // top.
        vLanscapeFramelayout = ((AHVideoBizView)vADVideoLayout).getReserveLayout();
        vLanscapeFramelayout.removeAllViews();
        vLanscapeFramelayout.addView(videoDetailBannerLandscape);
        vLanscapeFramelayout.addView(vCountRL_land);
        vLanscapeFramelayout.addView(vPlayBillPopuwindow);
        vLanscapeFramelayout.addView(mVideoShadeAdvertWrapper.getLandAdvertView());
        vLanscapeFramelayout.addView(mVideoShadeAdvertWrapper.getLandSecondView());
        mVideoPauseAdvertWrapper.attachToParent(vLanscapeFramelayout);

        // The landscape overlays start hidden; the show methods reveal them later.
        vCountRL_land.setVisibility(View.GONE);
        videoDetailBannerLandscape.setVisibility(View.GONE);
        vPlayBillPopuwindow.setVisibility(View.GONE);
    }


    /**
     * An advert takes priority over the banner. The list is kept either way so finish() can show
     * it after the advert.
     */
    public void showBanner(List<RecommendEntity> datalist) {
        mDatalist = datalist;
        if (mVideoShadeAdvertWrapper.haveAdvert()) {
            mVideoShadeAdvertWrapper.showBanner();
        }else {
            showBannerFunc(datalist);
        }
    }

    /**
     * Groups the list into pages of two for the portrait banner. Five items give [a,b],[c,d],[e],
     * and four give [a,b],[c,d]: the last-item check adds the final page and breaks before the
     * pair check could add it again. An empty list gives no pages.
     */
    public void showBannerFunc(final List<RecommendEntity> datalist) {
        List<List<RecommendEntity>> data = new ArrayList<>();
        List<RecommendEntity> onedata = new ArrayList<>();
        for (int i = 0; i < datalist.size(); i++) {
            RecommendEntity entry = datalist.get(i);
            onedata.add(entry);
            if (i == datalist.size() - 1) {
                data.add(onedata);
                break;
            }
            if (onedata.size() == 2) {
                data.add(onedata);
                onedata = new ArrayList<>();
            }
        }
        videoDetailBanner.setVisibility(View.VISIBLE);
        videoDetailBanner.setmListener((VideoShadeOnClickListener) mFragment);
        videoDetailBanner.setSource(data);

        // The horizontal layout manager is created once and reused across banner refreshes; the
        // adapter is replaced on every call.
        if (mRecommendLinearLayoutManager == null) {
            mRecommendLinearLayoutManager = new LinearLayoutManager(mFragment.getContext());
            mRecommendLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            vRecommendList.setLayoutManager(mRecommendLinearLayoutManager);
        }
        mVideoLandScapeRecommendAdapter = new VideoLandScapeRecommendAdapter(mFragment.getContext(),datalist);
        mVideoLandScapeRecommendAdapter.setOnItemClickLitener(new VideoLandScapeRecommendAdapter.OnItemClickLitener() {

            // Taps within 500 ms of the last accepted tap are dropped. The state lives in this
            // listener, which is rebuilt on each call, so the debounce restarts with every new
            // banner.
            private int MIN_CLICK_DELAY_TIME = 500;
            private long lastClickTime = 0;

            @Override
            public void onItemClick(View view, int position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    LogUtil.d("AAA",""+position);
                    RecommendEntity entry = datalist.get(position);
                    // The position is passed one-based, and the id is passed as a string.
                    mVideoShadeOnClickListener.onItemClick(position + 1, "" + entry.getId(),entry.getDuration());
                }
            }
        });
        vRecommendList.setAdapter(mVideoLandScapeRecommendAdapter);
        videoDetailBannerLandscape.setVisibility(View.VISIBLE);
    }

    public void showTimeDown(boolean showtime, String title) {
        showTimeDown(showtime, title, null);
    }

    /**
     * Any open play-bill popup is closed first. With an advert, the advert wrapper shows its own
     * countdown with the title and cover. Otherwise both countdown layers appear: showtime true
     * hides the timer text, and false starts a 3000 ms timer.
     */
    public void showTimeDown(boolean showtime, String title, String coverimg) {
        if (vPlayBillPopuwindow != null && vPlayBillPopuwindow.getVisibility() == View.VISIBLE) {
            vPlayBillPopuwindow.startAnimation(out_animation);
            vPlayBillPopuwindow.setVisibility(View.GONE);
        }
        if (mVideoShadeAdvertWrapper.haveAdvert()) {
            mVideoShadeAdvertWrapper.showTimeDown(title, coverimg);
        }else {
            vCountRL_land.setVisibility(View.VISIBLE);
            vCountRL.setVisibility(View.VISIBLE);

            if (showtime) {
                vtimeView.setVisibility(View.GONE);
                vtimeView_land.setVisibility(View.GONE);
            } else {
                vtimeView.setTotaltime(3000);
                vtimeView.startTimer();
                vtimeView.setVisibility(View.VISIBLE);
                vtimeView_land.setVisibility(View.VISIBLE);
            }
            vCountDownTitle.setText("下一个:" + title);
            vCountDownTitle_land.setText("下一个:" + title);
        }
    }

    public VideoDetailBanner getVideoDetailBanner() {
        return videoDetailBanner;
    }

    /**
     * An empty page list is given to the banner before it is hidden, so stale pages are not kept.
     */
    public void clearAndHideBanner() {
        videoDetailBanner.setSource(new ArrayList<List<RecommendEntity>>());
        videoDetailBanner.setVisibility(View.GONE);
        videoDetailBannerLandscape.setVisibility(View.GONE);
    }

    public void hideTimeDown() {
        // Without an advert, the advert's second page is cleared, a running timer is cancelled,
        // and both countdown layers are hidden.
        if (mVideoShadeAdvertWrapper.showAdvertIng()) {
            mVideoShadeAdvertWrapper.hideTimeDown();
        }else {
            mVideoShadeAdvertWrapper.clearShowSecondPage();
            if (vtimeView != null ) {
                if (vtimeView.isRun())
                    vtimeView.cancelTimer();
            }
            vCountRL_land.setVisibility(View.GONE);
            vCountRL.setVisibility(View.GONE);
        }
    }

    public boolean isShowBanner() {
        return videoDetailBanner != null && videoDetailBanner.getVisibility() == View.VISIBLE;
    }

    /**
     * True when the portrait countdown layer is visible; the landscape one is not checked.
     */
    public boolean showTimeDown() {
        return vCountRL != null && vCountRL.getVisibility() == View.VISIBLE;
    }

    public void onPause() {
        // Only a running timer is paused, which leaves it in the state that onResume looks for.
        if (mVideoShadeAdvertWrapper.showAdvertIng()) {
            mVideoShadeAdvertWrapper.onPause();
        }else {
            if (vtimeView != null) {
                if (vtimeView.isRun())
                    vtimeView.pauseTimer();
            }
        }

    }

    public void onDestroyView() {
        if (mVideoShadeAdvertWrapper.showAdvertIng()) {
            mVideoShadeAdvertWrapper.onDestroyView();
        }else {
            // The non-advert branch cancels the timer whether or not it is running.
            vtimeView.cancelTimer();
        }
    }

    public void onBackPressed() {
    }

    /**
     * showBill true targets the landscape countdown layer, and false targets the landscape banner;
     * showLandScapeShde mirrors this.
     */
    public void hideLandScapeShde(boolean showBill) {
        if (showBill) {
            vCountRL_land.setVisibility(View.GONE);
        }else {
            videoDetailBannerLandscape.setVisibility(View.GONE);
        }
    }

    public void showLandScapeShde(boolean showBill) {
        if (showBill) {
            vCountRL_land.setVisibility(View.VISIBLE);
        }else {
            videoDetailBannerLandscape.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 滑动产生pv
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // One analytics event is sent each time a drag starts on the landscape recommend list, not
        // for every scroll frame.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
            if (mFragment != null)
            PVArticleVideoUtils.landscapeRecommentListViewSlipPv(((VideoDetailFragment) mFragment).getmNewsid());
        }
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void setTopCommentArea(boolean topCommentArea) {
        mVideoShadeAdvertWrapper.setTopCommentArea(topCommentArea);
    }


    public void switchScreen(boolean isFullScreen ,AHVideoBizView bizView) {
        // The stored player view is used later by getCurVideoFrame and showStatusBar.
        vBizView = bizView;
        Log.i("xxc", "switchScreen: (vBizView==null) :"+ (vBizView==null));
        mVideoShadeAdvertWrapper.switchScreen(isFullScreen);
        // On entering full screen while an advert shows, showStatusBar(true) is posted so it runs
        // after the view's pending work instead of during the switch.
        if (isFullScreen && mVideoShadeAdvertWrapper.showAdvertIng() && vBizView != null) {
            vBizView.post(new Runnable() {
                @Override
                public void run() {
                    showStatusBar(true);
                }
            });
        }
        mVideoPauseAdvertWrapper.switchScreen(isFullScreen);
    }


    /**
     * 展示广告页
     * @param bean 广告实体
     */
    public void updateAdvertView(AdvertItemBean bean) {
        mVideoShadeAdvertWrapper.updateAdvertView(bean);
    }


    public void updatePauseVideoAdvertView(AdvertItemBean bean){
        mVideoPauseAdvertWrapper.setAdvertData(bean);
    }


    /**
     * 设置vid
     * @param vid
     */
    public void setVid(String vid) {
        mVideoShadeAdvertWrapper.setVid(vid);
    }

    public void clearAdvertStatus() {
        mVideoShadeAdvertWrapper.clearAdvertStatus();
    }


    public void setNoAutoPlayNext(boolean noAutoPlayNext) {
        mVideoShadeAdvertWrapper.setNoAutoPlayNext(noAutoPlayNext);
    }

    public void showAdvertFromOther() {
        if (mVideoShadeAdvertWrapper.showAdvertIng()) {
            mVideoShadeAdvertWrapper.showAdvertFromOther();
        }
    }

    /**
     * The flag maps inversely onto full(): isShow true calls full(false), and false calls
     * full(true). Nothing happens before switchScreen provides a view.
     */
    public void showStatusBar(boolean isShow) {
        if (vBizView != null) {
            if (isShow) {
                vBizView.full(false);
            }else {
                vBizView.full(true);
            }
        }
    }

    @Override
    public void finish() {
        if (mDatalist != null) {
            showBannerFunc(mDatalist);
        }
    }

    @Override
    public void advertHide(boolean isFullScreen) {
        // Leaving an advert in full screen calls full(true) through showStatusBar(false).
        if (isFullScreen) {
            showStatusBar(false);
        }
    }

    @Override
    public boolean getAutoPlayBoolean() {
        return getAutoPlayFromSetting();
    }

    /**
     * 根据播放设置与网络状态判断是否自动连播
     * @return
     */
    public boolean getAutoPlayFromSetting() {
        // Returns false when the fragment has no activity. Type 2 always gives false, type 1 needs
        // Wi-Fi, and type 0 needs any network. For example, type 1 on mobile data gives false, and
        // type 0 on mobile data gives true.
        boolean result = false;
        if(mFragment.getActivity() != null){
            final int autoPlayType = VideoDefinitionSPreferences.getVideoPlayType(mFragment.getActivity().getApplicationContext());
            if(autoPlayType != 2 && ((NetUtils.isWifi() && autoPlayType == 1)
                    || (NetUtils.isAvailable() && autoPlayType == 0))){
                result = true;
            }
        }
        return result;
    }

    public void showPauseAdvert(){
        if(mVideoPauseAdvertWrapper != null){
            mVideoPauseAdvertWrapper.showAdvert();
        }
    }

    public void hidePauseAdvert(){
        if(mVideoPauseAdvertWrapper != null){
            mVideoPauseAdvertWrapper.hideAdvert();
        }
    }

    /**
     * Inner class, so it can reach the fragment's context for the extra dp conversion.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        private int space;
        public SpaceItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //设置左间隔
            if(parent.getChildAdapterPosition(view)==0){
                outRect.left=space+ com.calbedor.commontools.android.ScreenUtils.dpToPxInt(mFragment.getContext(),5);
            }
            //设置右间隔
            outRect.right=space;
        }
    }
}

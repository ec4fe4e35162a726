/*
 * Shows footstep entries in a horizontal list that snaps one page at a time, and keeps a separate
 * card view (vScreenshot, wrapped by mHolder) that mirrors the selected entry and is drawn into an
 * image for sharing. onCreateView builds the views, adapter and snap helper through initView, then
 * creates the presenter and links it to the adapter; the FootstepContract.View methods below set
 * the style, data, error layout and toasts. Each snap to a new page rebinds the card to that
 * position and updates mCurEntity. openShareDrawer renders the card to a file on a worker thread
 * and opens the share drawer with that file on the UI thread. Lifecycle callbacks are forwarded to
 * ShareUtil and to the page-view start and end tracking.
 */
package com.calbedor.main.article.footstep;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.ahshare.AHBaseShareDrawer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.fragment.BaseArticleFragment;
import com.calbedor.main.article.listener.ArticleContract;
import com.calbedor.main.article.pvpoint.PVGameUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.snap.CusPagerSnapHelper;
import com.calbedor.main.article.view.snap.CusRecyclerView;
import com.calbedor.main.article.view.snap.OnSnapListener;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.DiskUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;

public class GameFootstepFragment extends BaseArticleFragment implements FootstepContract.View{
    private AHErrorLayout vErrorLayout;
    private AHShareDrawer vShareDrawer;
    private CusRecyclerView vFootstepLayout;
    private View vScreenshot;

    private FootstepContract.Presenter mPresenter;
    /**
     * Holder around vScreenshot rather than a recycled list row, so binding it changes only the
     * share card.
     */
    private FootstepAdapter.FootstepHolder mHolder;
    private FootstepAdapter mAdapter;
    /**
     * Entry currently shown on the share card; its id goes into the share tracking parameters,
     * with 0 used while it is null.
     */
    private CarNewsEntity mCurEntity;

    /**
     * Set only in initStyle from style == 1; it selects the dark colours, the page-view type and
     * the share tracking value.
     */
    private boolean isMovie;

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.footstep_layout, container, false);
        // initView runs first so that mAdapter exists when the presenter is attached to it below.
        initView(rootView);
        mPresenter = new GameFootstepPresenter(this);
        mPresenter.init(getArguments());
        if (mAdapter != null){
            mAdapter.setPresenter(mPresenter);
            mAdapter.setView(this);
        }
        return rootView;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareUtil.notifyOnNewIntent(vShareDrawer, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        ShareUtil.notifyOnResume(vShareDrawer);
        // Paired with pvFootstepPageEnd in onPause, with the same isMovie flag, so both report the
        // same page type.
        PVGameUtil.pvFootstepPageStart(isMovie);
    }

    @Override
    public void onPause() {
        super.onPause();
        ShareUtil.notifyOnPause(vShareDrawer);
        PVGameUtil.pvFootstepPageEnd(isMovie);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShareUtil.notifyOnDestroy(vShareDrawer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.notifyOnActivityResult(vShareDrawer, getActivity(), requestCode, resultCode, data);
    }


    @Override
    public void initStyle(int style) {
        // Style 1 is the movie style; any other value gives the common style.
        isMovie = (style == 1);
        vFootstepLayout.setBackgroundResource(isMovie ? R.color.c_b1 : R.color.footstep_common_bg);
        mAdapter.setMovie(isMovie);

        vErrorLayout.setBlackMode(isMovie);
        vErrorLayout.setBackgroundResource(isMovie ? R.color.c_b1 : R.color.c_b9);
        if (vErrorLayout.getLoadingTextView() != null
                && vErrorLayout.getLoadingTextView().getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams tipsLayoutParams = (LinearLayout.LayoutParams) vErrorLayout.getLoadResultTextView().getLayoutParams();
            tipsLayoutParams.topMargin = ScreenUtils.dpToPxInt(getActivity(), 5);
        }
        vErrorLayout.getFailTextView().setTextColor(getResources().getColor(R.color.c_b9));
        vErrorLayout.getFailTextView().setBackgroundResource(R.drawable.immersive_try_btn_bg);
    }

    @Override
    public void showErrorLayout(int errorStatus, String tipsContent) {
        if (vErrorLayout != null){
            vErrorLayout.setVisibility(View.VISIBLE);
            vErrorLayout.setErrorType(errorStatus);
            // Codes 1, 2, 3 and 6 set a message and the error icon, code 4 sets only loading text
            // and leaves the icon unchanged, and any other code only shows the layout and sets its
            // type.
            switch (errorStatus){
                case 1:
                    vErrorLayout.setErrorMessage(tipsContent);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                    break;
                case 2:
                    vErrorLayout.setNoNetworkTipContent(tipsContent);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                    break;
                case 3:
                    vErrorLayout.setNoDataContent(tipsContent);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                    break;
                case 4:
                    vErrorLayout.setLoadingTipContent(tipsContent);
                    break;
                case 6:
                    vErrorLayout.setFailActionContent(tipsContent);
                    vErrorLayout.setIcon(R.drawable.icon_immersive_error);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void hideErrorLayout() {
        if (vErrorLayout != null){
            vErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setErrorLayoutListener(AHErrorLayout.LoadActionListener listener) {
        if (vErrorLayout != null){
            vErrorLayout.setActionListener(listener);
        }
    }

    @Override
    public void showToast(final int type, final String toastContent, final int duration) {
        Activity activity = getActivity();
        if (activity != null){
            AHCustomToast.makeTextShow(activity, type, toastContent, duration);
        }
    }

    @Override
    public void setResult(List<CarNewsEntity> data) {
        if (mAdapter != null){
            mAdapter.setData(data);
        }

        // New data resets the share card to position 0, which matches the first page of the list.
        updateScreenshotView(0);
    }

    @Override
    public void openShareDrawer() {
        if (vShareDrawer != null) {
            // The share image is created first, and the drawer opens only after a non-empty file
            // path comes back.
            generateShareBitmapAsync(new ArticleContract.CommonStringResponse() {
                @Override
                public void onResponse(boolean isSuccess, String data) {
                    if (!isSuccess){
                        showToast(2, "分享失败", 0);
                    }else {
                        // Checked again because this callback runs later on the UI thread, after
                        // the worker thread finishes.
                        if (vShareDrawer != null) {
                            //分享渠道
                            HashSet<AHBaseShareDrawer.SharePlatform> plat = new HashSet<>();
                            plat.add(AHBaseShareDrawer.SharePlatform.Wechat);
                            plat.add(AHBaseShareDrawer.SharePlatform.Wechatfriends);
                            plat.add(AHBaseShareDrawer.SharePlatform.QQ);
                            plat.add(AHBaseShareDrawer.SharePlatform.Sina);
                            vShareDrawer.setPlatforms(plat);

                            //分享界面
                            vShareDrawer.openDrawer();

                            ShareParams params = new ShareParams();
                            // With no current entry the object id sent is 0.
                            int objectId = mCurEntity != null ? mCurEntity.getId() : 0;
                            // Value "53" marks the movie style and "52" the common style in the
                            // share tracking parameters.
                            params.generatePvParams(isMovie ? "53" : "52", String.valueOf(objectId), "", "");
                            params.source = 99;
                            // The image passed to the share logic is the local path of the saved
                            // file, not a network address.
                            params.imageUrl = data;
                            ShareUtil.recordShareClickPV(params.pvParams);
                            ShareUtil.bindShareLogic(vShareDrawer, params);
                        }
                    }
                }
            });
        }
    }

    private void initView(View rootView){
        if (rootView != null){
            vErrorLayout = (AHErrorLayout) rootView.findViewById(R.id.error_layout);
            vShareDrawer = (AHShareDrawer) rootView.findViewById(R.id.asd_share);
            vScreenshot = rootView.findViewById(R.id.rl_footstep_item);

            // The card reuses the list row holder so that it can be bound with the same bindData
            // code as the rows.
            mHolder = new FootstepAdapter.FootstepHolder(vScreenshot);
            ViewGroup.LayoutParams layoutParams = mHolder.vContentLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams tempParams = (FrameLayout.LayoutParams) layoutParams;
                // Adds 40dp of margin on the left and on the right of the card content, with no
                // top or bottom margin.
                tempParams.setMargins(ScreenUtils.dpToPxInt(getActivity(), 40), 0, ScreenUtils.dpToPxInt(getActivity(), 40), 0);
                mHolder.vContentLayout.setLayoutParams(layoutParams);
            }
            // Hides the read date and bottom bar and shows the share info block with the QR code,
            // which turns the row layout into a share card.
            mHolder.vReadDate.setVisibility(View.GONE);
            mHolder.vBottomLayout.setVisibility(View.GONE);
            mHolder.vShareInfoLayout.setVisibility(View.VISIBLE);

            AHImageView shareImageView = (AHImageView) rootView.findViewById(R.id.aiv_background);
            shareImageView.setVisibility(View.VISIBLE);
            shareImageView.setImageUrl(SPUtil.getFootstepShareBgUrl());

            mHolder.vQrCode.setImageUrl(SPUtil.getFootstepQrCodeUr());

            //列表
            vFootstepLayout = (CusRecyclerView) rootView.findViewById(R.id.vp_footstep);
            mAdapter = new FootstepAdapter(getActivity());
            vFootstepLayout.setAdapter(mAdapter);
            vFootstepLayout.setHasFixedSize(true);
            // Horizontal layout with vertical scrolling turned off, so the only movement is paging
            // sideways.
            vFootstepLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            vFootstepLayout.addItemDecoration(new FootstepItemDecoration());

            CusPagerSnapHelper helper = new CusPagerSnapHelper();
            // Together with the pager snap, each fling moves at most one item.
            helper.setSingleItemScroll(true);
            helper.attachToRecyclerView(vFootstepLayout);
            helper.setOnPagerSnap(new OnSnapListener.OnPagerSnap() {
                @Override
                public void returnSelectedView(View newSelect, View oldSelect) {
                    // Repeated snaps onto the same view do nothing, so the card is not rebound
                    // without need.
                    if (newSelect != oldSelect){
                        updateItemViewAlpha(newSelect);
                        // getPosition returns -1 when the view or the layout manager is missing,
                        // and that value is passed on unchanged.
                        updateScreenshotView(getPosition(newSelect));
                    }
                }

                private void updateItemViewAlpha(View selectedView) {
                    if (selectedView != null && vFootstepLayout != null) {
                        RecyclerView.LayoutManager layoutManager = vFootstepLayout.getLayoutManager();
                        if (layoutManager != null) {
                            int childCount = layoutManager.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View view = layoutManager.getChildAt(i);
                                // Only the children attached at this moment are updated: the
                                // selected one gets full opacity and the rest get half.
                                view.setAlpha(view == selectedView ? 1.0f : 0.5f);
                            }
                        }
                    }
                }

                private int getPosition(View selectedView) {
                    if (selectedView != null && vFootstepLayout != null) {
                        RecyclerView.LayoutManager layoutManager = vFootstepLayout.getLayoutManager();
                        if (layoutManager != null) {
                            return layoutManager.getPosition(selectedView);
                        }
                    }
                    return -1;
                }
            });
        }
    }

    /**
     * Copies the entry at the given list position onto the share card and stores it as mCurEntity,
     * which is used for share tracking.
     */
    private void updateScreenshotView(int position) {
        if (mAdapter != null) {
            mCurEntity = mAdapter.getItemData(position);
            mAdapter.bindData(getActivity(), mHolder, mCurEntity);
            if (mHolder != null) {
                // Hidden again after every bind so the card keeps the no-date layout set up in
                // initView.
                mHolder.vReadDate.setVisibility(View.GONE);
            }
        }
    }

    private void generateShareBitmapAsync(final ArticleContract.CommonStringResponse response) {
        final Activity activity = getActivity();
        if (activity != null && response != null) {
            // The dialog stays up until the UI-thread callback below calls hideProgressDialog,
            // whether saving failed or succeeded.
            mProgressDialog = AHCustomProgressDialog.show(activity, "正在生成分享图片...");

            // Drawing the card and writing the file run on a new thread, and the result is posted
            // back through runOnUiThread so the callback runs on the UI thread.
            Thread t = new Thread() {
                public void run() {
                    final String picPath = generateShareBitmapSync();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success means only that a non-empty path was returned; an empty path
                            // counts as a share failure.
                            response.onResponse(!TextUtils.isEmpty(picPath), picPath);

                            hideProgressDialog();
                        }
                    });
                }
            };
            t.start();
        } else {
            // With no activity or no callback, nothing is drawn and the failure toast is shown at
            // once.
            showToast(2, "分享失败", 0);
        }
    }

    private String generateShareBitmapSync(){
        String picPath = "";
        Activity activity = getActivity();
        if (activity != null && vScreenshot != null){
            // The bitmap uses the card's current laid-out size at 4 bytes per pixel; for example,
            // 1080 by 1920 needs about 8.3 MB. Bitmap.createBitmap throws if either dimension is
            // 0.
            Bitmap outputBitmap = Bitmap.createBitmap(vScreenshot.getWidth(), vScreenshot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(outputBitmap);
            vScreenshot.draw(c);

            // An empty string comes back when the activity or the card is missing, or when saving
            // fails.
            picPath = saveBitmap2SDCard(outputBitmap);
        }
        return picPath;
    }

    private String saveBitmap2SDCard(Bitmap bm) {
        String bitmapPath = "";
        if (bm == null) {
            return bitmapPath;
        }

        // The file name is fixed, so each share overwrites the image written by the previous
        // share.
        File file = new File(DiskUtil.SaveDir.getSDCARD(), "article_footstep_share.png");
        if (DiskUtil.sdCardHaveSpace()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // The image is encoded as JPEG at quality 100, and the path is set only when
                    // compress reports success.
                    if (bm.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                        bitmapPath = file.getPath();
                    }
                } finally {
                    // The stream is closed even when compress or flush throws, and the catch
                    // blocks below then leave the path empty.
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The bitmap is recycled whatever the outcome, so it must not be used after this
                // method returns.
                bm.recycle();
            }
        } else {
            // When there is not enough space, nothing is written and the empty path makes the
            // caller report a share failure as well.
            showToast(2, "存储空间不足", 0);
            bm.recycle();
        }
        return bitmapPath;
    }
}

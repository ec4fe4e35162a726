/*
 * Shows a list of images full-screen in a swipeable PictureFragment, with a "page/total" title and
 * a bottom bar carrying the current image's title. A caller goes through invoke(), which parks the
 * list in static state and passes only the start index in the Intent. onCreate() builds the
 * fragment and the bottom view, and once the fragment reports itself created, onFragmentCreated()
 * gives it an adapter over that list and its start page. Page changes come back through the
 * presenter listener, which keeps mCurrentIndex 1-based so a recreated activity can reopen the
 * page last shown.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BigImgEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImgActivity extends FragmentActivity implements PictureFragment.IOnFragmentCreatedListener {

    private static final String CURRENT_INDEX = "CURRENT_INDEX";

    /**
     * The image list is passed through this static field rather than the Intent, so invoke() must
     * set it before the activity starts. onDestroy() clears it again, except on a configuration
     * change, when the recreated activity shows it again.
     */
    static List<BigImgEntity> mImgList = null;

    /**
     * 1-based number of the page on screen, shared by onCreate(), the page listener and
     * onFragmentCreated(); it is static, so it outlives recreation together with mImgList.
     */
    static int mCurrentIndex = 0;

    private View mBottomView;
    TextView mBottomText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.ahlib_show_big_img_layout);
        // Recreated in a new process, the list is gone and there is nothing to show.
        if(mImgList == null){
            finish();
            return;
        }

        Intent intent = getIntent();
        // The extra is 1-based: onFragmentCreated() opens page mCurrentIndex-1, so invoke(ctx,
        // list, 3) opens page 2 and titles it "3/N". Recreated, the page last shown stays.
        if(bundle == null){
            mCurrentIndex = intent.getIntExtra(CURRENT_INDEX,0);
        }

        // Inflated without a parent; it is attached only in onFragmentCreated() through
        // addBottomView(), while mBottomText is kept for the page listener to update.
        mBottomView = getLayoutInflater().inflate(R.layout.ahlib_big_img_bottom_content,null);
        mBottomText = (TextView) mBottomView.findViewById(R.id.tv_title);

        final PictureFragment pictureFragment = new PictureFragment();
        pictureFragment.setOnFragmentCreatedListener(this);
        pictureFragment.setPresenterListener(new PictureFragment.IPresenterListener() {
            @Override
            public void onScrollPrePage() {

            }

            @Override
            public void onScrollNextPage() {

            }

            // Turns the 0-based pager position into the 1-based form the rest of the class uses:
            // with five images, position 0 sets mCurrentIndex to 1 and the title to "1/5", and the
            // bottom text takes image 0's title.
            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                mCurrentIndex++;
                pictureFragment.setTitleText(mCurrentIndex+"/"+mImgList.size());

                mBottomText.setText(mImgList.get(position).getTitle());
            }

            @Override
            public void onLastPageSelected() {

            }

            @Override
            public void onFirstPageSelected() {

            }

            @Override
            public void onDoubleClick() {

            }
        });

        // commit() only schedules the transaction, so the fragment is not created when this
        // returns; its adapter and start page are set later, in onFragmentCreated().
        getSupportFragmentManager().beginTransaction().replace(R.id.show_big_img_layout,pictureFragment).commit();
    }

    /**
     * A null context returns before mImgList is touched, so any earlier list stays in place;
     * currentIndex follows the 1-based rule described in onCreate().
     */
    public static void invoke(Context activity, List<BigImgEntity> imgList, int currentIndex){
        if(activity == null){
            return;
        }
        mImgList = imgList;
        Intent intent = new Intent(activity,ShowBigImgActivity.class);
        intent.putExtra(CURRENT_INDEX,currentIndex);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(!isChangingConfigurations()){
            mImgList = null;
        }
    }

    @Override
    public void onFragmentCreated(Fragment fragment) {
        if(fragment instanceof PictureFragment){
            final PictureFragment pictureFragment = (PictureFragment)fragment;
        pictureFragment.setAdapter(new PictureFragment.PictureContentAdapter() {

            // Builds a fresh PictureEntity list from every BigImgEntity on each call; once
            // mImgList is cleared it returns null rather than an empty list, while getCount()
            // reports 0.
            @Override
            public List<PictureEntity> getList() {
                List<PictureEntity> list = null;
                if(mImgList == null){
                    return list;
                }
                list = new ArrayList<>();
                for(BigImgEntity entity : mImgList){
                    PictureEntity pictureEntity = new PictureEntity();
                    pictureEntity.setSmallImageUrl(entity.getSmallImageUrl());
                    pictureEntity.setBigImageUrl(entity.getSmallImageUrl());
                    list.add(pictureEntity);
                }
                return list;
            }

            @Override
            public int getCount() {
                return mImgList == null ? 0 : mImgList.size();
            }
        });
        pictureFragment.setCurrentPage(mCurrentIndex-1);
        pictureFragment.setTitleText(mCurrentIndex+"/"+mImgList.size());
        // mBottomView comes from onCreate(); its text is filled in by onPageSelected().
        pictureFragment.addBottomView(mBottomView);
        }
    }
}

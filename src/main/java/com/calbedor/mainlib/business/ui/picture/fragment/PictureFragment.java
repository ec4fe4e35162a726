/*
 * Inflates the viewer layout and wires the back, download and share buttons to
 * IOnTopBarItemClickListener. It turns the pager's tap, double-tap and page-change events into
 * top-bar toggling and IPresenterListener calls. Listeners must be set before onActivityCreated,
 * which tells the host that the views exist. Only after that do setAdapter, setCurrentPage,
 * setTitleText and addBottomView reach the views; until then they change no view. mCurrentPage
 * records the last page passed to pageSelected, so each new page is classed as forward or back.
 */
package com.calbedor.mainlib.business.ui.picture.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.common.view.AHImagePager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：顶栏（返回、页码、下载、分享）、图片翻页器和宿主加入的底部视图。
 * 宿主在视图建好后（OnFragmentCreatedListener 回调）再设置数据、页码和底部视图。
 */
public class PictureFragment extends Fragment implements View.OnClickListener {

    public interface OnFragmentCreatedListener {
        void onFragmentCreated();
    }

    public interface IOnFragmentCreatedListener {
        void onFragmentCreated(Fragment fragment);
    }

    public interface IOnTopBarItemClickListener {
        void onClickShare();

        void onClickFinish();

        void onClickDownLoad();
    }

    public interface IPresenterListener {
        void onScrollPrePage();

        void onScrollNextPage();

        void onPageSelected(int position);

        void onLastPageSelected();

        void onFirstPageSelected();

        void onDoubleClick();
    }

    /**
     * 翻页器的数据来源
     */
    public abstract static class PictureContentAdapter {
        public abstract List<PictureEntity> getList();

        public abstract int getCount();
    }

    private OnFragmentCreatedListener mCreatedListener;
    private IOnFragmentCreatedListener mFragmentCreatedListener;
    private IOnTopBarItemClickListener mTopBarListener;
    private IPresenterListener mPresenterListener;
    private PictureContentAdapter mAdapter;

    private View mTopBar;
    private TextView mTitleText;
    private View mShareButton;
    private AHImagePager mPager;
    private FrameLayout mBottomContainer;
    /**
     * Starts at 0, so a first report of page 0 counts as neither forward nor back.
     */
    private int mCurrentPage;

    public void setOnFragmentCreatedListener(OnFragmentCreatedListener listener) {
        mCreatedListener = listener;
    }

    public void setOnFragmentCreatedListener(IOnFragmentCreatedListener listener) {
        mFragmentCreatedListener = listener;
    }

    public void setOnTopBarItemClickListener(IOnTopBarItemClickListener listener) {
        mTopBarListener = listener;
    }

    public void setPresenterListener(IPresenterListener listener) {
        mPresenterListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ahlib_picture_fragment, container, false);
        mTopBar = root.findViewById(R.id.picture_top_bar);
        mTitleText = (TextView) root.findViewById(R.id.picture_title);
        mShareButton = root.findViewById(R.id.picture_share);
        mPager = (AHImagePager) root.findViewById(R.id.picture_pager);
        mBottomContainer = (FrameLayout) root.findViewById(R.id.picture_bottom_container);
        root.findViewById(R.id.picture_back).setOnClickListener(this);
        root.findViewById(R.id.picture_download).setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mPager.setOnSingleTapListener(new AHImagePager.onSingleTapListener() {
            @Override
            public void onSingleTap() {
                // 单击切换顶栏和底部视图的显示
                int visibility = mTopBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                // The bottom container takes the top bar's new state, so the two end up matching
                // even if they differed before the tap.
                mTopBar.setVisibility(visibility);
                mBottomContainer.setVisibility(visibility);
            }
        });
        mPager.setOnDoubleClickListener(new AHImagePager.onAHDoubleClickListener() {
            @Override
            public void onDoubleClick() {
                if (mPresenterListener != null) {
                    mPresenterListener.onDoubleClick();
                }
            }
        });
        // Only selections are used; the scroll callbacks are left empty.
        mPager.setOnAHPageChangeListener(new AHImagePager.OnAHPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Both creation listeners may be set. The no-argument one runs first, then the one that
        // receives this fragment.
        super.onActivityCreated(savedInstanceState);
        if (mCreatedListener != null) {
            mCreatedListener.onFragmentCreated();
        }
        if (mFragmentCreatedListener != null) {
            mFragmentCreatedListener.onFragmentCreated(this);
        }
    }

    private void pageSelected(int position) {
        // Without a presenter, the page is still recorded so the direction is correct once one is
        // set.
        if (mPresenterListener == null) {
            mCurrentPage = position;
            return;
        }
        // Direction comes from the last page: 2 to 3 calls onScrollNextPage, 3 to 2 calls
        // onScrollPrePage, and reselecting 2 calls neither.
        if (position < mCurrentPage) {
            mPresenterListener.onScrollPrePage();
        } else if (position > mCurrentPage) {
            mPresenterListener.onScrollNextPage();
        }
        mCurrentPage = position;
        mPresenterListener.onPageSelected(position);
        // With four pages, page 3 also triggers onLastPageSelected. With one page, page 0 triggers
        // both onFirstPageSelected and onLastPageSelected.
        if (position == 0) {
            mPresenterListener.onFirstPageSelected();
        }
        if (mAdapter != null && position == mAdapter.getCount() - 1) {
            mPresenterListener.onLastPageSelected();
        }
    }

    /**
     * Called before onCreateView, this only stores the adapter; notifyDataChanged must run again
     * once the pager exists.
     */
    public void setAdapter(PictureContentAdapter adapter) {
        mAdapter = adapter;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        if (mPager == null || mAdapter == null) {
            return;
        }
        // A null list is shown as an empty pager.
        List<PictureEntity> list = mAdapter.getList();
        mPager.setList(list == null ? new ArrayList<PictureEntity>() : list);
    }

    /**
     * 翻到 position 页；已在该页时翻页器不回调，这里直接通知一次
     */
    public void setCurrentPage(int position) {
        // Positions outside 0 to getCount() - 1, and calls made before the pager and adapter
        // exist, are ignored.
        if (mPager == null || mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        if (mPager.getCurrentItem() == position) {
            pageSelected(position);
        } else {
            // The jump has no scroll animation.
            mPager.setCurrentItem(position, false);
        }
    }

    public void setTitleText(String title) {
        if (mTitleText != null) {
            mTitleText.setText(title);
        }
    }

    public void showShareButton(boolean show) {
        if (mShareButton != null) {
            mShareButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Any earlier bottom view is removed first, so only the latest is shown. A null view leaves
     * the current one in place.
     */
    public void addBottomView(View bottomView) {
        if (mBottomContainer != null && bottomView != null) {
            mBottomContainer.removeAllViews();
            mBottomContainer.addView(bottomView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.picture_back) {
            // The listener is notified before finish is called on the Activity.
            if (mTopBarListener != null) {
                mTopBarListener.onClickFinish();
            }
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.picture_download) {
            // Download and share only notify the listener; without one they do nothing.
            if (mTopBarListener != null) {
                mTopBarListener.onClickDownLoad();
            }
        } else if (id == R.id.picture_share) {
            if (mTopBarListener != null) {
                mTopBarListener.onClickShare();
            }
        }
    }
}

/*
 * Builds a swipeable author header: a ViewPager whose pages come from the mItems view list, with a
 * dot indicator pinned to the bottom centre. setData inflates the pages from a WorkListResult. The
 * first page holds the avatar, title, name and an ask button; the second holds speciality, entry
 * date and birthday. It then refreshes the adapter and re-binds the indicator. The author type
 * stored by setAuType decides the page count and whether the ask button and indicator show, and it
 * is read only inside setData, so it must be set before the data. A tap on the ask button goes to
 * whatever listener setAskClickListener last stored.
 */
package com.calbedor.main.article.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.author.bean.WorkListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者详情的banner has-a IndicatorView
 */
public class AuthorDetailBanner extends FrameLayout {

    private ViewPager vContainer; // 容器
    private IndicatorView vIndicator; // 小红点

    private LayoutInflater mInflater;
    /**
     * Backing list for the pager adapter; its order is the page order, and every setData call
     * replaces its contents.
     */
    private List<View> mItems = new ArrayList<View>(); // 存储ViewPager里面的每个item

    // 作者类型的finals 。 若来自文章，则为0 ； 若来自视频，则为1
    private static final int FROM_ARTICLE = 0;
    private static final int FROM_VIDEO = 1;

    /**
     * Compared only against FROM_ARTICLE and FROM_VIDEO; any other value keeps the ask button and
     * the indicator but yields a single page.
     */
    private int mAuType; // 作者的类型

    private OnClickListener mAskListener; // “求回答”的click

    public AuthorDetailBanner(Context context) {
        this(context, null, 0);
    }

    public AuthorDetailBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorDetailBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mInflater = LayoutInflater.from(context);

        vContainer = new ViewPager(context);
        vContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The adapter reads mItems directly, so any change to the list must be followed by
        // notifyDataSetChanged before the pager sees it.
        vContainer.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Views from an earlier setData are no longer in mItems, so they get POSITION_NONE
                // and the pager destroys them on notifyDataSetChanged instead of keeping stale
                // pages.
                int index = mItems.indexOf(object);
                return index >= 0 ? index : POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page view is attached here and removed in destroyItem, which is why pages
                // are inflated with attachToRoot false.
                container.addView(mItems.get(position));
                return mItems.get(position);
            }
        });
        addView(vContainer);

        // 初始化指示图
        vIndicator = new IndicatorView(context);
        vIndicator.setIndicator(getResources().getDrawable(R.drawable.bg_author_indicator));
        // Gap between indicator dots: 10 dp converted to pixels for this screen.
        vIndicator.setMargin(ScreenUtils.dpToPxInt(context, 10));
        vIndicator.setSmooth(true);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both children sit in this FrameLayout, so this gravity lays the indicator over the
        // bottom centre of the pager.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        vIndicator.setLayoutParams(params);
        addView(vIndicator);
    }

    /* 设置作者类型,  0 是文章，  1 是视频*/
    public void setAuType(int autype) {
        mAuType = autype;
    }

    public void setAskClickListener(OnClickListener l) {
        mAskListener = l;
    }

    /**
     * 设置数据
     */
    public void setData(WorkListResult entity) {

        // A null entity empties the pager and binds the indicator to the now empty adapter.
        if (entity == null) {
            mItems.clear();
            vContainer.getAdapter().notifyDataSetChanged();
            vIndicator.setViewPager(vContainer);
            return;
        }

        View oneView = mInflater.inflate(R.layout.author_banner_one, vContainer, false);
        // 设置背景
        TextView vAsk = (TextView) (oneView.findViewById(R.id.tiwen));
        // GradientDrawable.setStroke takes pixels, so the border stays one pixel wide at any
        // screen density.
        int strokeWidth = 1; // 边框宽度
        int strokeColor = Color.parseColor("#333333");// 边框颜色
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(Color.WHITE);
        vAsk.setBackground(drawable);
        vAsk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after setData still receives
                // the click.
                if (mAskListener != null) {
                    mAskListener.onClick(v);
                }
            }
        });
        // 如果是视频的话，就不能问
        if (mAuType == FROM_VIDEO) {
            vAsk.setVisibility(View.GONE);
        }

        AHCircularImageView vHeadImg = (AHCircularImageView) (oneView.findViewById(R.id.headimg)); // 头像
        vHeadImg.setImageUrl(entity.headimg);
        TextView vTitle = (TextView) (oneView.findViewById(R.id.techtitle)); // 教练职位
        vTitle.setText(entity.techtitle);
        TextView vName = (TextView) (oneView.findViewById(R.id.name)); // 姓名
        vName.setText(entity.name);

        View twoView = mInflater.inflate(R.layout.author_banner_two, vContainer, false);
        TextView vLike = (TextView) (twoView.findViewById(R.id.like)); // 擅长
        vLike.setText(entity.like);
        TextView vEntryDate = (TextView) (twoView.findViewById(R.id.entrydate)); // 入职时间
        vEntryDate.setText(entity.entrydate);
        TextView vBirthday = (TextView) (twoView.findViewById(R.id.birthday)); // 出生时间
        vBirthday.setText(entity.birthday);

        // Article authors get two pages and video authors one; twoView is filled in either case
        // but added only for articles.
        mItems.clear();
        mItems.add(oneView);
        if(mAuType == FROM_ARTICLE){ // 文章的话，才能够显示第二个个界面
            mItems.add(twoView);
        }
        
        //如果是视频的话，就没有红点了 。 因为只有一页
        if(mAuType == FROM_VIDEO){
            vIndicator.setVisibility(View.GONE);
        }
        vContainer.getAdapter().notifyDataSetChanged();

        // Called after notifyDataSetChanged so the indicator is bound to the pager with its
        // updated page count.
        vIndicator.setViewPager(vContainer);

    }


}

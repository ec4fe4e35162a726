/*
 * A feedback popup that places a caller-supplied content view between a top and a bottom pointer
 * image and fills its tag grid from the news entity's feedback tag list. Each tag is a checkable
 * button whose state is mirrored into mCheckState, and every toggle rewrites the tip text and the
 * delete button label. showAsPointer places the window below or above an anchor, keeps it inside
 * the screen margins, and shows only the pointer on the side facing the anchor. onItemDelete
 * reports the checked tags. Call setPointerImageRes and setContentView before showAsPointer,
 * because showing reads the pointer drawables' widths and the content's grid, button and tip
 * views.
 */
package com.calbedor.main.article.view.feedbackwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHCompatPopupWindow;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.FeedBackTagEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.pvpoint.PVType;

import java.util.List;

/**
 * 
 * @ClassName: AutomaticPointerWindow
 * @Description: 可碰触边界的popupWindow
 */
public class AutomaticPointerWindow extends AHCompatPopupWindow {

    /**
     * Caches the row's button so a recycled row skips findViewById.
     */
    public final class ViewHolder {
        public CheckableButton title;
    }

    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return getFeedbackTagSize(mNewsEntity);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.feedback_item, null);
                holder = new ViewHolder();
                holder.title = (CheckableButton) convertView.findViewById(R.id.my_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(getTagTitle(position));
            // Restores the stored state on every bind, because a recycled view may still show
            // another position's check.
            holder.title.setChecked(mCheckState[position]);
            // A new listener is attached on each bind so the captured position matches the row now
            // shown; after a click the button's checked state is copied into the array and the tip
            // text is redrawn.
            holder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mCheckState[position] = holder.title.isChecked();
                    updateTipText();
                }
            });

            return convertView;
        }

    }

    /**
     * DEFAULT keeps the caller's x offset, CENTER_FIX centers the window on the anchor, and
     * AUTO_OFFSET (the default mode) centers it and then shifts it by the anchor's distance from
     * the screen center.
     */
    private enum AlignMode {
        DEFAULT, CENTER_FIX, AUTO_OFFSET
    }

    private AlignMode mAlignMode = AlignMode.AUTO_OFFSET;

    private Context mContext;

    private LinearLayout mContainer;
    private ImageView mAnchorImage;
    private ImageView mBottomAnchorImage;
    private FrameLayout mContent;
    // 箭头距离左右边界间距
    private int mMarginScreen;

    private BaseNewsEntity mNewsEntity;
    /**
     * One entry per feedback tag, with the same index as mFeedBackTagList. It is sized once in the
     * constructor and outlives each show, so selections persist when the window is shown again.
     */
    private boolean[] mCheckState;

    private TextView vTipTextView;
    private Button vDeleteButton;

    private AutomaticPointerWindow(Context context, int width, int height) {
        super(width, height);

        // WRAP_CONTENT and MATCH_PARENT are negative constants; a real pixel width is needed
        // because positioning computes with getWidth().
        if (width < 0) {
            throw new RuntimeException("必须指定一个宽度(不能使用WRAP_CONTENT MATCH_PARENT)!!!");
        }

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mAnchorImage = new ImageView(context);
        mBottomAnchorImage = new ImageView(context);
        mContent = new FrameLayout(context);

        // 设置默认背景（透明）
        setBackgroundDrawable(new ColorDrawable());
        super.setAnimationStyle(R.style.Advert_PopupAnimation);
        super.setOutsideTouchable(true);
        super.setFocusable(true);
        setClippingEnabled(true);
    }

    public AutomaticPointerWindow(Context context, int width, BaseNewsEntity newsEntity) {
        // Height is WRAP_CONTENT, and newsEntity must be non-null because its tag list is read
        // right away to size the check array.
        this(context, width, WindowManager.LayoutParams.WRAP_CONTENT);
        mContext = context;
        mNewsEntity = newsEntity;
        int size = getFeedbackTagSize(mNewsEntity);
        mCheckState = new boolean[size];
    }

    /**
     * 
     * @Title: setMarginScreen
     * @Description: 设置箭头申展的区域间距
     */
    public void setMarginScreen(int marginScreen) {
        this.mMarginScreen = marginScreen;
    }

    /**
     * 
     * @Title: setPointerImageRes
     * @Description: 设置箭头图片
     */
    public void setPointerImageRes(int res) {
        mAnchorImage.setImageResource(res);
        addBottomPointerImageRes();
    }

    private void addBottomPointerImageRes() {
        mBottomAnchorImage.setImageResource(R.drawable.bottom_corner);
    }

    /**
     * 
     * @Title: setContentView
     * @Description: 设置popupWindow的显示view
     */
    @Override
    public void setContentView(View contentView) {
        if (contentView == null) {
            return;
        }

        // The container is rebuilt in a fixed order: top pointer, content, bottom pointer. Both
        // pointers stay in the layout on every show and only their visibility changes.
        mContainer.removeAllViews();
        mContainer.addView(mAnchorImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.addView(mContent, -1, -1);
        mContainer.addView(mBottomAnchorImage, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mContent.removeAllViews();
        mContent.addView(contentView, -1, -1);
        // updateTipText writes to these two views, so the content layout must contain both ids.
        vDeleteButton = (Button) contentView.findViewById(R.id.not_interested);
        vTipTextView = (TextView) contentView.findViewById(R.id.select_text);
        int padding = (int) ScreenUtils.dpToPx(mContext, 14);
        mContent.setPadding(padding, 0, padding, 0);
        super.setContentView(mContainer);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        mContent.setBackgroundDrawable(background);
        super.setBackgroundDrawable(new ColorDrawable());
    }

    public void showAsPointer(View anchor) {
        showAsPointer(anchor, 0);
    }

    private void showAsPointer(View anchor, int yoff) {
        showAsPointer(anchor, 0, yoff);
    }

    private void showAsPointer(View anchor, int xoff, int yoff) {
        fillData();
        Rect rect = new Rect();
        anchor.getWindowVisibleDisplayFrame(rect);

        // 计算屏幕显示区域的宽度
        int screenWidth = rect.right - rect.left;

        int srcvX[] = new int[2];

        anchor.getLocationInWindow(srcvX);

        if (mAlignMode == AlignMode.AUTO_OFFSET) {
            // 自动计算X的偏移量，基于anchor居中偏移
            float percent = ((float) (rect.centerX() - srcvX[0]) / (float) screenWidth);
            // 中心偏移
            float m = (anchor.getWidth() - getWidth()) / 2;
            // Continuing the example: k = (int)(-250 + 600 * -0.333 / 2) = -350, which pulls the
            // window left for anchors right of center.
            int k = (int) (m + getWidth() * percent / 2);
            xoff = k;
        } else if (mAlignMode == AlignMode.CENTER_FIX) {
            // x方向居中显示
            xoff = (anchor.getWidth() - getWidth()) / 2;
        }

        int lx = srcvX[0] + xoff;
        int rx = lx + getWidth();

        // Continuing with mMarginScreen=20: lx=550 and rx=1150 > 1060, so xoff becomes
        // 1080-20-600-900 = -440 and the right edge lands at 1060.
        if (rx > screenWidth - mMarginScreen) {
            xoff = screenWidth - mMarginScreen - getWidth() - srcvX[0];
        }

        // This test uses lx from before the right clamp. When both edges overflow, this left clamp
        // is applied last and wins.
        if (lx < rect.left + mMarginScreen) {
            xoff = rect.left + mMarginScreen - srcvX[0];
        }
        int screenHeight = ScreenUtils.getScreenHeight(mContext);// 获取屏幕高度
        // Measures with UNSPECIFIED specs to get the container's natural height. Both pointer
        // images count toward it, since the hidden one is INVISIBLE rather than GONE.
        mContainer.measure(0, 0);// 测量弹窗高度
        RectF rectF = calculateRectInWindow(anchor);// 返回view的上下左右位置
        // Shows above the anchor when the space under it, minus a 50dp reserve, is smaller than
        // the popup's height.
        boolean showUp = screenHeight - srcvX[1] - anchor.getHeight() - ScreenUtils.dpToPx(mContext, 50) < mContainer.getMeasuredHeight();
        int pY;
        if (showUp) {
            int popuHeight = mContainer.getMeasuredHeight();
            // Puts the popup's bottom at the anchor's top, offset by the anchor's top padding.
            pY = (int) (rectF.top - popuHeight + anchor.getPaddingTop());

            mAnchorImage.setVisibility(View.INVISIBLE);
            mBottomAnchorImage.setVisibility(View.VISIBLE);

            // Offsets the pointer so its center sits over the anchor's center. In the example, a
            // 30px pointer gives (100-30)/2 + 440 = 475, so it spans 935..965 on screen with its
            // center at the anchor center 950.
            int paddingControl = (anchor.getWidth() - mBottomAnchorImage.getDrawable().getIntrinsicWidth()) / 2;
            paddingControl = paddingControl - xoff;

            mBottomAnchorImage.setPadding(paddingControl, 0, 0, 0);
        } else {

            // Places the popup just under the anchor, pulled up by the anchor's bottom padding.
            pY = srcvX[1] + anchor.getHeight() - anchor.getPaddingBottom();

            mBottomAnchorImage.setVisibility(View.INVISIBLE);
            mAnchorImage.setVisibility(View.VISIBLE);

            int paddingControl = (anchor.getWidth() - mAnchorImage.getDrawable().getIntrinsicWidth()) / 2;
            paddingControl = paddingControl - xoff;
            mAnchorImage.setPadding(paddingControl, 0, 0, 0);
        }

        // With NO_GRAVITY, x and y are absolute positions relative to the anchor's window.
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, srcvX[0] + xoff, pY);
    }

    /**
     * 设置数据
     */
    private void fillData() {

        // A fresh adapter is set on every show. It reads titles and checks from the entity and
        // mCheckState, so it needs no other state.
        GridView vGridView = (GridView) getContentView().findViewById(R.id.gv_tag);
        MyAdapter adapter = new MyAdapter(mContext);
        vGridView.setAdapter(adapter);
    }

    /**
     * 
     * @Title: getFeedbackTagSize
     * @Description: 获取反馈标签数量
     */
    private int getFeedbackTagSize(BaseNewsEntity item) {
        // A null tag list counts as zero tags, giving an empty grid and an empty check array.
        return null == item.mFeedBackTagList ? 0 : item.mFeedBackTagList.size();
    }

    private void updateTipText() {

        // With no tag checked, the delete button and tip show the plain not-interested prompts;
        // otherwise they show a confirm label and the selected count.
        if (getCheckedCount() == 0) {
            vDeleteButton.setText("不感兴趣");
            vTipTextView.setText("选择屏蔽理由");
        } else if (getCheckedCount() > 0) {
            vDeleteButton.setText("确定");
            vTipTextView.setText("已选" + getCheckedCount() + "个理由");
            changeCountColor(vTipTextView);

        }

    }

    private void changeCountColor(TextView tipTextView) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tipTextView.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#2873ff"));
        // Colors only the character at index 2, where the count begins after the two-character
        // prefix; for 3 selected that is the '3'.
        builder.setSpan(redSpan, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(builder);
    }

    private int getCheckedCount() {
        int count = 0;
        // A null or empty array counts as zero checked.
        if (mCheckState != null && mCheckState.length != 0) {

            for (boolean b : mCheckState) {
                if (b)
                    count++;
            }
        }

        return count;

    }

    /**
     * 返回view的上下左右
     * 
     * @param view
     * @return x, y, right, bottom
     */
    private static RectF calculateRectInWindow(View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        // Uses measured size, not laid-out size, for the right and bottom edges.
        return new RectF(location[0], location[1], location[0] + view.getMeasuredWidth(), location[1] + view.getMeasuredHeight());
    }

    @Override
    public void setClippingEnabled(boolean enabled) {
        super.setClippingEnabled(enabled);
    }

    /**
     * 
     * @Title: onItemDelete
     * @Description: 用户删除了当前view,用于上报
     */
    public void onItemDelete(int position, boolean isNewVersion) {
        // Sends the entity's id, media type, jump url and list position with the checked-tag
        // string built below.
        PVHomeUtil.pvNegativeFeedBack(mNewsEntity, PVType.mediaTypeToPvType(mNewsEntity.mediatype), mNewsEntity.id, position, mNewsEntity.jumpurl, true, getTagContent(),
                isNewVersion);
    }

    private String getTagContent() {

        String tags = "";

        // Returns "" when the list is empty or nothing is checked. Otherwise each checked tag
        // becomes "dimid-tagid", joined by "@"; checked tags (1,5) and (2,7) give "1-5@2-7". The
        // loop indexes mCheckState by list position, so both must keep the size fixed at
        // construction.
        if (!isFeedBackTagListEmpty() && hasSelectedFeedback()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < getFeedBackTag().size(); i++) {
                if (mCheckState[i]) {
                    if (builder.length() != 0) {
                        builder.append("@");
                    }

                    builder.append(getFeedBackTag().get(i).dimid)
                           .append("-")
                           .append(getFeedBackTag().get(i).tagid);
                }

            }
            tags = builder.toString();

        }

        return tags;
    }

    private boolean isFeedBackTagListEmpty() {
        return null == mNewsEntity.mFeedBackTagList || mNewsEntity.mFeedBackTagList.isEmpty();
    }

    private boolean hasSelectedFeedback() {

        if (mCheckState == null)
            return false;
        boolean hasSelected = false;

        for (boolean checked : mCheckState) {
            if (checked)
                hasSelected = true;
        }

        return hasSelected;

    }

    private List<FeedBackTagEntity> getFeedBackTag() {
        return mNewsEntity.mFeedBackTagList;
    }

    private String getTagTitle(int inedex) {
        // Returns "" for a null or empty list; otherwise the index must be within the list.
        return isFeedBackTagListEmpty() ? "" : mNewsEntity.mFeedBackTagList.get(inedex).tagtitle;
    }
}

/*
 * Turns a list of CarNewsEntity records into cards for a RecyclerView, each sized to the screen
 * width minus 64dp. setData copies the caller's list into the adapter's own list and redraws
 * everything. onCreateViewHolder inflates and styles each card, and onBindViewHolder fills it
 * through bindData and addClickListener. Taps are passed on to the optional presenter or view.
 * setMovie must be called before any holder is created, because the dark or light style is applied
 * only at creation time.
 */
package com.calbedor.main.article.footstep;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.common.util.DateTimeUtil;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近阅读列表adapter
 *
 */
public class FootstepAdapter extends RecyclerView.Adapter<FootstepAdapter.FootstepHolder> {

    /**
     * Adapter-owned list that is never null; setData replaces its contents instead of keeping a
     * reference to the caller's list.
     */
    private List<CarNewsEntity> data = new ArrayList<>();

    /**
     * Used to inflate views, measure the screen, read resources, and as the context handed to
     * presenter.onItemClick.
     */
    private Activity activity;

    /**
     * Read only in onCreateViewHolder, so changing it later does not restyle holders that already
     * exist.
     */
    private boolean isMovie = false;

    /**
     * Both collaborators are optional; while either is null, the clicks that go to it are silently
     * dropped.
     */
    private FootstepContract.Presenter presenter;
    private FootstepContract.View view;

    // 首次绑定时将第一项设为不透明
    private boolean isFirstFlag = true;

    public FootstepAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMovie(boolean movie) {
        isMovie = movie;
    }

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged then rebinds every visible item,
     * not just the changed ones.
     */
    public void setData(List<CarNewsEntity> list) {
        this.data.clear();
        if (list != null) {
            this.data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for an out-of-range position; for example, position 3 with
     * 3 items returns null.
     */
    public CarNewsEntity getItemData(final int position) {
        int size = data.size();
        return position >= 0 && position < size ? data.get(position) : null;
    }

    public void setPresenter(FootstepContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public void setView(FootstepContract.View view) {
        this.view = view;
    }

    @Override
    public FootstepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.footstep_item_layout, parent, false);
        // Every new card starts half transparent, and only the first bind of position 0 raises it
        // to opaque.
        view.setAlpha(0.5f);
        // On a 1080px-wide screen where 64dp is 168px, each card is 912px wide and fills the
        // parent's height.
        int width = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dpToPxInt(activity, 64);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        FootstepHolder holder = new FootstepHolder(view);
        // Styling is applied per holder at creation, so recycled holders keep the style they were
        // created with.
        holder.vContentLayout.setBackgroundResource(isMovie ? R.drawable.footstep_item_black_bg : R.drawable.footstep_item_white_bg);
        holder.vTitle.setTextColor(activity.getResources().getColor(isMovie ? R.color.c_b4 : R.color.c_b2));
        return holder;
    }

    @Override
    public void onBindViewHolder(final FootstepHolder holder, int position) {
        // Indexes the list directly, so position must be within getItemCount.
        CarNewsEntity entity = data.get(position);
        bindData(activity, holder, entity);
        addClickListener(holder, entity);

        // isFirstFlag is never reset, so only the very first bind of position 0 sets alpha to 1;
        // later setData calls do not repeat it.
        if (position == 0 && isFirstFlag) {
            isFirstFlag = false;
            View itemView = holder.itemView;
            itemView.setAlpha(1.0f);
        }
    }

    /**
     * Does nothing if any argument is null. Otherwise it fills the image, date, title, author and
     * the counter row chosen by type id.
     */
    public void bindData(Activity activity, final FootstepHolder holder, CarNewsEntity entity) {
        if (activity == null || holder == null || entity == null) {
            return;
        }

        String imgUrl = entity.getImgURL();
        // The URL field may hold several URLs joined by a separator character, and only the first
        // piece is loaded; "a<sep>b" loads "a".
        if (imgUrl != null && imgUrl.contains("\u32a3")) {
            String[] imgUrls = imgUrl.split("\u32a3");
            if (imgUrls.length > 0) {
                imgUrl = imgUrls[0];
            }
        }
        // 清空旧图片
        holder.vThumb.setImageDrawable(null);
        // 设置默认背景图
        holder.vThumb.setBackgroundResource(isCheJiaHao(entity) ? R.drawable.icon_footstep_chejiahao : R.drawable.footstep_default_bg);
        // The old drawable is cleared and a placeholder background is set first, so a recycled
        // card never shows the previous item's image while the new one loads.
        holder.vThumb.setImageUrl(imgUrl);


        String timestampStr = entity.getTime();
        if (TextUtils.isEmpty(timestampStr)) {
            holder.vReadDate.setVisibility(View.GONE);
        } else {
            // -1 is the parse-failure fallback, so an unparseable time hides the date, and so does
            // a stored value of exactly -1.
            long timestamp = StringUtil.getLong(timestampStr, -1);
            if (timestamp == -1) {
                holder.vReadDate.setVisibility(View.GONE);
            } else {
                holder.vReadDate.setVisibility(View.VISIBLE);
                String tempStr = DateTimeUtil.getCurrentTime(timestamp, "yyyy-MM-dd") + "浏览";
                holder.vReadDate.setText(tempStr);
            }
        }
        holder.vTitle.setText(entity.getTitle());
        updateAuthorView(entity,holder);
        // Type 3 shows duration and a play count taken from the reply count. Type 5 adds a praise
        // count and takes its play count from the read count. Types 6 to 10 show read and praise
        // counts. All other types show only the read count.
        if ((entity.getTypeId() == 3)) {
            holder.vDurationLayout.setVisibility(TextUtils.isEmpty(entity.getDuration()) ? View.GONE : View.VISIBLE);
            holder.vDuration.setText(entity.getDuration());
            holder.vReadNum.setVisibility(View.GONE);
            holder.vPraiseNum.setVisibility(View.GONE);
            holder.vPlayNum.setVisibility(View.VISIBLE);
            // fillText hides the counter again if the count string is empty, overriding the
            // VISIBLE set just above.
            fillText(holder.vPlayNum, entity.getReplyCount(), " 位车友播放");
        } else if (entity.getTypeId() == 5) {
            holder.vDurationLayout.setVisibility(TextUtils.isEmpty(entity.getDuration()) ? View.GONE : View.VISIBLE);
            holder.vDuration.setText(entity.getDuration());
            holder.vReadNum.setVisibility(View.GONE);
            holder.vPraiseNum.setVisibility(View.VISIBLE);
            holder.vPlayNum.setVisibility(View.VISIBLE);
            fillText(holder.vPlayNum, entity.getReadCount(), " 位车友播放");
            // praiseNum is turned into a string with String.valueOf, so it is never empty and this
            // counter always stays visible, even at 0.
            fillText(holder.vPraiseNum, String.valueOf(entity.getPraiseNum()), " 位车友觉得很赞");
        } else if (isCheJiaHao(entity)) {
            holder.vDurationLayout.setVisibility(View.GONE);
            holder.vPlayNum.setVisibility(View.GONE);
            holder.vReadNum.setVisibility(View.VISIBLE);
            holder.vPraiseNum.setVisibility(View.VISIBLE);
            // Types 8 and 10 use the reply count as their browse count; the other types in this
            // branch use the read count.
            boolean isUAudioOrUVideo = entity.getTypeId() == 10 || entity.getTypeId() == 8;
            String browseCount = isUAudioOrUVideo ? entity.getReplyCount() : entity.getReadCount();
            fillText(holder.vReadNum, browseCount, " 位车友浏览");
            fillText(holder.vPraiseNum, String.valueOf(entity.getPraiseNum()), " 位车友觉得很赞");
        } else {
            holder.vDurationLayout.setVisibility(View.GONE);
            holder.vPlayNum.setVisibility(View.GONE);
            holder.vPraiseNum.setVisibility(View.GONE);
            holder.vReadNum.setVisibility(View.VISIBLE);
            fillText(holder.vReadNum, entity.getReadCount(), " 位车友浏览");
        }
    }

    /**
     * Sets up favorite state and the tap handlers for every bind, so a recycled holder's listeners
     * always capture its current entity.
     */
    private void addClickListener(final FootstepHolder holder, final CarNewsEntity entity) {
        // Type 5 cards have no favorite button; for all others, the selected state mirrors
        // entity.isFavorite().
        holder.vFavorite.setVisibility(entity.getTypeId() == 5 ? View.GONE : View.VISIBLE);
        holder.vFavorite.setSelected(entity.isFavorite());
        // One listener serves all three views and chooses an action by view id; ids it does not
        // recognize do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored whenever ClickUtil.isFastDoubleClick returns true.
                if (ClickUtil.isFastDoubleClick()) return;
                int id = v.getId();
                if (id == R.id.aiv_favorite) {
                    if (presenter != null) {
                        presenter.onItemFavoriteClick(holder, entity);
                    }
                } else if (id == R.id.aiv_share) {
                    if (view != null) {
                        view.openShareDrawer();
                    }
                } else if (id == R.id.rl_content) {
                    if (presenter != null) {
                        presenter.onItemClick(activity, entity);
                    }
                }

            }
        };
        holder.vContentLayout.setOnClickListener(onClickListener);
        holder.vFavorite.setOnClickListener(onClickListener);
        holder.vShare.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 拼接文字，前半部分高亮显示
    private static void fillText(TextView textView, String subText1, String subText2) {
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(subText1) || TextUtils.isEmpty(subText2)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        SpannableStringBuilder builder = new SpannableStringBuilder(subText1 + subText2);
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start would take the color and text
        // inserted at the end would not.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5871FF")), 0, subText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * The name and avatar are shown or hidden together, depending on whether an author name is
     * present.
     */
    private void updateAuthorView(CarNewsEntity entity,FootstepHolder holder) {
        if (entity == null || holder == null) {
            return;
        }
        if (TextUtils.isEmpty(entity.getAuthor())) {
            holder.vAuthor.setVisibility(View.GONE);
            holder.vAuthorIcon.setVisibility(View.GONE);
        } else {
            holder.vAuthor.setVisibility(View.VISIBLE);
            holder.vAuthorIcon.setVisibility(View.VISIBLE);
            holder.vAuthor.setText(entity.getAuthor());
            // The default avatar is set before the URL load, so a recycled card never shows the
            // previous author's face.
            holder.vAuthorIcon.setImageResource(R.drawable.userpic_man_default);
            holder.vAuthorIcon.setImageUrl(entity.getAuthorhead());
        }
    }

    /**
     * True only for type ids 6, 7, 8, 9 and 10; a null entity gives false.
     */
    private boolean isCheJiaHao(CarNewsEntity entity) {
        return !(entity == null) && (entity.getTypeId() == 6 || entity.getTypeId() == 7 ||entity.getTypeId() == 9 ||entity.getTypeId() == 10  || entity.getTypeId() == 8);
    }

    /**
     * Looks up every child view once per holder so that binding does not search the layout again;
     * each cast throws if the layout's view types do not match.
     */
    public static class FootstepHolder extends RecyclerView.ViewHolder {

        public TextView vTitle;
        public AHCustomRatioImageView vThumb;
        public TextView vReadDate;
        public TextView vAuthor;
        public TextView vReadNum;
        public TextView vPraiseNum;
        public TextView vPlayNum;
        public View vContentLayout;
        public FrameLayout vDurationLayout;
        public TextView vDuration;
        public AHImageView vFavorite;
        public AHImageView vShare;
        public LinearLayout vShareInfoLayout;
        public AHImageView vQrCode;
        public LinearLayout vBottomLayout;
        public AHCircularImageView vAuthorIcon;

        public FootstepHolder(View itemView) {
            super(itemView);
            vContentLayout = itemView.findViewById(R.id.rl_content);
            vThumb = (AHCustomRatioImageView) itemView.findViewById(R.id.ariv_thumb);
            // The thumbnail's ratio is fixed once here, and bindData never changes it.
            vThumb.setRatio(0.5625f);
            vDurationLayout = (FrameLayout) itemView.findViewById(R.id.fl_duration);
            vDuration = (TextView) itemView.findViewById(R.id.tv_duration);
            vReadDate = (TextView) itemView.findViewById(R.id.tv_read_date);
            vTitle = (TextView) itemView.findViewById(R.id.tv_title);
            vAuthorIcon = (AHCircularImageView) itemView.findViewById(R.id.aiv_author_header);
            vAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            vReadNum = (TextView) itemView.findViewById(R.id.tv_read_num);
            vPraiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            vPlayNum = (TextView) itemView.findViewById(R.id.tv_play_num);
            vBottomLayout = (LinearLayout) itemView.findViewById(R.id.ll_favorite_and_share);
            vFavorite = (AHImageView) itemView.findViewById(R.id.aiv_favorite);
            vShare = (AHImageView) itemView.findViewById(R.id.aiv_share);
            vShareInfoLayout = (LinearLayout) itemView.findViewById(R.id.ll_share_info);
            vQrCode = (AHImageView) itemView.findViewById(R.id.aiv_qr_code);
        }
    }
}

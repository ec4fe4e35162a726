/*
 * Renders a two-sided vote card, favor against disfavor, for entries of cardtype
 * CARD_TYPE_CONTRACT that are ArticleTopicEntity instances. Vote taps go either to a login flow or
 * to the DelegateCall owner. convert rebuilds the TopicContractCardView on every bind: it wires
 * fresh click listeners and fills the texts and images. It then shows either the vote split or the
 * two vote buttons, deciding from the entity's isVoted and state fields together with
 * TopicVotedCache keyed by votePkId. topicPointClick, reached from the button listeners, reruns
 * itself after login through a LoginOkCall set on the host activity.
 */
package com.calbedor.main.article.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.activitys.ArticleSubListActivity;
import com.calbedor.main.article.adapter.base.ItemViewDelegate;
import com.calbedor.main.article.adapter.base.ViewHolder;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.listener.LoginOkCall;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.storage.disposer.cache.TopicVotedCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.NumberDigit;
import com.calbedor.main.article.view.cardview.TopicContractCardView;
import com.calbedor.mainlib.common.user.UserHelper;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicContractDelegate implements ItemViewDelegate<BaseNewsEntity> {

    public static final int CARD_TYPE_CONTRACT = 10700;
    private Context mContext;
    /**
     * Selects the 4x3 favor and disfavor image URLs. This class has no setter for it, so the 4x3
     * URLs are the ones passed to showContractImg.
     */
    private boolean use4x3 = true;
    /**
     * Receives vote taps when no login is needed. It is null with the single-argument constructor,
     * and then such taps go nowhere.
     */
    private DelegateCall mDelegateCall;

    public TopicContractDelegate(Context context) {
        this.mContext = context;
    }

    public TopicContractDelegate(Context context, DelegateCall call) {
        this.mContext = context;
        this.mDelegateCall = call;
    }

    public void setReadState(BaseNewsEntity item) {
        HistoryCache.getInstance().addHistory(item.id, DBTypeEnum.ARTICLE_TOPIC.value());
    }

    @Override
    public View getItemView() {
        return new FrameLayout(mContext);
    }


    @Override
    public boolean isForViewType(BaseNewsEntity item, int position) {
        return item != null && item.cardtype == CARD_TYPE_CONTRACT;
    }

    @Override
    public void convert(ViewHolder holder, BaseNewsEntity entity, final int position) {
        // Entries of the right cardtype that are not ArticleTopicEntity are left unbound, since
        // the vote fields read below come from that type.
        if (entity != null && entity instanceof ArticleTopicEntity) {
            final ArticleTopicEntity item = (ArticleTopicEntity) entity;
            FrameLayout container = (FrameLayout) holder.getConvertView();

            TopicContractCardView view;
            TopicContractCardView.TopicContractCardViewHolder topicContractCardViewHolder;
            if (container.getChildCount() > 0) {
                view = (TopicContractCardView) container.getChildAt(0);
                topicContractCardViewHolder = view.getViewHolder();
            } else {
                view = new TopicContractCardView(mContext);
                container.addView(view);
                topicContractCardViewHolder = view.getViewHolder();
            }
            // Listeners are replaced on every bind. This way a recycled card reports the entry and
            // position it currently shows, not the ones it was first built for.
            topicContractCardViewHolder.vDisfavorAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicPointClick(false, item, position);
                }
            });
            topicContractCardViewHolder.vFavorAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topicPointClick(true, item, position);
                }
            });


            view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.article_list_item_selector));
            topicContractCardViewHolder.resetAllViewState();
            topicContractCardViewHolder.getTitle().setText(TextUtils.isEmpty(item.title) ? "" : item.title);
            topicContractCardViewHolder.getMore().setText(item.time);
            topicContractCardViewHolder.getCommentCount().setText(item.replycount + "人参与");

            showContractImg(topicContractCardViewHolder.vFavorImg, use4x3 ? item.favorImg4x3 : item.favorImg, item.isTextPkCard);
            showContractImg(topicContractCardViewHolder.vDisfavorImg, use4x3 ? item.disfavorImg4x3 : item.disfavorImg, item.isTextPkCard);
            topicContractCardViewHolder.setPKText(topicContractCardViewHolder.vFavorText, item.favorText);
            topicContractCardViewHolder.setPKText(topicContractCardViewHolder.vDisfavorText, item.disfavorText);
            topicContractCardViewHolder.resetShowState();

            // 已投票（服务端标记或本地记录）时展示投票结果
            boolean isVote = TopicVotedCache.getInstance().isVoted(String.valueOf(item.votePkId));
            // A state equal to "1" counts as voted, and a null state does not. Any one of the
            // three sources is enough to show the result.
            boolean isShowVoteResult = item.isVoted || (item.state != null && item.state.equals("1")) || isVote;
            if (isShowVoteResult) {
                // After a vote the favor and disfavor labels get two distinct colors; before it,
                // both use c_b3.
                topicContractCardViewHolder.vFavorText.setTextColor(mContext.getResources().getColor(R.color.textcolor34));
                topicContractCardViewHolder.vDisfavorText.setTextColor(mContext.getResources().getColor(R.color.c_a3));
            } else {
                topicContractCardViewHolder.vFavorText.setTextColor(mContext.getResources().getColor(R.color.c_b3));
                topicContractCardViewHolder.vDisfavorText.setTextColor(mContext.getResources().getColor(R.color.c_b3));
            }
            if (isShowVoteResult) {
                topicContractCardViewHolder.vContractView.setVisibility(View.VISIBLE);
                topicContractCardViewHolder.vContractInfoLeft.setVisibility(View.VISIBLE);
                topicContractCardViewHolder.vContractInfoRight.setVisibility(View.VISIBLE);

                // 进度动画只绘制一次
                topicContractCardViewHolder.vContractView.setNumber(Integer.valueOf(item.favorNum), Integer.valueOf(item.disfavorNum), item.isProgressDraw);
                // Clearing the flag on the entity itself means any later rebind of the same entry
                // passes false to setNumber.
                item.isProgressDraw = false;

                // Example: favorNum 1 and disfavorNum 2 give total 3, percent 0.333 and leftNum 33
                // after truncation. rightNum takes the remainder, 67, so the two always add to
                // 100. When both counts are zero the split is shown as 50/50.
                float total = Float.valueOf(item.favorNum) + Float.valueOf(item.disfavorNum);
                float percent = total > 0 ? Float.valueOf(item.favorNum) / total : 0.5f;
                int leftNum = (int) (percent * 100);
                int rightNum = 100 - leftNum;

                String leftStr = formatPkNum(Long.valueOf(item.favorNum)) + "(" + leftNum + "%)";
                String rightStr = formatPkNum(Long.valueOf(item.disfavorNum)) + "(" + rightNum + "%)";
                topicContractCardViewHolder.vContractInfoLeft.setText(leftStr);
                topicContractCardViewHolder.vContractInfoRight.setText(rightStr);
            } else {
                // Before a vote only the two action buttons are made visible here, and the split
                // views are not touched.
                topicContractCardViewHolder.vDisfavorAction.setVisibility(View.VISIBLE);
                topicContractCardViewHolder.vFavorAction.setVisibility(View.VISIBLE);
            }

            topicContractCardViewHolder.setMode(item.isTextPkCard);

            boolean isReaded = HistoryCache.getInstance().isHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
            topicContractCardViewHolder.setReadedState(isReaded);

        }
    }

    /**
     * Counts below 10000 are printed in full, so 9999 stays "9999". Larger counts go to
     * NumberDigit.numConvertFormat with one digit, the given unit string and a divisor of 10000.
     */
    private String formatPkNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        } else {
            String numStr = NumberDigit.numConvertFormat(num, 1, "万", 10000f);
            return numStr;
        }
    }

    private void showContractImg(SimpleDraweeView imageView, String imgUrl, boolean isTextPk) {
        // Text-only cards hide the image entirely. Otherwise the image is cleared and shown, and
        // it is loaded only when the URL is non-empty.
        if (isTextPk) {
            imageView.setVisibility(View.GONE);
        } else {
            // Clearing the bitmap first stops a recycled view from keeping the previous entry's
            // picture, including when the new URL is empty and nothing is loaded.
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(imgUrl)) {
                imageView.setImageURI(imgUrl);
            }
        }
    }

    private void topicPointClick(final boolean isFavor, final ArticleTopicEntity item, final int pos) {
        // Login is required only when the entity sets needLoginBool and the user is signed out.
        // The click PV is recorded for every such attempt, even when the context is neither host
        // activity and no login starts.
        if (item.needLoginBool && !UserHelper.isLogin()) {
            if (mContext instanceof ArticleHomeActivity) {
                ArticleHomeActivity activity = (ArticleHomeActivity) mContext;
                // The callback re-enters this method with the same arguments. If the user is then
                // logged in, the tap falls through to mDelegateCall.
                activity.setLoginOkCall(new LoginOkCall() {
                    @Override
                    public void loginOk() {
                        topicPointClick(isFavor, item, pos);
                    }
                });
                ActivityUtils.startLoginActivityForResult(activity, 256);
            }

            if (mContext instanceof ArticleSubListActivity) {
                ArticleSubListActivity activity = (ArticleSubListActivity) mContext;
                activity.setLoginOkCall(new LoginOkCall() {
                    @Override
                    public void loginOk() {
                        topicPointClick(isFavor, item, pos);
                    }
                });
                ActivityUtils.startLoginActivityForResult(activity, 256);
            }

            PVArticleListUtil.recordTopicListPkCardClickPV(String.valueOf(item.id));
        } else {
            if (mDelegateCall != null) {
                mDelegateCall.topicPointClick(isFavor, pos);
            }
        }
    }

    /**
     * Implemented by the list owner to perform the vote; pos is the adapter position captured at
     * the last bind of that card.
     */
    public interface DelegateCall {
        void topicPointClick(boolean isFavor, int pos);
    }

}

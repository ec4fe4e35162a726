/*
 * Builds a list card for a two-sided topic vote: a favor cell on the left, a disfavor cell on the
 * right, each with text, an image and an action icon, plus a split progress bar with count and
 * percent labels. getViewHolder creates the holder once and caches it in the view's tag, so later
 * calls return that same holder. invalidTopicPkCardView switches the card to its result state by
 * hiding the action icons and filling the bar and labels from the entity's counts. setMode waits
 * briefly so the cells have been laid out, then gives both text cells the taller height and
 * vertically centres the VS label. setPKText releases that pinned height when the text changes.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.NumberDigit;
import com.calbedor.main.article.view.ProgressPkView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class TopicContractCardView extends BaseCardView implements ICardViewHolder<TopicContractCardView.TopicContractCardViewHolder> {
    /**
     * Kept because the holder is a non-static inner class whose constructor reads this field
     * directly to resolve the bar colours.
     */
    private Context mContext;
    public TopicContractCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.article_card_common_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.topic_list_item_card, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.article_card_common_footer, footerView);
    }

    @Override
    public TopicContractCardViewHolder getViewHolder() {
        // The holder is stored under view_holder_key, so its view lookups and colour setup run
        // only on the first call for this view.
        TopicContractCardViewHolder holder = (TopicContractCardViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new TopicContractCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    public class TopicContractCardViewHolder extends ArticleBaseCardViewHolder {
        public TextView vFavorText;
        public TextView vDisfavorText;
        public SimpleDraweeView vFavorImg;
        public SimpleDraweeView vDisfavorImg;
        public AHImageView vFavorAction;
        public AHImageView vDisfavorAction;
        public ProgressPkView vContractView;
        public TextView vContractInfoLeft;
        public TextView vContractInfoRight;
        private TextView vVS;

        public TopicContractCardViewHolder(View v) {
            super(v);
            // Both cells use the same child ids, so each child is found by searching inside its
            // own container rather than the whole card.
            View favorContainer = v.findViewById(R.id.topic_list_item_card_cell_left);
            View disfavorContainer = v.findViewById(R.id.topic_list_item_card_cell_right);
            vFavorText = (TextView) favorContainer.findViewById(R.id.topic_list_item_card_cell_text);
            vDisfavorText = (TextView) disfavorContainer.findViewById(R.id.topic_list_item_card_cell_text);
            vFavorImg = (SimpleDraweeView) favorContainer.findViewById(R.id.topic_list_item_card_cell_img);
            vDisfavorImg = (SimpleDraweeView) disfavorContainer.findViewById(R.id.topic_list_item_card_cell_img);
            vFavorAction = (AHImageView) favorContainer.findViewById(R.id.topic_list_item_card_cell_like);
            vDisfavorAction = (AHImageView) disfavorContainer.findViewById(R.id.topic_list_item_card_cell_like);
            vContractView = (ProgressPkView) v.findViewById(R.id.topic_list_item_card_contract);
            vContractInfoLeft = (TextView) v
                    .findViewById(R.id.topic_list_item_card_contract_lay_left);
            vContractInfoRight = (TextView) v
                    .findViewById(R.id.topic_list_item_card_contract_lay_right);
            vFavorAction
                    .setImageResource(R.drawable.topic_favor_selector);
            vDisfavorAction
                    .setImageResource(R.drawable.topic_disfavor_selector);
            vVS = (TextView) v.findViewById(R.id.tv_vs);

            // Integer.toHexString turns the ARGB int into hex digits, so an opaque 0xFF333333
            // becomes "#ff333333", the string form passed to setProgressColor.
            String colorLeft = "#"+Integer.toHexString(ContextCompat.getColor(mContext, R.color.textcolor34));
            String colorRight = "#"+Integer.toHexString(ContextCompat.getColor(mContext, R.color.c_a3));
            vContractView.setProgressColor(colorLeft, colorRight);

            // Both images get rounded top corners, a default placeholder and failure image, and a
            // fixed 4:3 shape.
            setRatio(vFavorImg);
            setRatio(vDisfavorImg);
        }

        /**
         * Skips the update when the text is unchanged. Otherwise it sets the text and drops any
         * height that setMode pinned, so new, shorter text is not left in a tall box.
         */
        public void setPKText(android.widget.TextView tv, String str) {
            if (tv != null) {
                CharSequence text = tv.getText();
                boolean flag = TextUtils.isEmpty(text);
                if (flag || !(text.equals(str))) {
                    tv.setText(str);
                    resetTextViewHeight(tv);
                }
            }
        }

        /**
         * 根据View重置textView高度
         */
        private void resetTextViewHeight(View v) {
            if (v == null)
                return;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp == null)
                return;
            // WRAP_CONTENT undoes the fixed pixel height that setMode may have written into these
            // same LayoutParams.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.requestLayout();
        }
        private void setRatio(SimpleDraweeView simpleDraweeView){
            if (simpleDraweeView.getHierarchy() != null) {
                float cornerRadii = ScreenUtils.dpToPx(simpleDraweeView.getContext(), 3);
                // The arguments run top-left, top-right, bottom-right, bottom-left, so only the
                // top two corners are rounded by 3dp.
                RoundingParams roundingParams = RoundingParams.fromCornersRadii(cornerRadii, cornerRadii, 0, 0);
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                simpleDraweeView.getHierarchy().setPlaceholderImage(R.drawable.logo_default_small);
                simpleDraweeView.getHierarchy().setFailureImage(R.drawable.logo_default_small);
            }
            if(simpleDraweeView!=null) {
                // The ratio is width over height, so a 300px-wide image is laid out 225px tall.
                simpleDraweeView.setAspectRatio(1.3333334f);
            }

        }
        /**
         * Hides the action icons, the bar and both labels; showView skips any of them that is
         * missing from the layout.
         */
        public void resetShowState() {
            showView(vFavorAction, false);
            showView(vDisfavorAction, false);
            showView(vContractView, false);
            showView(vContractInfoLeft, false);
            showView(vContractInfoRight, false);
        }

        /**
         * Works on the holder passed in rather than on this, and does nothing unless the entity is
         * an ArticleTopicEntity.
         */
        public void invalidTopicPkCardView(TopicContractCardViewHolder mtopicContractCardViewHolder, BaseNewsEntity entity) {
            if (entity instanceof ArticleTopicEntity) {
                ArticleTopicEntity topicEntity = (ArticleTopicEntity) entity;
                mtopicContractCardViewHolder.vDisfavorAction.setVisibility(View.GONE);
                mtopicContractCardViewHolder.vFavorAction.setVisibility(View.GONE);
                mtopicContractCardViewHolder.vContractView.setVisibility(View.VISIBLE);
                mtopicContractCardViewHolder.vContractInfoLeft.setVisibility(View.VISIBLE);
                mtopicContractCardViewHolder.vContractInfoRight.setVisibility(View.VISIBLE);
                ProgressPkView progressPkView = mtopicContractCardViewHolder.vContractView;
                progressPkView.setNumber(Integer.valueOf(topicEntity.favorNum), Integer.valueOf(topicEntity.disfavorNum), topicEntity.isProgressDraw);
                // The draw flag is consumed here: it is passed to the bar once and then cleared,
                // so binding the same entity again passes false.
                topicEntity.isProgressDraw = false;
                // If both counts are 0, the two sides are shown even, 50% and 50%.
                float total = Float.valueOf(topicEntity.favorNum) + Float.valueOf(topicEntity.disfavorNum);
                float favorPercent = total > 0 ? Float.valueOf(topicEntity.favorNum) / total : 0.5f;
                // The cast truncates and the disfavor side takes the remainder, so the two labels
                // always add up to 100. For example, 2 favor and 1 disfavor give 0.666…, shown as
                // 66% and 34%.
                int favorPercentInt = (int) (100 * favorPercent);
                int disfavorPercentInt = 100 - favorPercentInt;
                // With 3 favor and 1 disfavor, the left label reads "3(75%)" and the right label
                // reads "1(25%)".
                String favorNum = formatPkNum(Long.valueOf(topicEntity.favorNum)) + "(" + favorPercentInt + "%)";
                String disfavorNum = formatPkNum(Long.valueOf(topicEntity.disfavorNum)) + "(" + disfavorPercentInt + "%)";
                mtopicContractCardViewHolder.vContractInfoLeft.setText(favorNum);
                mtopicContractCardViewHolder.vContractInfoRight.setText(disfavorNum);
            }

        }

        private String formatPkNum(long num) {
            String numStr = "0";
            // Counts under 10000 are shown as plain digits; larger ones are handed to NumberDigit
            // with the arguments 1, 万 and 10000.
            if (num < 10000) {
                numStr = String.valueOf(num);
            } else {
                numStr = NumberDigit.numConvertFormat(num, 1, "万", 10000.0f);
            }
            return numStr;
        }

        public void showView(View v, boolean isShow) {
            if (v != null) {
                v.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * isText chooses what the VS label is centred against: the text cells, or the favor image.
         */
        public void setMode(final boolean isText) {
            if(holderView != null) {
                // Deferred by 10 ms so both cells have been measured; before layout, getHeight
                // returns 0 and every height read here would be 0.
                holderView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vFavorText != null && vDisfavorText != null) {
                            int favorH = vFavorText.getHeight();
                            int disfavorH = vDisfavorText.getHeight();
                            if (favorH < disfavorH) {//取较大的文本控件高度，重置另一个
                                ViewGroup.LayoutParams lp = vFavorText.getLayoutParams();
                                lp.height = disfavorH;
                                vFavorText.requestLayout();
                            } else if (favorH > disfavorH) {
                                ViewGroup.LayoutParams lp = vDisfavorText.getLayoutParams();
                                lp.height = favorH;
                                vDisfavorText.requestLayout();
                            }
                        }

                        if (vVS != null && vFavorText != null && vFavorImg != null) {
                            ViewGroup.LayoutParams lp2 = vVS.getLayoutParams();
                            // The margin is changed only when VS sits in a LinearLayout; other
                            // parent types are left alone.
                            if (lp2 instanceof LinearLayout.LayoutParams) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lp2;
                                if (isText) {
                                    // Centres VS on the cell: a 120px text view and a 40px label
                                    // give a top margin of 60 − 20 = 40px.
                                    lp.topMargin = vFavorText.getHeight() / 2 - vVS.getHeight() / 2;
                                } else {
                                    lp.topMargin = vFavorImg.getHeight() / 2 - vVS.getHeight() / 2;
                                }
                                vVS.requestLayout();
                            }
                        }
                    }
                }, 10);
            }
        }
    }
}

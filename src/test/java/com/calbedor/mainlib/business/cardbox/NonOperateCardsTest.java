/*
 * Builds the feed's non-operate cards inside a bare Robolectric activity and drives them through
 * their holders. Setters and getters bind text, resetAllViewState clears a holder before it is
 * reused, and invalidateCardView applies what was set. One test checks binding and visibility on
 * three card types. Another checks that a reused article card drops an expand listener left from
 * its earlier bind, and the last lays a card out and measures its side margins in window
 * coordinates.
 */
package com.calbedor.mainlib.business.cardbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The cards a feed builds and binds: each card keeps one holder, and the holder's getters show the
 * parts the feed fills while the rest stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class NonOperateCardsTest {

    @Test
    public void feedCardsBindTitleImagesAndFooter() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();

        ArticleCardView article = new ArticleCardView(feed);
        ArticleCardView.ArticleCardViewHolder holder = article.getViewHolder();
        // A second call must return the same holder, since the tests bind through it and expect
        // the card to show that state.
        assertSame(holder, article.getViewHolder());
        holder.setArticleTitle("新车到店");
        holder.getThumbPic().setImageUrl("");
        assertEquals("新车到店", holder.getArticleTitle().getText().toString());

        MultiImageCardView pictures = new MultiImageCardView(feed);
        MultiImageCardView.MultiImageCardViewHolder multi = pictures.getViewHolder();
        // Resetting first, as a reused card would be, means only the parts set below should become
        // visible.
        multi.resetAllViewState();
        multi.getTitle().setText("图说");
        multi.getCommentCount().setText("12评论");
        multi.setImageRatio(3f / 4);
        assertEquals(View.VISIBLE, multi.getTitle().getVisibility());
        assertEquals(View.VISIBLE, multi.getCommentCount().getVisibility());
        // The third placeholder was never set, so after the reset it must stay GONE.
        assertEquals(View.GONE, multi.getTextView(com.calbedor.mainlib.R.id.tv_cardbox_placeholder3).getVisibility());

        TextSimpleCardView text = new TextSimpleCardView(feed);
        assertNotNull(text.getViewHolder().getTitle());
        ((ViewGroup) feed.findViewById(android.R.id.content)).addView(article);
    }

    @Test
    public void aReusedArticleCardLeavesTheTapOnItsTimeToTheCard() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleCardView.ArticleCardViewHolder holder = new ArticleCardView(feed).getViewHolder();
        final int[] extendClicks = {0};
        // The first bind makes the card expandable with a click listener, which invalidateCardView
        // then applies.
        holder.resetAllViewState();
        holder.setArticleTitle("可展开的文章");
        holder.setExtendible(true);
        holder.setOnExtendClickListener(new BaseCardViewHolder.OnExtendClickListener() {
            @Override
            public void onClick(View v) {
                extendClicks[0]++;
            }
        });
        holder.invalidateCardView();

        // The list reuses the card for a plain article with its time beside the picture.
        holder.resetAllViewState();
        holder.setArticleTitle("新车到店");
        holder.setMore("3小时前");
        holder.invalidateCardView();
        // The action frame is found from the title's root view, so the lookup covers the whole
        // card.
        View action = holder.getArticleTitle().getRootView().findViewById(com.calbedor.mainlib.R.id.frameLayout_cardbox_article_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        // After the reset, the rebind sets only a title and a time and not setExtendible, so the
        // click must not reach the old listener and the frame must not stay clickable.
        action.performClick();
        assertEquals(0, extendClicks[0]);
        assertFalse(action.isClickable());
    }

    @Test
    public void articleCardKeepsItsSideMarginsOnceItsFooterIsPlaced() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleCardView article = new ArticleCardView(feed);
        ArticleCardView.ArticleCardViewHolder holder = article.getViewHolder();
        holder.setArticleTitle("新车到店");
        holder.invalidateCardView();
        feed.setContentView(article);
        // Idling lets the layout pass place the card, so window locations and widths are real
        // values.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // 15 dp in pixels, rounded: a density of 1.0 gives 15 and a density of 2.0 gives 30.
        int margin = Math.round(15 * feed.getResources().getDisplayMetrics().density);
        int[] card = new int[2];
        int[] title = new int[2];
        int[] thumb = new int[2];
        View thumbLayout = article.findViewById(com.calbedor.mainlib.R.id.business_card_thumb_layout);
        article.getLocationInWindow(card);
        holder.getArticleTitle().getLocationInWindow(title);
        thumbLayout.getLocationInWindow(thumb);
        // The title's left edge sits exactly one margin inside the card's left edge.
        assertEquals(margin, title[0] - card[0]);
        // The card's right edge (card x plus width) minus the thumb layout's right edge (thumb x
        // plus its width) is the right margin.
        assertEquals(margin, card[0] + article.getWidth() - thumb[0] - thumbLayout.getWidth());
    }
}

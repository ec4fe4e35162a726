package com.calbedor.mainlib.business.cardbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.base.CardViewWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.AdvertBannerView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.Card17View;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardWrapper;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.horiscroll.HorizontalScrollCardView;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Operate cards as the feed hands them to the card box: parsed from the feed's JSON, built by
 * CardFactory by card type and bound the way FirstListAdapter does.
 */
@RunWith(RobolectricTestRunner.class)
public class OperateCardsTest {

    private static String card(String type, int items) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < items; i++) {
            data.append(i == 0 ? "" : ",").append("{\"title\":\"项").append(i)
                    .append("\",\"imageurl\":\"http://img.example/").append(i)
                    .append(".png\",\"link\":\"https://m.example/card/").append(i).append("\"}");
        }
        return "{\"cardtype\":\"" + type + "\",\"cardid\":\"c" + type + "\",\"title\":\"卡片" + type
                + "\",\"topblanktype\":1,\"bottomblanktype\":2,\"data\":[" + data + "]}";
    }

    /** The list-row path of FirstListAdapter.getView for an operate card. */
    private static CardViewHolder bindRow(Activity feed, BaseCardEntity ce) {
        int datasize = ce.data == null ? 0 : ce.data.size();
        CardViewWrapper wrapper = (CardViewWrapper) CardFactory.getInstance().getCardView(feed, ce.cardtype, datasize);
        CardViewHolder holder = wrapper.mCardViewHolder;
        CardFactory.getInstance().setParamsForListItem(holder.getCardView(), ce.cardtype);
        View row = holder.getCardView();
        row.setTag(holder);
        holder.bindData(ce);
        ((ViewGroup) feed.findViewById(android.R.id.content)).addView(row);
        return holder;
    }

    @Test
    public void feedCardsAreDrawnByTypeAndItemClicksOpenTheirLinks() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        AHOperateCardBox.init();
        CardFactory factory = CardFactory.getInstance();

        // Icon row (type 1): one visible item per entry, titled from the data.
        CardViewHolder icons = bindRow(feed, factory.parseJsonNode(card("1", 3)));
        assertTrue(icons instanceof HorizontalScrollCardView);
        LinearLayout list = icons.findView(R.id.horizontal_scroll_list);
        int visible = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            visible += list.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(3, visible);
        assertEquals("项0", ((TextView) list.getChildAt(0).findViewById(R.id.business_item_text)).getText().toString());
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(feed).getNextStartedActivity();
        assertEquals(CommBrowserActivity.class.getName(), opened.getComponent().getClassName());

        // Carousel (type 17): five icons a page, so seven entries make two pages.
        CardViewHolder carousel = bindRow(feed, factory.parseJsonNode(card("17", 7)));
        assertTrue(carousel instanceof Card17View);
        ViewPager pager = (ViewPager) ((ViewGroup) carousel.findView(R.id.view_pager_cardseventeen_pager_content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, carousel.findView(R.id.view_pager_cardseventeen_pager_bottom).getVisibility());

        // Focus banner (type 15): the pager loops, so three pictures make five pages and it opens
        // on the first real one.
        CardViewHolder banner = bindRow(feed, factory.parseJsonNode(card("15", 3)));
        ViewPager loop = banner.findView(R.id.vp_id);
        assertEquals(5, loop.getAdapter().getCount());
        assertEquals(1, loop.getCurrentItem());

        // Flex card (type 14): the feed builds the wrapper itself, four across, at most three rows.
        FlexCardWrapper flex = (FlexCardWrapper) factory.getFlexCardView(feed, 3, 4, 2f);
        flex.setCardData(factory.parseJsonNode(card("14", 14)));
        ViewGroup rows = flex.mCardViewHolder.findView(R.id.flex_card_content);
        assertEquals(3, rows.getChildCount());
        assertEquals(4, ((ViewGroup) rows.getChildAt(2)).getChildCount());
    }

    @Test
    public void theFocusBannersPageListenerHearsThePictureShown() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        AdvertBannerView banner = (AdvertBannerView) bindRow(feed, CardFactory.getInstance().parseJsonNode(card("15", 3)));
        List<Integer> selected = new ArrayList<>();
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // auto scroll turns to the second and third pictures, then round to the first
        banner.startScroll();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        }
        banner.stopScroll();
        assertEquals(List.of(1, 2, 0), selected);
    }

    @Test
    public void aReusedFlexCardShowsTheHeaderOfItsNewCard() {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        CardFactory factory = CardFactory.getInstance();
        FlexCardWrapper flex = (FlexCardWrapper) factory.getFlexCardView(feed, 3, 4, 2f);
        // A card with no title and no right button hides its header.
        flex.setCardData(factory.parseJsonNode(card("14", 4).replace("\"卡片14\"", "\"\"")));
        View header = flex.mCardViewHolder.findView(R.id.flex_card_header);
        assertEquals(View.GONE, header.getVisibility());
        // The list hands the same row the next card, which has a title.
        flex.setCardData(factory.parseJsonNode(card("14", 4)));
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void feedEntriesThatAreNotCardsParseToNothing() {
        CardFactory factory = CardFactory.getInstance();
        assertNull(factory.parseJsonNode("{\"title\":\"no type\"}"));
        assertNull(factory.parseJsonNode("not json"));
    }
}

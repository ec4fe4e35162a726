/*
 * Binds card views to link navigation and splits item lists into pages. The click handlers open
 * the link through startScheme and then notify the item and card listeners. startScheme reports
 * the statistics through the CardBoxInterface from CardFactory. It then sends http links and
 * matching plugin paths to that interface's browser; other links go to CardSchemaUtil.turnToDetail
 * for host rewriting. The remaining helpers choose placeholder images by size and normalise the
 * yuan sign.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.common.CardItemViewListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;
import com.calbedor.mainlib.common.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

public class CardBoxUtil {

    /**
     * Static and shared by all callers; startScheme overwrites it before its null checks, so it
     * also records links that are then ignored.
     */
    public static String currentLink = "";

    /**
     * Returns without setting a listener when any argument is missing; the link and statistics are
     * captured once, at binding time.
     */
    public static void addSchemeToView(Context context, View v, String link, Statistics statistics) {
        if (context == null || v == null || TextUtils.isEmpty(link))
            return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScheme(context, link, statistics);
            }
        });
    }

    /**
     * Same as the seven-argument form with no card click listener and card index 0.
     */
    public static void addSchemeToView(Context context, View v, final CardItemData cardItemData, final int index, final CardItemViewListener cardItemViewListener) {
        addSchemeToView(context, v, cardItemData, index, cardItemViewListener, null, 0);
    }

    /**
     * On click the link opens first, then the item listener gets index and the card listener gets
     * cardIndex; an empty link skips navigation but still notifies both listeners.
     */
    public static void addSchemeToView(Context context, View v, final CardItemData cardItemData, final int index, final CardItemViewListener cardItemViewListener, final CardViewHolder.OnCardViewClickListener onCardViewClickListener, final int cardIndex) {
        if (context == null || v == null || cardItemData == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(cardItemData.link)) {
                    startScheme(context, cardItemData.link, cardItemData.statistics);
                }
                if(cardItemViewListener != null){
                    cardItemViewListener.onCardItemClick(index, view, cardItemData);
                }

                if(onCardViewClickListener != null){
                    onCardViewClickListener.onClick(cardIndex);
                }
            }
        });
    }

    /**
     * Both listeners receive the index read from the clicked view's tag, not the index argument,
     * so the tag must hold an Integer or the cast throws.
     */
    public static void addSchemeToView(Context context, View v, final CardItemData cardItemData, final int index, final CardItemViewListener cardItemViewListener, final CardViewHolder.OnCardViewClickListener onCardViewClickListener) {
        if (context == null || v == null || cardItemData == null)
            return;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 点击位置取自控件的tag
                int cardIndex=0;
                if(view.getTag()!=null){
                    cardIndex = (int)view.getTag();
                }
                if (!TextUtils.isEmpty(cardItemData.link)) {
                    startScheme(context, cardItemData.link, cardItemData.statistics);
                }
                if(cardItemViewListener != null){
                    cardItemViewListener.onCardItemClick(cardIndex, view, cardItemData);
                }

                if(onCardViewClickListener != null){
                    onCardViewClickListener.onClick(cardIndex);
                }
            }
        });
    }
    /**
     * 打开scheme
     * @param context
     * @param link
     */
    public static void startScheme(Context context, String link, Statistics statistics) {
        // Setting this before the checks means a null context still updates currentLink.
        currentLink = link;
        if (context == null || TextUtils.isEmpty(link))
            return;

        CardBoxInterface mCardBoxInterface = CardFactory.getInstance().getCardBoxInterface();
        if (null != mCardBoxInterface) {
            // Statistics are posted before navigation and whichever route is taken; with no
            // interface nothing is reported.
            mCardBoxInterface.postPV(statistics);
        }

        String linkScheme = UriUtil.getScheme(link);
        // The startsWith check also accepts https; when no interface is available even http links
        // fall through to the internal rewrite.
        if(!TextUtils.isEmpty(linkScheme) && (linkScheme.startsWith("http") || isRemotePlugin(link)) && null != mCardBoxInterface) {
            mCardBoxInterface.browser(context, link);
        } else {
            // Any exception from the rewrite or activity start is printed and dropped, so a failed
            // click leaves the screen as it was.
            try {
                CardSchemaUtil.turnToDetail(context, link);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Substring match in the link before its query string.
     */
    private static boolean isRemotePlugin(String link) {
        if (!TextUtils.isEmpty(link)) {
            int queryStart = link.indexOf('?');
            String path = queryStart < 0 ? link : link.substring(0, queryStart);
            if (path.contains("ar/main") || path.contains("ar/scan") || path.contains("ar/game")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将一个大的list 按 固定数量进行拆分
     * @param itemDataList
     * @param perPgeShowCount  整数
     */
    public static List<List<CardItemData>> getComplexItemDataList(List<CardItemData> itemDataList, int perPgeShowCount) {
        List<List<CardItemData>> complexItemDataList = new ArrayList();
        // Null or empty input yields an empty list of pages; perPgeShowCount must be positive or
        // the modulo below throws.
        if (itemDataList == null || itemDataList.size() == 0) {
            return complexItemDataList;
        }
        int pageCount;// 页数
        int complexTotalSize = itemDataList.size();// 总条数
        // Rounds up: 7 items at 3 per page gives 7%3=1, so pageCount=3.
        if (complexTotalSize % perPgeShowCount == 0)// 计算页数
            pageCount = complexTotalSize / perPgeShowCount;
        else
            pageCount = complexTotalSize / perPgeShowCount + 1;
        if (1 == pageCount) {
            // A single page is the caller's own list, not a copy.
            complexItemDataList.add(itemDataList);
        } else {
            for (int i = 0; i < pageCount; i++) {
                int startIndex;
                int endIndex;
                if (i == pageCount - 1) { // 最后一页
                    // For 7 items and 3 per page the pages are [0,3), [3,6) and the short last
                    // page [6,7).
                    startIndex = i * perPgeShowCount;
                    endIndex = complexTotalSize;
                } else {
                    startIndex = i * perPgeShowCount;
                    endIndex = (i + 1) * perPgeShowCount;
                }

                // 取得按次取perSize数后剩下的条目
                List<CardItemData> itemDatas = itemDataList.subList(startIndex, endIndex);
                // subList pages are views of itemDataList, so changing that list's size later
                // invalidates them.
                complexItemDataList.add(itemDatas);
            }
        }
        return complexItemDataList;
    }

    /**
     * Same rounding as above; 0 items gives 0 pages and a zero page size throws.
     */
    public static int getPageCount(int complexTotalSize, int perPgeShowCount) {
        int pageCount;// 页数
        if (complexTotalSize % perPgeShowCount == 0)// 计算页数
            pageCount = complexTotalSize / perPgeShowCount;
        else
            pageCount = complexTotalSize / perPgeShowCount + 1;
        return pageCount;
    }

    /**
     * 给控件设置默认图片
     */
    public static void setImageDefault(Context context, ImageView imageView, int width, int height) {
        if(context == null || imageView == null){
            return;
        }
        // The small placeholder is set first, so non-positive sizes keep it.
        imageView.setImageResource(R.drawable.ahcardbox_card_default_small);
        if(width > 0 && height > 0){
            float ratio = (float) width/height;
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Switches to the big placeholder when the width is at least half the screen or the
            // ratio reaches about 16:9, e.g. 800x400 gives ratio 2.0 and the big image.
            if(width >= (screenWidth/2) || ratio>=1.7777778f) {
                imageView.setImageResource(R.drawable.ahcardbox_card_default_big);
            }
        }
    }

    /**
     * "￥" --> "¥"
     * @param price
     */
    public static String changeToRMBSymbol(String price) {
        String replacedPrice = price;
        // Null, empty and whitespace-only strings are returned as given.
        if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(price.trim())) {
            // Fullwidth yen sign, replaced everywhere by the regular yen sign below.
            String a1 = "\uffe5";
            String b1 = "\u00a5";
            replacedPrice = price.replace(a1, b1);
        }
        return replacedPrice;
    }
}

package com.calbedor.main.article.react;

import android.util.SparseIntArray;

/**
 * Gives the React cards of a list their view types: each card type met gets the next free type
 * from startType on, and keeps it; at most maxCount types are handed out, and the card types met
 * after that share the last one.
 */
public class ReactCardTypeController {

    private final int mStartType;
    private final int mMaxCount;
    private final SparseIntArray mCardTypes = new SparseIntArray();

    public ReactCardTypeController(int startType, int maxCount) {
        mStartType = startType;
        mMaxCount = maxCount;
    }

    public int generateCardType(int cardType) {
        int index = mCardTypes.indexOfKey(cardType);
        if (index >= 0) {
            return mCardTypes.valueAt(index);
        }
        int viewType = mStartType + Math.min(mCardTypes.size(), mMaxCount - 1);
        if (mCardTypes.size() < mMaxCount) {
            mCardTypes.put(cardType, viewType);
        }
        return viewType;
    }

    /** The number of view types this controller may hand out. */
    public int getCardTypeCount() {
        return mMaxCount;
    }
}

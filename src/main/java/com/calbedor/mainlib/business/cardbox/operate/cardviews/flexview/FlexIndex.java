/*
 * Immutable pair of a card's list position and an item's order within that card, with value
 * equality so it can serve as a HashMap key.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview;

/**
 * 子项在卡片中的位置：卡片在列表中的位置 + 子项在卡片中的序号；用作红点记录的键
 */
public class FlexIndex {
    private final int mPosition;
    private final int mCIndex;

    public FlexIndex(int position, int cIndex) {
        mPosition = position;
        mCIndex = cIndex;
    }

    public int getCIndex() {
        return mCIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FlexIndex)) {
            return false;
        }
        FlexIndex other = (FlexIndex) o;
        return mPosition == other.mPosition && mCIndex == other.mCIndex;
    }

    @Override
    public int hashCode() {
        // Example: position 2 and item 5 give 67. Equal pairs always hash alike, as the equals
        // contract requires.
        return mPosition * 31 + mCIndex;
    }
}

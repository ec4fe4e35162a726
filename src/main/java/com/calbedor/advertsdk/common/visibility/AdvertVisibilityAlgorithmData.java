package com.calbedor.advertsdk.common.visibility;

/**
 * What the visibility algorithm compares: the ad's rect (in) and the rect of the region that
 * shows it (out), both in screen coordinates.
 */
public class AdvertVisibilityAlgorithmData {

    private RectWrapper mInRect;
    private RectWrapper mOutRect;

    public void setInRect(RectWrapper inRect) {
        mInRect = inRect;
    }

    public RectWrapper getInRect() {
        return mInRect;
    }

    public void setOutRect(RectWrapper outRect) {
        mOutRect = outRect;
    }

    public RectWrapper getOutRect() {
        return mOutRect;
    }

    /** A rect from left/top (inclusive) to right/bottom (exclusive). */
    public static class RectWrapper {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public boolean isEmpty() {
            return left >= right || top >= bottom;
        }

        public long area() {
            return isEmpty() ? 0 : (long) (right - left) * (bottom - top);
        }

        /** True when other (not empty) lies wholly inside this rect. */
        public boolean contains(RectWrapper other) {
            return !isEmpty() && !other.isEmpty() && left <= other.left && top <= other.top
                    && right >= other.right && bottom >= other.bottom;
        }

        /** Writes the intersection of a and b into out (empty when they do not meet). */
        public static void getIntersectRect(RectWrapper a, RectWrapper b, RectWrapper out) {
            out.set(Math.max(a.left, b.left), Math.max(a.top, b.top),
                    Math.min(a.right, b.right), Math.min(a.bottom, b.bottom));
            if (out.isEmpty()) {
                out.set(0, 0, 0, 0);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RectWrapper)) {
                return false;
            }
            RectWrapper r = (RectWrapper) o;
            return left == r.left && top == r.top && right == r.right && bottom == r.bottom;
        }

        @Override
        public int hashCode() {
            return ((left * 31 + top) * 31 + right) * 31 + bottom;
        }
    }
}

package com.calbedor.ahcrashanalysis.tracer;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The last pages the user went through, oldest first, sent with a crash report. It keeps at most
 * MAX_ITEMS entries; older ones drop off.
 */
public class VisitPathQueue {

    static final int MAX_ITEMS = 30;
    private static final VisitPathQueue INSTANCE = new VisitPathQueue();

    private final Deque<String> mItems = new ArrayDeque<String>();

    public static VisitPathQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void putVisitPathItem(String item) {
        if (item == null) {
            return;
        }
        if (mItems.size() >= MAX_ITEMS) {
            mItems.removeFirst();
        }
        mItems.addLast(item);
    }

    /** The entries joined with "->", oldest first; "" when there are none. */
    public synchronized String getVisitPathString() {
        StringBuilder sb = new StringBuilder();
        for (String item : mItems) {
            if (sb.length() > 0) {
                sb.append("->");
            }
            sb.append(item);
        }
        return sb.toString();
    }
}

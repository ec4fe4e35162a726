/*
 * Maps each added presenter to a generated string id and back, in two maps that add and remove
 * keep in step, all under the instance lock. Every caller shares the single instance. A screen
 * keeps the id from getId and later passes it to getPresenter; both maps hold a presenter until
 * remove is called for it.
 */
package com.calbedor.mvp.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the live presenters by id, so a screen recreated after a configuration change gets its
 * presenter back (the id goes in the saved state).
 */
public class PresenterStorage {

    private static final PresenterStorage INSTANCE = new PresenterStorage();

    private final Map<String, AbsBasePresenter> mIdToPresenter = new HashMap<String, AbsBasePresenter>();
    private final Map<AbsBasePresenter, String> mPresenterToId = new HashMap<AbsBasePresenter, String>();
    private int mNextId;

    public static PresenterStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void add(AbsBasePresenter presenter) {
        // Null and already-stored presenters are ignored, so adding one twice keeps its first id.
        if (presenter == null || mPresenterToId.containsKey(presenter)) {
            return;
        }
        // For example, the third presenter added, of class MainPresenter, gets "MainPresenter/3/"
        // followed by the current nanoTime.
        String id = presenter.getClass().getSimpleName() + "/" + (++mNextId) + "/" + System.nanoTime();
        mIdToPresenter.put(id, presenter);
        mPresenterToId.put(presenter, id);
    }

    public synchronized AbsBasePresenter getPresenter(String id) {
        // A null id gives null, as does an id never added or already removed.
        return id == null ? null : mIdToPresenter.get(id);
    }

    public synchronized String getId(AbsBasePresenter presenter) {
        return mPresenterToId.get(presenter);
    }

    public synchronized void remove(AbsBasePresenter presenter) {
        // Removing by presenter yields its id, which then clears the reverse entry; an unknown
        // presenter leaves both maps unchanged.
        String id = mPresenterToId.remove(presenter);
        if (id != null) {
            mIdToPresenter.remove(id);
        }
    }
}

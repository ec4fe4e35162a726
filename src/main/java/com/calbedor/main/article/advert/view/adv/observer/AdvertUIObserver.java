/*
 * Tracks, per activity class name, the current fragment and whether that activity is resumed, plus
 * a map from fragments to their facades. The pager calls setCurrentUI on page change, and the
 * activity calls onResume and onPause. Each call notifies the affected facade through notify,
 * which ignores fragments with no registered facade. A facade registered after its fragment became
 * current is told visible at once if the activity counts as resumed.
 */
package com.calbedor.main.article.advert.view.adv.observer;

import android.support.v4.app.Fragment;

import com.calbedor.main.article.advert.facade.AdvertBaseFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells the ad models which page the user sees: each activity has one current page (setCurrentUI,
 * from the pager adapters); the facade registered for that page is told visible while its
 * activity is resumed, and invisible when another page becomes current or the activity pauses.
 */
public class AdvertUIObserver {

    private static AdvertUIObserver sInstance;

    /**
     * Weak keys let the entry of a fragment that is discarded without unRegisterUI drop out.
     */
    private final Map<Fragment, AdvertBaseFacade> mFacades = new WeakHashMap<>();
    /**
     * Keyed by class name, so two open instances of the same activity class share one entry.
     */
    private final Map<String, Fragment> mCurrentUI = new HashMap<>();
    private final Map<String, Boolean> mResumed = new HashMap<>();

    /**
     * Only this accessor is synchronized; the other methods take no lock.
     */
    public static synchronized AdvertUIObserver getInstance() {
        if (sInstance == null) {
            sInstance = new AdvertUIObserver();
        }
        return sInstance;
    }

    public void registerUI(Fragment fragment, AdvertBaseFacade facade) {
        if (fragment == null || facade == null) {
            return;
        }
        mFacades.put(fragment, facade);
        if (fragment.getActivity() != null) {
            String activity = fragment.getActivity().getClass().getName();
            // Compares by identity: the fragment registered must be the same object that
            // setCurrentUI stored.
            if (mCurrentUI.get(activity) == fragment && isResumed(activity)) {
                facade.visible();
            }
        }
    }

    public void unRegisterUI(Fragment fragment) {
        if (fragment != null) {
            mFacades.remove(fragment);
        }
    }

    public void setCurrentUI(Fragment fragment, String activityName) {
        Fragment old = mCurrentUI.put(activityName, fragment);
        // Setting the same fragment again sends nothing, so its facade is not told visible twice.
        if (old == fragment) {
            return;
        }
        // The old page is told invisible whatever the resume state. If onPause already paused the
        // activity, it hears invisible again.
        notify(old, false);
        if (isResumed(activityName)) {
            notify(fragment, true);
        }
    }

    public void onResume(String activityName) {
        mResumed.put(activityName, true);
        // Sent on every resume, including the first, to whichever page is current.
        notify(mCurrentUI.get(activityName), true);
    }

    public void onPause(String activityName) {
        mResumed.put(activityName, false);
        notify(mCurrentUI.get(activityName), false);
    }

    private boolean isResumed(String activityName) {
        Boolean resumed = mResumed.get(activityName);
        // An activity never reported counts as resumed. For example, setCurrentUI before any
        // onResume makes the page visible at once.
        return resumed == null || resumed;
    }

    private void notify(Fragment fragment, boolean visible) {
        AdvertBaseFacade facade = fragment == null ? null : mFacades.get(fragment);
        if (facade == null) {
            return;
        }
        if (visible) {
            facade.visible();
        } else {
            facade.invisible();
        }
    }
}

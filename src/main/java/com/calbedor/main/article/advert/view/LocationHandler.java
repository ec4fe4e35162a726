/*
 * Wraps a location client that the factory looks up under a key unique to this handler.
 * initLocationClient fetches the client with true, attaches a listener that relays results, and
 * starts a request. locationRelease fetches the same key with false and releases the client.
 * popLocationPrompt keeps at most one switch-city dialog open and reports a positive choice to the
 * listener. Pair initLocationClient with locationRelease, and call dismissLocationPrompt to close
 * an open dialog.
 */
package com.calbedor.main.article.advert.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;

/**
 * Locates the user for a page (the page's own location client), tells the page the result, and
 * asks, when the located city differs from the page's city, whether to switch to it.
 */
public class LocationHandler {

    /**
     * Receives location results and the prompt's positive choice. Every call site checks for a
     * null listener, so one may be absent.
     */
    public interface ILocationListener {
        void onComplete(AHLocation location);

        void onError(AHLocation location);

        /** The user chose to switch to the located city. */
        void onClickOK(int cityId, String cityName);
    }

    private final Activity mActivity;
    private final ILocationListener mListener;
    /**
     * Built from this object's identity hash so that init and release name the same client in the
     * factory.
     */
    private final String mKey;
    private Fragment mFragment;
    private AlertDialog mPrompt;

    public LocationHandler(Activity activity, ILocationListener listener) {
        mActivity = activity;
        mListener = listener;
        mKey = "LocationHandler@" + System.identityHashCode(this);
    }

    /** The fragment the prompt belongs to: it is shown only while the fragment is visible. */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void initLocationClient() {
        IAHMapLocation location = AHMapLocationFactory.getLocationInstance(mKey, true, mActivity);
        // With no client, no request is made and the listener is never called.
        if (location == null) {
            return;
        }
        location.initLocation(new ILocationOKListener() {
            @Override
            public void onComplete(AHLocation location) {
                if (mListener != null) {
                    mListener.onComplete(location);
                }
            }

            @Override
            public void onError(AHLocation location) {
                if (mListener != null) {
                    mListener.onError(location);
                }
            }
        });
        // The relaying listener is attached before the request starts.
        location.locationRequest();
    }

    /** Asks whether to switch from the page's city to the located one. */
    public void popLocationPrompt(String locationCityName, String currentCityName) {
        // Returns without a dialog when the activity is missing or finishing, when no city was
        // located, when the located city equals the page's city (TextUtils.equals, exact match),
        // or when the set fragment is hidden from the user. If no fragment was set, visibility is
        // not checked.
        if (mActivity == null || mActivity.isFinishing() || TextUtils.isEmpty(locationCityName)
                || TextUtils.equals(locationCityName, currentCityName)
                || (mFragment != null && !mFragment.getUserVisibleHint())) {
            return;
        }
        // Closes any earlier prompt first, so two dialogs never stack.
        dismissLocationPrompt();
        mPrompt = new AlertDialog.Builder(mActivity)
                .setMessage(mActivity.getString(R.string.article_location_switch_city, locationCityName))
                .setPositiveButton(R.string.article_location_switch, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // The city reported comes from LocationHelper at click time, not from
                            // the locationCityName shown in the message.
                            mListener.onClickOK(LocationHelper.getInstance().getCurrentCityId(0),
                                    LocationHelper.getInstance().getCurrentCityName());
                        }
                    }
                })
                .setNegativeButton(R.string.article_location_stay, null)
                .show();
    }

    public void dismissLocationPrompt() {
        if (mPrompt != null && mPrompt.isShowing()) {
            mPrompt.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later call never acts on a stale
        // dialog.
        mPrompt = null;
    }

    public void locationRelease() {
        // Looks up the client under the same key as initLocationClient; if none is found, there is
        // nothing to release.
        IAHMapLocation location = AHMapLocationFactory.getLocationInstance(mKey, false, mActivity);
        if (location != null) {
            location.locationRelease();
        }
    }
}

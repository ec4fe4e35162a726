package com.calbedor.framework.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbedor.framework.core.Globals;
import com.calbedor.framework.tools.L;

/**
 * Makes the fragment a scheme names ("autohomefragment://car/seriesannotation"). The module that
 * serves a scheme declares it in the manifest's application meta-data: the scheme without its
 * query as the name, the fragment's class as the value. Null when no module serves the scheme.
 */
public class FragmentFactory {

    public static Fragment createFragment(String scheme, Bundle args) {
        Context context = Globals.getApplication();
        if (context == null || scheme == null) {
            return null;
        }
        Uri uri = Uri.parse(scheme);
        String key = uri.getScheme() + "://" + uri.getAuthority() + (uri.getPath() == null ? "" : uri.getPath());
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String className = info.metaData == null ? null : info.metaData.getString(key);
            if (className == null) {
                L.w("FragmentFactory: no fragment for " + key);
                return null;
            }
            Fragment fragment = (Fragment) Globals.getClassLoader().loadClass(className).newInstance();
            if (args != null) {
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            L.e("FragmentFactory: can't create " + key + ": " + e);
            return null;
        }
    }
}

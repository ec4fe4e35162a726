/*
 * Contracts between adapter and wrappers: Wrapper returns or builds a page fragment, Callback
 * receives a build result and success flag, View creates plugin fragments and loading dialogs.
 */
package com.calbedor.main.article.adapter.first;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;

public interface FragmentContract {

    interface Wrapper {

        Fragment obtain();

        Fragment create();

        void create(Callback callback);
    }

    interface Callback {
        void onCallback(boolean success, Fragment fragment);
    }

    interface View {
        Fragment createPluginFragment(String scheme, Bundle args);

        AHCustomProgressDialog showLoading(String msg);

    }
}

/*
 * Builds and caches one page fragment for a tab value of type T, choosing a plugin page, a React
 * Native page, a browser page or a subclass default. The subclass checks return a scheme string
 * when their kind applies, and they are tried in that fixed order; the first non-empty string
 * wins. create() builds synchronously. create(Callback) builds plugin pages asynchronously through
 * PluginFragmentGenerator behind a non-cancelable loading dialog, and answers at once for the
 * other kinds. A built fragment is kept and returned by obtain() and by every later create call.
 */
package com.calbedor.main.article.adapter.first;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commonlib.tools.DES3Utils;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.location.LocationHelper;

import java.util.Set;

public abstract class BaseFragmentWrapper<T> implements FragmentContract.Wrapper {

    private FragmentContract.View mView;
    private T mT;
    private Fragment mFragment;
    private AHCustomProgressDialog vProgressDialog;
    /**
     * True while create(Callback) runs and, for plugin pages, until the generator's callback
     * arrives; calls made meanwhile return without ever invoking their own callback.
     */
    private volatile boolean isCreating = false;

    public BaseFragmentWrapper(FragmentContract.View view, T t) {
        mView = view;
        mT = t;
    }

    public Fragment obtain() {
        return mFragment;
    }

    /**
     * A null result is not cached, so the next call tries to build again.
     */
    public Fragment create() {
        if (mFragment != null) {
            return mFragment;
        }
        String scheme = null;
        // The assignment inside each condition keeps the scheme of the branch that matched, for
        // use by the matching builder.
        if (!TextUtils.isEmpty(scheme = isPluginFragment(mT))) {
            mFragment = createPluginFragmentSync(mView, scheme);
        } else if (!TextUtils.isEmpty(scheme = isRNFragment(mT))) {
            mFragment = createRNFragment(scheme);
        } else if (!TextUtils.isEmpty(scheme = isH5Fragment(mT))) {
            mFragment = createH5Fragment(scheme);
        } else {
            mFragment = createDefaultFragment(mT);
        }
        return mFragment;
    }

    /**
     * The success flag passed to the callback is simply whether a fragment came back.
     */
    public void create(final FragmentContract.Callback callback) {
        if (isCreating) {
            return;
        }
        isCreating = true;
        // A null callback resets the flag and builds nothing.
        if (callback == null) {
            isCreating = false;
            return;
        }
        if (mFragment != null) {
            callback.onCallback(true, mFragment);
            isCreating = false;
            return;
        }
        String scheme = null;
        if (!TextUtils.isEmpty(scheme = isPluginFragment(mT))) {
            createPluginFragmentAsync(mView, scheme, new FragmentContract.Callback() {
                @Override
                public void onCallback(boolean success, Fragment fragment) {
                    hideLoading();
                    if (fragment != null) {
                        // A new plugin page starts with a false visible hint; the callback's
                        // receiver decides when to show it.
                        fragment.setUserVisibleHint(false);
                    }
                    // mFragment is set before the callback runs and isCreating is cleared after
                    // it, so the callback sees the cached fragment, and a create call made from
                    // inside it returns early.
                    mFragment = fragment;
                    callback.onCallback(success, fragment);
                    isCreating = false;
                }
            });
            // isCreating stays set here; the callback above clears it when the generator answers.
            return;
        } else if (!TextUtils.isEmpty(scheme = isRNFragment(mT))) {
            mFragment = createRNFragment(scheme);
            callback.onCallback(mFragment == null ? false : true, mFragment);
        } else if (!TextUtils.isEmpty(scheme = isH5Fragment(mT))) {
            mFragment = createH5Fragment(scheme);
            callback.onCallback(mFragment == null ? false : true, mFragment);
        } else {
            mFragment = createDefaultFragment(mT);
            callback.onCallback(mFragment == null ? false : true, mFragment);
        }
        isCreating = false;
    }

    protected abstract String isPluginFragment(T t);

    protected abstract String isRNFragment(T t);

    protected abstract String isH5Fragment(T t);

    protected abstract Fragment createDefaultFragment(T t);

    private Fragment createPluginFragmentSync(FragmentContract.View view, String scheme) {
        Fragment fragment = null;
        if (view == null || TextUtils.isEmpty(scheme)) {
            return fragment;
        }
        String tempScheme = removeSchemeQueryParameters(scheme);
        Bundle args = null;
        try {
            // A parse failure leaves args null instead of stopping the build.
            args = getNativeFragmentArgs(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment = view.createPluginFragment(tempScheme, args);
        return fragment;
    }

    private void createPluginFragmentAsync(FragmentContract.View view, String scheme, FragmentContract.Callback callback) {
        if (callback == null) {
            return;
        }
        if (view == null || TextUtils.isEmpty(scheme)) {
            callback.onCallback(false, null);
            return;
        }
        // Shown here and hidden in the wrapping callback in create(Callback).
        showLoading();
        PluginFragmentGenerator.CreateParams params = new PluginFragmentGenerator.CreateParams();
        params.view = view;
        params.callback = callback;
        params.scheme = removeSchemeQueryParameters(scheme);
        try {
            params.args = getNativeFragmentArgs(scheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PluginFragmentGenerator.getInstance().createPluginFragmentAsync(params);
    }

    /**
     * 移除scheme中的模块化参数
     */
    private static String removeSchemeQueryParameters(String scheme) {
        // Cuts at the first '?', so anything after it, including a '#' part, is dropped; null or
        // empty input gives "".
        if (TextUtils.isEmpty(scheme)) {
            scheme = "";
        } else {
            int firstIndex = scheme.indexOf("?");
            if (firstIndex != -1) {
                scheme = scheme.substring(0, firstIndex);
            }
        }
        return scheme;
    }


    /**
     * 获取模块化扩展参数
     */
    private static Bundle getNativeFragmentArgs(String scheme) {
        // Each query name becomes a string entry. For a repeated name, Uri.getQueryParameter gives
        // only the first value. Uri.getQueryParameterNames throws for non-hierarchical URIs, and
        // callers catch exceptions from this method.
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(scheme)) {
            return bundle;
        }
        Uri uri = Uri.parse(scheme);
        Set<String> queryNames = uri.getQueryParameterNames();
        if (queryNames != null && queryNames.size() > 0) {
            for (String queryName : queryNames) {
                String queryValue = uri.getQueryParameter(queryName);
                bundle.putString(queryName, queryValue);
            }
        }
        return bundle;
    }

    /**
     * 创建RN Fragment
     */
    private AHCommRNFragment createRNFragment(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        // A failure while reading arguments still returns the fragment, just without arguments.
        AHCommRNFragment fragment = new AHCommRNFragment();
        try {
            Bundle args = getRnFragmentArgs(scheme);
            if (args != null) {
                fragment.setArguments(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * 获取模块化拓展参数
     */
    private static Bundle getRnFragmentArgs(String scheme) {
        Bundle bundle = new Bundle();
        if (TextUtils.isEmpty(scheme)) {
            return bundle;
        }
        Uri uri = Uri.parse(scheme);
        String subUrl = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(subUrl)) {
            return bundle;
        }
        Uri subUri = Uri.parse(subUrl);
        bundle.putString("module", subUri.getHost()); // RN主工程名称
        String path = subUri.getPath();
        if (!TextUtils.isEmpty(path)) {
            // "/banner" splits into "" and "banner"; a deeper path such as "/a/b" gives three
            // items, so no component is set.
            String[] pathItems = path.split("/");
            if (pathItems.length == 2) { // 例如：/banner 中的 banner
                bundle.putString("component", pathItems[1]);
            }
        }
        Set<String> queryNames = subUri.getQueryParameterNames();
        // launchOptions exist only when the nested URL has a query. Query keys are put after the
        // two fixed flags, so a key named hideStatusBar replaces the int with a string.
        if (queryNames.size() > 0) {
            Bundle launchOptions = new Bundle(); // 拓展参数
            launchOptions.putInt("hideStatusBar", 0);
            launchOptions.putInt("hideNavigation", 1);
            for (String queryName : queryNames) {
                String queryValue = subUri.getQueryParameter(queryName);
                launchOptions.putString(queryName, queryValue);
            }
            bundle.putBundle("launchOptions", launchOptions);
        }
        return bundle;
    }

    private CommonBrowserFragment createH5Fragment(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        CommonBrowserFragment fragment = new CommonBrowserFragment();
        // City and province are read from LocationHelper once, when the page is built.
        fragment.setmCurrentCityId(LocationHelper.getInstance().getCurrentCityId())
                .setmCurrentProvinceId(LocationHelper.getInstance().getCurrentProvinceId())
                .setmCurrentCityName(LocationHelper.getInstance().getCurrentCityName());
        // Encrypts with DES3Utils and Base64-encodes without line breaks. It then maps '+' to '-'
        // and '/' to '_' and drops '=' padding; a null encryption result yields "".
        fragment.setSecretImpl(new CommonBrowserFragment.SecretInterface() {
            @Override
            public String secret(String originValue) {
                byte[] originValuebt = DES3Utils.encryptMode(originValue.getBytes());
                String mSecretStr = "";
                if (originValuebt != null) {
                    mSecretStr = Base64.encodeToString(originValuebt, Base64.NO_WRAP);
                    if (!TextUtils.isEmpty(mSecretStr)) {
                        mSecretStr = mSecretStr.replace("+", "-")
                                .replace("/", "_")
                                .replace("=", "");
                    }
                }
                return mSecretStr;
            }
        });
        // The page URL is the scheme's "url" query value; when it is absent, setLoadUrl gets null.
        String loadUrl = Uri.parse(scheme).getQueryParameter("url");
        fragment.setLoadUrl(loadUrl);
        return fragment;
    }

    /**
     * The dialog is made once through the view, then reused and reshown on later plugin loads. It
     * can't be cancelled by back or an outside touch; without a view nothing is shown.
     */
    private void showLoading() {
        if (mView != null) {
            if (vProgressDialog == null) {
                vProgressDialog = mView.showLoading("正在加载...");
                vProgressDialog.setCancelable(false);
                vProgressDialog.setCanceledOnTouchOutside(false);
            } else if (!vProgressDialog.isShowing()) {
                vProgressDialog.show();
            }
        }
    }

    private void hideLoading() {
        if (vProgressDialog != null && vProgressDialog.isShowing()) {
            vProgressDialog.dismiss();
        }
    }

}

/*
 * Turns a tab entity into a Fragment of one of three kinds: a React Native fragment, a native list
 * fragment, or a plugin fragment built asynchronously. create(callback) picks the route and caches
 * the result in mFragment. A cached fragment is reported at once. RN entities get arguments parsed
 * from the nested url query of the entity's scheme. An empty plugin scheme leads to the native
 * fragment. Otherwise a non-cancelable loading dialog stays up while PluginFragmentGenerator
 * builds the fragment, and the wrapping callback hides it, caches the result and passes it on.
 * isCreating is true only while that plugin load is pending, and a create call made in that window
 * does nothing.
 */
package com.calbedor.main.article.adapter.first;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.main.article.fragment.ListFragmentManager;
import com.calbedor.main.article.fragment.OriginalListFragment;
import com.calbedor.main.article.navigation.NavHelper;
import com.calbedor.main.article.navigation.bean.TabEntity;
import com.calbedor.main.article.react.DynamicBarStatusUpdater;
import com.calbedor.mainlib.business.reactnative.base.AHCommRNFragment;

import java.util.Set;

/**
 * 以 {@link com.calbedor.main.article.navigation.bean.TabEntity} 为实参创建对应的 Fragment（RN、原生或插件），
 * 并通过回调通知监听者
 */
public class FragmentWrapper implements FragmentContract.Wrapper {

    /** 当前 Fragment 是否创建中 **/
    private volatile boolean isCreating = false;

    /**
     * 用以创建插件 Fragment 及展示 loading
     */
    private FragmentContract.View mView;

    /**
     * Holds the result of the last finished create; it stays null after a plugin load that
     * returned null, so the next create call tries again.
     */
    private Fragment mFragment;

    /**
     * Fragment 加载过程中展示的 loading
     */
    private AHCustomProgressDialog vProgressDialog;

    /**
     * 表示对应的 Entity
     */
    private TabEntity mEntity;

    /**
     * Only stores the view and entity; nothing is built until create(callback) runs.
     */
    public FragmentWrapper(FragmentContract.View view, TabEntity TabEntity) {
        mView = view;
        mEntity = TabEntity;
    }

    @Override
    public Fragment obtain() {
        return mFragment;
    }

    @Override
    public Fragment create() {
        return null;
    }

    /**
     *  加载 Fragment，结果将通过 {@link FragmentContract.Callback} 传回
     *
     * @param callback          加载结果回调
     */
    @Override
    public void create(FragmentContract.Callback callback) {
        // While a plugin load is pending the request is dropped and this callback is never called.
        if (isCreating) {
            // 创建中，不重复创建
        }
        else if (callback == null) {
            isCreating = false;
        }
        // 如果已经加载过了，返回
        else if (mFragment != null) {
            // A cached fragment is reported as success without rebuilding, so every later call
            // gets the same instance.
            callback.onCallback(true, mFragment);

            isCreating = false;
        }
        else {
            String scheme = ListFragmentManager.isCreateFragmentFromPlugin(mEntity); // 插件 Fragment 的 scheme，为空则加载原生 Fragment

            // 需要时优先使用 entity.scheme
            if (NavHelper.isCreateWithScheme(mEntity))
                scheme = mEntity.scheme;

            // The RN check comes before the scheme test, so an RN entity never takes the plugin
            // route, even with a non-empty scheme.
            if (NavHelper.isRN(mEntity)) {
                mFragment = createRNFragment(mEntity);

                // 这时把 mEntity.moduleName 传到 DynamicBarStatusUpdater 中
                addRNModuleNameToDynamicBarStatusUpdater(mEntity.moduleName);

                // This path is synchronous, so the callback has already run when create returns
                // and isCreating is never set.
                callback.onCallback(mFragment != null, mFragment);

                isCreating = false;
            }
            // 加载原生 Fragment
            else if (TextUtils.isEmpty(scheme)) {
                mFragment = createOriginalFragment(mEntity);

                callback.onCallback(mFragment != null, mFragment);

                isCreating = false;
            }
            // 加载插件 Fragment
            else {
                // Set before the async call so that create calls arriving before the plugin
                // callback fires are ignored.
                isCreating = true;
                showLoading();

                // The wrapping callback hides the dialog and caches the result before forwarding
                // it; isCreating is cleared only after the caller's callback returns.
                createPluginFragmentAsync(mView, scheme, new FragmentContract.Callback() {
                    @Override
                    public void onCallback(boolean createSuccess, Fragment fragment) {
                        hideLoading();

                        if (fragment != null) {
                            // Plugin fragments start with the user-visible hint off, the same as
                            // native ones in createOriginalFragment.
                            fragment.setUserVisibleHint(false);
                        }

                        // 缓存 fragment 对象
                        mFragment = fragment;

                        callback.onCallback(createSuccess, fragment);

                        isCreating = false;
                    }
                });
            }
        }
    }


    /**
     * 添加 RN 的模块名
     * @param moduleName            模块名称列表，用逗号分割
     */
    private void addRNModuleNameToDynamicBarStatusUpdater(String moduleName) {
        if (TextUtils.isEmpty(moduleName))
            return;

        // For "a,b" both "a" and "b" are registered; split keeps spaces, so "a, b" registers " b"
        // with its leading space.
        String[] moduleNames = moduleName.split(",");
        for (String name : moduleNames) {
            DynamicBarStatusUpdater.getInstance().addRNModuleName(name);
        }
    }

    /**
     * 加载 RN Fragment
     * @param entity 导航栏 item 实体
     */
    public static AHCommRNFragment createRNFragment(TabEntity entity) {
        // A null entity gives null. Any other entity always gets a fragment, and arguments are
        // attached only when parsing does not throw.
        if (entity == null)
            return null;

        AHCommRNFragment fragment = new AHCommRNFragment();

        try {
            Bundle args = getRnFragmentArgs(entity.scheme);

            if (args != null)
                fragment.setArguments(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * 解析 RN 的参数
     * @param scheme            schema 地址
     * @return                  返回含所有 RN 信息的 Bundle。异常情况下，可能返回空的 Bundle
     */
    private static Bundle getRnFragmentArgs(String scheme) throws Exception {
        // Example: a url parameter that decodes to host mod, path /comp and query a=1 gives module
        // "mod", component "comp" and launchOptions holding hideStatusBar 0, hideNavigation 1 and
        // a="1".
        Bundle args = new Bundle();

        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);

            if (uri != null) {
                // url= 后面的内容
                String subUrl = uri.getQueryParameter("url");

                if (!TextUtils.isEmpty(subUrl)) {
                    Uri subUri = Uri.parse(subUrl);

                    args.putString("module", subUri.getHost());

                    String path = subUri.getPath();

                    if (!TextUtils.isEmpty(path)) {
                        String[] pathItems = path.split("/");

                        // Only a single-segment path sets component: "/comp" splits into "" and
                        // "comp", while "/a/b" gives three items and sets nothing.
                        if (pathItems.length == 2) {
                            args.putString("component", pathItems[1]);
                        }
                    }

                    Set<String> queryNames = subUri.getQueryParameterNames();

                    // With no query parameters no launchOptions bundle is attached, so the two
                    // defaults are absent as well.
                    if (queryNames.size() > 0) {
                        Bundle launchOptions = new Bundle();

                        // The defaults are put before the loop, so a query parameter of the same
                        // name replaces them with a string value.
                        launchOptions.putInt("hideStatusBar", 0);
                        launchOptions.putInt("hideNavigation", 1);

                        for (String queryName : queryNames) {
                            String queryValue = subUri.getQueryParameter(queryName);
                            launchOptions.putString(queryName, queryValue);
                        }

                        args.putBundle("launchOptions", launchOptions);
                    }
                }
            }
        }

        return args;
    }

    /**
     * Copies each query parameter of the scheme into a string Bundle; a null or empty scheme gives
     * an empty Bundle, and a repeated name keeps its first value.
     */
    public static Bundle getNativeFragmentArgs(String scheme) throws Exception {
        Bundle args = new Bundle();

        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);

            if (uri != null) {
                Set<String> queryNames = uri.getQueryParameterNames();

                if (queryNames != null && queryNames.size() > 0) {
                    for (String queryName : queryNames) {
                        String queryValue = uri.getQueryParameter(queryName);
                        args.putString(queryName, queryValue);
                    }
                }
            }
        }

        return args;
    }

    private Fragment createOriginalFragment(TabEntity entity) {
        if (entity == null)
            return null;

        // For an OriginalListFragment the flag is added only to arguments that already exist; no
        // new Bundle is created.
        Fragment fragment = ListFragmentManager.getInstance().generateFragment(entity);

        if (fragment instanceof OriginalListFragment) {
            Bundle bundle = fragment.getArguments();
            if (bundle != null) {
                bundle.putBoolean("showHotTopicFromArticleHome", true);
            }
        }

        if (fragment != null)
            fragment.setUserVisibleHint(false);

        return fragment;
    }

    /**
     * 异步创建 Fragment
     * @param view              将创建的 Fragment 放入其中
     * @param scheme            插件 fragment 的 scheme
     * @param callback          通过回调获取 Fragment
     */
    private void createPluginFragmentAsync(FragmentContract.View view, String scheme, FragmentContract.Callback callback) {
        // A null callback returns silently. A missing view or scheme reports failure right away,
        // so the wrapping callback still hides the dialog and clears isCreating.
        if (callback == null)
            return;
        if (view == null || TextUtils.isEmpty(scheme)) {
            callback.onCallback(false, null);
            return;
        }

        PluginFragmentGenerator.CreateParams params = new PluginFragmentGenerator.CreateParams();

        params.view         = view;
        params.scheme       = scheme;
        params.callback = callback;

        // type 为 2 且 value 为 400
        if (mEntity != null && mEntity.type == 2 && mEntity.value.equals("400")) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 1003);
            params.args = bundle;
        }
        // 服务
        else if (ListFragmentManager.isServiceTab(mEntity)) {
            Bundle bundle = new Bundle();
            bundle.putInt("inside", 1);
            params.args = bundle;
        }
        // 其它
        else {
            // The query is read from the unstripped scheme, so a scheme with query id=5 becomes
            // its part before '?' plus an args entry id="5".
            params.scheme = removeSchemeQueryParameters(scheme);
            try {
                params.args = getNativeFragmentArgs(scheme);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PluginFragmentGenerator.getInstance().createPluginFragmentAsync(params);
    }

    /**
     * 对于插件 Fragment，需要去掉 scheme 中第一个问号及其后的内容
     */
    public static String removeSchemeQueryParameters(String scheme) {
        // Null or empty input gives "" rather than null; a scheme without '?' comes back
        // unchanged.
        if (TextUtils.isEmpty(scheme)) {
            scheme = "";
        } else {
            final int index = scheme.indexOf("?");
            if (index != -1)
                scheme = scheme.substring(0, index);
        }
        return scheme;
    }

    private void showLoading() {
        if (mView == null)
            return;

        // The dialog is created once and reused, and later calls only re-show it if hidden; it
        // cannot be dismissed by the user, so only hideLoading closes it.
        if (vProgressDialog == null) {
            vProgressDialog = mView.showLoading("正在加载...");
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        } else if (!vProgressDialog.isShowing()) {
            vProgressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    private void hideLoading() {
        if (vProgressDialog != null && vProgressDialog.isShowing())
            vProgressDialog.dismiss();
    }
}

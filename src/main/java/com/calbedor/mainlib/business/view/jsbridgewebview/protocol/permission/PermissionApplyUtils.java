/*
 * Decides whether a web page may use an Android permission by combining the system's runtime grant
 * state with two caches: a per-page grant list stored through PermissionSPUtils as a comma-joined
 * string, and an in-memory refusal list held by the singleton. handlePermission is the entry
 * point. It first returns a remembered refusal, then a system denial, then a cached grant.
 * Otherwise it either launches PermissionApplyActivity with a host-based prompt title or reports
 * the plain system state. The privacy-statement flag makes both caches use the single
 * allPermission entry, and the flag is frozen from the first handlePermission call until
 * resetCache.
 */
package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

public class PermissionApplyUtils {
    public static String TAG = "PermissionApplyUtils";

    /**
     * 应用权限
     * 对于用户同意跟拒绝的时候才进行缓存，用户同意跟拒绝前需要询问客户是否授权
     */

    private static final String ALL_PERMISSION = "allPermission";

    //是否是隐私声明
    private boolean IsPrivacyStatement = false;
    //是否进入隐私协议流程
    private boolean isCallPrivacyProtocol = false;
    //用户拒绝过的权限列表，用于终止继续拉起用户权限
    public ArrayList<String> PermissionRefusesList = new ArrayList<>();

    /**
     * hasPermission(检查权限)
     *
     * @param permissions 权限名称，比如：Manifest.permission.CAMERA
     * @return 返回值; true：表示已获得授权 false：表示未获得授权
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        boolean result = false;
        // An empty argument list counts as not granted, even though the loop below would leave
        // true.
        if (permissions.length == 0) {
            return result;
        }
        result = true;
        for (String per : permissions) {
            int hasPer = PermissionChecker.checkSelfPermission(context, per);
            // Each check overwrites result and the loop stops at the first miss, so true means
            // every permission is granted; for example, CAMERA granted and RECORD_AUDIO denied
            // gives false.
            result = hasPer == PermissionChecker.PERMISSION_GRANTED;
            if (!result) {
                break;
            }
        }
        return result;
    }

    /**
     * deniedPermission(拒绝权限)
     *
     * @param permissions 权限名称，比如：Manifest.permission.CAMERA
     * @return 返回值; true：表示是已拒绝权限 false：表示可以获权限
     */
    public static boolean deniedPermission(@NonNull Context context, @NonNull String... permissions) {
        boolean result = false;
        if (permissions.length == 0) {
            return result;
        }

        for (String per : permissions) {
            int hasPer = PermissionChecker.checkSelfPermission(context, per);
            // The result is true as soon as any one permission is denied, whether by the normal
            // grant or by an app-op. An empty list gives false, so this is not simply the negation
            // of hasPermission.
            if (hasPer == PermissionChecker.PERMISSION_DENIED_APP_OP || hasPer == PermissionChecker.PERMISSION_DENIED) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static void requestPermission(@NonNull Activity activity, String title, String url,
                                         @NonNull PermissionApplyActivity.PermissionListener listener,
                                         @NonNull String permission) {
        // The outcome arrives later through the listener, not as a return value.
        PermissionApplyActivity.invoke(activity, title, url, listener, permission);
    }

    private PermissionApplyUtils() {

    }

    /**
     * 单例调用
     */
    private static volatile PermissionApplyUtils mInstance;

    /**
     * Double-checked locking on the volatile field gives one instance per process, so the refusal
     * list and both flags are shared by every caller.
     */
    public static PermissionApplyUtils getInstance() {
        if (mInstance == null) {
            synchronized (PermissionApplyUtils.class) {
                if (mInstance == null) {
                    mInstance = new PermissionApplyUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 处理权限，必须web和native都允许了，才可以进行下去 否则进行询问（native允许，web不允许的情况）
     *
     * @param key            H5的地址
     */
    public void handlePermission(Activity activity, String key, String url, String permissionName,
                                 PermissionApplyActivity.PermissionListener listener) {
        // Treats the request as a user action, so the user may be prompted.
        handlePermission(activity, key, url, permissionName, listener, true);
    }

    /**
     * 处理权限，必须web和native都允许了，才可以进行下去 否则进行询问（native允许，web不允许的情况）
     *
     * @param isUserAuthorization 是否是用户行为
     * @param key                 H5的地址
     */
    public void handlePermission(Activity activity, String key, String url, String permissionName,
                                 PermissionApplyActivity.PermissionListener listener, boolean isUserAuthorization) {
        String title = promptTitle(url);
        // Set before any early return, so setPrivacyStatement has no effect from this call on
        // until resetCache.
        isCallPrivacyProtocol = true;
        //如果是用户授权且该权限已被用户拒绝过，直接回调拒绝
        if (isUserAuthorization && isPermissionRefuses(permissionName)) {
            // A remembered refusal is reported as userPermissionDenied without touching the system
            // or the stored grants.
            listener.userPermissionDenied(permissionName);
            return;
        }
        //判断权限是否有被APP跳转被拒绝
        if (!deniedPermission(activity, permissionName)) {
            //获取SP的权限
            ArrayList<String> permissionList = getPermissionsList(activity, key);
            //遍历已缓存的权限，已授权则直接回调
            for (String permission : permissionList) {
                //隐私权限
                if (IsPrivacyStatement) {
                    // In privacy mode only the allPermission entry counts; a cached entry for the
                    // specific permission name is ignored.
                    if (ALL_PERMISSION.equals(permission)) {
                        listener.permissionGranted(permissionName);
                        return;
                    }
                }
                //正常权限
                else {
                    // In normal mode the cached name must match exactly; for example, a stored
                    // "CAMERA,LOCATION" grants "LOCATION" without prompting.
                    if (permission.equals(permissionName)) {
                        listener.permissionGranted(permissionName);
                        return;
                    }
                }
            }
            //是否是用户的操作选择
            if (isUserAuthorization) {
                //拉起权限
                requestPermission(activity, title, url, new PermissionApplyActivity.PermissionListener() {
                    @Override
                    public void permissionGranted(@NonNull String permission) {
                        // Persists the grant under the page key. In privacy mode it stores
                        // allPermission, so later requests of any permission for that key are
                        // served from the cache.
                        if (isUserAuthorization) {
                            if (IsPrivacyStatement) {
                                setPermissionsList(activity, key, ALL_PERMISSION);
                            } else {
                                setPermissionsList(activity, key, permissionName);
                            }
                        }
                        // The caller always receives the name it asked for, not the name passed to
                        // this callback.
                        listener.permissionGranted(permissionName);
                    }

                    @Override
                    public void permissionDenied(@NonNull String permission) {
                        listener.permissionDenied(permissionName);
                    }

                    @Override
                    public void userPermissionDenied(@NonNull String permission) {
                        // The refusal is kept only in memory and lasts until resetCache or the
                        // process ends. The stored grant list is unchanged.
                        listener.userPermissionDenied(permissionName);
                        if (IsPrivacyStatement) {
                            setPermissionRefusesMap(ALL_PERMISSION);
                        } else {
                            // Records the callback's argument, whereas the caller's listener above
                            // received permissionName.
                            setPermissionRefusesMap(permission);
                        }
                    }
                }, permissionName);
            } else {
                // Without a user action nothing is prompted or cached; only the current system
                // state is reported.
                if (hasPermission(activity, permissionName)) {
                    listener.permissionGranted(permissionName);
                } else {
                    listener.permissionDenied(permissionName);
                }
            }
        } else {
            // When the system already denies the permission, neither the cache nor the prompt is
            // consulted.
            listener.permissionDenied(permissionName);
        }
    }

    /**
     * @param host key.
     */
    @NonNull
    public static ArrayList<String> getPermissionsList(Activity activity, String host) {
        ArrayList<String> permissionList = new ArrayList<>();
        // A missing or empty stored value yields an empty list.
        String permissionSp = (String) PermissionSPUtils.get(activity, host, "");
        if (!TextUtils.isEmpty(permissionSp)) {
            // Copied into a new ArrayList because Arrays.asList is fixed-size and
            // setPermissionsList appends to the result; for example, "CAMERA,LOCATION" becomes
            // [CAMERA, LOCATION].
            permissionList = new ArrayList<>(Arrays.asList(permissionSp.split(",")));
        }
        return permissionList;
    }

    /**
     * @param host key
     * @param per  value
     */
    @NonNull
    public static void setPermissionsList(Activity activity, String host, String per) {
        // This is a read-append-write cycle. For example, stored "CAMERA" plus "LOCATION" writes
        // "CAMERA,LOCATION", while adding "CAMERA" again returns without writing.
        ArrayList<String> permissionList = getPermissionsList(activity, host);
        //如果已经有授权的权限
        for (String value : permissionList) {
            if (value.equals(per)) {
                //权限已经被保存跳出
                return;
            }
        }
        //否则添加
        permissionList.add(per);
        //累加
        String val = "";
        // Joins with commas between entries and no trailing comma.
        for (int i = 0; i < permissionList.size(); i++) {
            val += permissionList.get(i);
            if (i != permissionList.size() - 1) {
                val += ",";
            }
        }
        PermissionSPUtils.put(activity, host, val);
    }

    /**
     * 重置缓存
     */
    public void resetCache() {
        // Stored per-page grants are left untouched; only the in-memory refusals and both flags
        // are cleared.
        PermissionRefusesList.clear();
        IsPrivacyStatement = false;
        isCallPrivacyProtocol = false;
    }

    /**
     * 配置权限拒绝集合
     *
     * @param per 如果设定了获取所有权限，这个参数将会直接被设定成allPermission
     */
    public void setPermissionRefusesMap(String per) {
        // Appends without checking for duplicates; a single match is enough for
        // isPermissionRefuses.
        PermissionRefusesList.add(per);
    }

    /**
     * 判断当前权限是否被拒绝
     */
    public boolean isPermissionRefuses(String perm) {
        boolean result = false;
        for (String per : PermissionRefusesList) {
            // An allPermission refusal matches every permission name, but only while privacy mode
            // is on.
            if (per.equals(perm) || (IsPrivacyStatement && ALL_PERMISSION.equals(per))) {
                result = true;
                break;
            }
        }

        return result;
    }

    public boolean isPrivacyStatement() {
        return IsPrivacyStatement;
    }

    /**
     * 已经调起过隐私权限弹窗，不能在对这个状态进行修改，因为这只针对当前流程的
     */
    public void setPrivacyStatement(boolean privacyStatement) {
        // Ignored once handlePermission has run, until resetCache clears isCallPrivacyProtocol.
        if (!isCallPrivacyProtocol) {
            IsPrivacyStatement = privacyStatement;
        }
    }

    private String promptTitle(String url) {
        String returnVal = "";
        // A null or empty url gives an empty title.
        if (!TextUtils.isEmpty(url)) {
            String hostStr = "";
            try {
                URI uri = new URI(url);
                // A parse failure is swallowed and leaves the host empty.
                hostStr = uri.getHost() == null ? "" : uri.getHost(); // 获取URL的host
            } catch (Exception e) {
            }
            if (url.startsWith("http://")) {
                hostStr = "http://" + hostStr;
            }
            if (url.startsWith("https://")) {
                hostStr = "https://" + hostStr;
            }
            // The host is quoted, then a CRLF and a fixed question asking whether to allow the
            // permissions.
            returnVal = "\"" + hostStr + "\"\r\n正在申请以下权限，是否允许？";
        }
        return returnVal;
    }
}

/*
 * A process-wide singleton that holds the one plugin load in progress and the load screen showing
 * it; the activity and the receiver both read and write these fields. openPlugin opens the plugin
 * directly when it can. Otherwise it creates or reuses the bean and launches PluginLoadActivity,
 * and it refuses a different package while one is pending. reset clears the bean when a load ends
 * or is declined.
 */
package com.calbedor.mainlib.business.pluginload;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calbedor.advertlib.common.pv.ADPVPushManager;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.pluginload.bean.PluginLoadInfoBean;
import com.calbedor.mainlib.business.pluginload.util.PluginInfoFactory;
import com.calbedor.mainlib.business.pluginload.util.PluginLoadUtil;
import com.calbedor.mainlib.common.util.UriUtil;
import com.calbedor.mainlib.utils.NetUtil;

public class PluginLoadManager {

    public PluginLoadInfoBean mInfoBean;
    public PluginLoadActivity mLoadActivity;

    private static class SINGLETON {
        /**
         * The holder class creates the instance lazily on the first getInstance, and JVM class
         * initialization makes this creation thread-safe.
         */
        private static PluginLoadManager INSTANCE = new PluginLoadManager();
    }

    public  static PluginLoadManager getInstance(){
        return SINGLETON.INSTANCE;
    }

    public void openPlugin(Context context,String packageName,String scheme){
        openPlugin(context,packageName,scheme,null);
    }

    public void openPlugin(Context context,String packageName,String scheme,String clz){
        if(context!=null&&!TextUtils.isEmpty(packageName)&&!TextUtils.isEmpty(scheme)){
            if(!PluginConstant.isPlugin()&&context instanceof Activity){//主工程打开主工程Activity
                PluginLoadUtil.openPlugin(context,scheme);
            } else {
                // Ad click reports are sent before the install check, one per comma-separated
                // value, e.g. "a,b" sends two.
                if (scheme.contains("pvclickurl")) {
                    String url = UriUtil.getQueryParameter(scheme, "pvclickurl");
                    if (!TextUtils.isEmpty(url)) {
                        ADPVPushManager.sendThirdAdReport(url.split(","));
                    }
                }
                boolean isInstalled = PluginsInfo.getInstance().isPluginInstalled(packageName);
                // An installed plugin opened from a non-Activity context still goes through the
                // load screen.
                if(isInstalled&&context instanceof Activity){
                    PluginLoadUtil.openPlugin(context,scheme);
                } else {
                    // When offline, the method returns before any bean is created or changed.
                    if(!NetUtil.CheckNetState()){
                        AHCustomToast.makeTextShow(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,context.getResources().getString(R.string.network_error_info));
                        return;
                    }
                    if(mInfoBean==null){
                        // If the factory returns null, the check below skips launching the screen.
                        mInfoBean = PluginInfoFactory.getInstance().getPluginBean(packageName,scheme,clz);
                    } else {
                        if(packageName.equals(mInfoBean.mPackageName)){
                            // A repeat request for the same package keeps the current progress and
                            // only takes the newest scheme.
                            mInfoBean.mScheme = scheme;
                        } else {
                            Toast.makeText(context,"正在加载其他插件，请耐心等待",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    if(mInfoBean!=null){
                        try{
                            PluginLoadActivity.invoke(context);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public void reset(){
        // Only the bean is cleared; mLoadActivity is cleared by the activity's finish.
        mInfoBean = null;
    }
}

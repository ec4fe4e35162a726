/*
 * Static entry points that put a tip on a holder's RefreshableTopView and later retract it. Each
 * showTip overload rejects a null holder or empty text, and switches a RefreshableView holder to
 * its WITH_TIP model. It then asks the top view for a new AHTipView, starts it, and registers
 * application-wide lifecycle callbacks that hide it. The click handlers installed here hide the
 * tip before passing the click on. hideTip only starts the hide animation; the tip releases its
 * own resources when that animation ends.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;

/**
 * 功能描述：用于Tip弹出框的显示与隐藏
 */

public class TipViewController {

    /**
     * 显示提示语
     * @param holder 指定哪一个TipView
     * @param content 内容
     * @param onClickListener content的点击监听
     */
    public static void showTip(final RefreshableTopViewHolder holder, String content, final View.OnClickListener onClickListener){
        if (holder == null || TextUtils.isEmpty(content))
            return; // 数据异常
        if (holder instanceof RefreshableView){
            ((RefreshableView)holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        // 处理显示
        RefreshableTopView refreshableTopView = holder.getRefreshableTopView();
        if (refreshableTopView != null){
            AHTipView tipView = refreshableTopView.addTipView();
            // 10,000,000 ms is about 2.8 hours, so in practice the tip stays until it is clicked,
            // scrolled away or hidden by a lifecycle callback.
            tipView.show(content, 10000000L); // 后期点击以后或者主动隐藏（切后台）以后，再隐藏掉就行

            // The click hides the tip through the holder's current top view, then passes the
            // clicked view to the caller's listener.
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipViewController.hideTip(holder);
                    if (onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });

            registerActivityLifecycleCallbacks(tipView); // 切后台的时候Tip就不show了
        }

    }

    /**
     * 显示提示语
     * @param holder 指定哪一个TipView
     * @param content 内容
     * @param leftIcon 左侧图标的资源id
     * @param onClickListener content的点击监听
     * @param duration 显示时长
     */
    public static void showTip(final RefreshableTopViewHolder holder, String content, int leftIcon, final View.OnClickListener onClickListener, long duration){
        if (holder == null || TextUtils.isEmpty(content))
            return; // 数据异常
        if (holder instanceof RefreshableView){
            ((RefreshableView)holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        // 处理显示
        RefreshableTopView refreshableTopView = holder.getRefreshableTopView();
        if (refreshableTopView != null){
            AHTipView tipView = refreshableTopView.addTipView();

            // Resource ids are positive, so 0 or a negative value means no icon.
            if (leftIcon > 0){ // 设置左侧图标
                try {
                    Context context = tipView.getContext();
                    if (context != null){
                        Drawable nav_up = context.getResources().getDrawable(leftIcon);
                        if (nav_up != null){
                            // setCompoundDrawables uses these bounds as given, so the icon is
                            // drawn at 12dp by 12dp with 5dp between it and the text.
                            nav_up.setBounds(0, 0, ScreenUtils.dpToPxInt(context, 12), ScreenUtils.dpToPxInt(context, 12));
                            tipView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(context,5));
                            tipView.setCompoundDrawables(nav_up,null,null,null);
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            // A duration of 0 or less falls back to 2 seconds inside the tip.
            tipView.show(content, duration); // 后期点击以后或者主动隐藏（切后台）以后，再隐藏掉就行

            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TipViewController.hideTip(holder);
                    if (onClickListener != null){
                        onClickListener.onClick(v);
                    }
                }
            });

            registerActivityLifecycleCallbacks(tipView); // 切后台的时候Tip就不show了
        }
    }

    /**
     * 显示提示语
     * @param holder 指定哪一个TipView
     * @param content 内容
     * @param duration 显示的时长
     */
    public static void showTip(final RefreshableTopViewHolder holder, String content, long duration){
        if (holder == null || TextUtils.isEmpty(content))
            return; // 数据异常
        if (holder instanceof RefreshableView){
            ((RefreshableView)holder).setModel(RefreshableView.Model.WITH_TIP);
        }

        // 处理显示
        RefreshableTopView refreshableTopView = holder.getRefreshableTopView();
        if (refreshableTopView != null){
            AHTipView tipView = refreshableTopView.addTipView();
            // This overload sets no click listener, so the tip leaves only on its timer, a scroll
            // or pull, or a lifecycle callback.
            tipView.show(content, duration); // 后期点击以后或者主动隐藏（切后台）以后，再隐藏掉就行

            registerActivityLifecycleCallbacks(tipView); // 切后台的时候Tip就不show了
        }

    }

    /**
     * 隐藏TipView
     * @param holder 指定哪一个TipView
     */
    public static void hideTip(final RefreshableTopViewHolder holder){
        if (holder != null){
            RefreshableTopView refreshableTopView = holder.getRefreshableTopView();
            if (refreshableTopView != null){
               // Does nothing unless the current tip is in the shown state.
               refreshableTopView.hideTipView();
            }
        }

    }


    private static void registerActivityLifecycleCallbacks(final AHTipView tipView){
        if (tipView != null){
            // 监听生命周期
            Application app = null;
            Context context = tipView.getContext();
            // Only an Activity context yields the Application. Otherwise nothing is registered,
            // and lifecycle events never hide this tip.
            if (context != null && context instanceof Activity){
                Activity activity = (Activity)context;
                app = activity.getApplication();
            }

            // 任意Activity回到前台或切到后台时隐藏TipView，Activity销毁时取消注册
            final Application finalApp = app;
            Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                // Application callbacks fire for every Activity, so resuming any screen hides this
                // tip if it is fully shown.
                @Override
                public void onActivityResumed(Activity activity) {
                    // 进入前台
                    tipView.hide();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                // Likewise, any Activity stopping hides the tip, but a tip still in its show
                // animation is unaffected because hide() acts only from the shown state.
                @Override
                public void onActivityStopped(Activity activity) {
                    // 进入后台
                    tipView.hide(); // 切后台的时候，隐藏
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                // The callback is unregistered when the Activity holding the tip is destroyed.
                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (finalApp != null && activity == tipView.getContext()){
                        finalApp.unregisterActivityLifecycleCallbacks(this); // 取消注册
                    }
                }
            };

            // Each showTip call registers another callback. Earlier ones stay registered until the
            // tip's Activity is destroyed and still point at the tip that was replaced.
            if (app != null){
                app.registerActivityLifecycleCallbacks(callback); // 开始监听
            }
        }

    }

}

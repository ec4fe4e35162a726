/*
 * A card view whose body hosts a React Native root view, in which it starts a component described
 * by a card entity. startReactApplication registers the card in a shared view cache to get a
 * viewTag and puts that tag and the entity's data into the initial properties. It then asks
 * ReactInstanceManagerCreator for an instance asynchronously; when the instance arrives, the
 * callback raises its retain count and starts the component in the root view. The activity is read
 * when startReactApplication is called, and initBodyView must have run before the callback fires.
 */
package com.calbedor.main.article.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.main.article.bean.news.CommonReactCardEntity;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.calbedor.mainlib.business.reactnative.module.message.AHRToNMessager;
import com.facebook.react.ReactInstanceManager;

import javax.annotation.Nullable;

public class ReactCardView extends BaseCardView {

    private AHRToNMessager rtoNReceiver;
    /**
     * Passed on as params.activity; stays null if setActivity is never called.
     */
    private Activity activity;
    /**
     * Created in initBodyView and null until then; the component start reads it.
     */
    private WrapReactRootView reactRootView;
    private String TAG = ReactCardView.class.getSimpleName();
    public ReactCardView(Context context) {
        super(context);
    }

    public ReactCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRToNMessager(AHRToNMessager reciver) {
        this.rtoNReceiver = reciver;
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {

    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
        reactRootView = new WrapReactRootView(mContext);
        // The root view fills the body's width and takes the height of its content.
        ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bodyView.addView(reactRootView, vlp);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {

    }

    public void startReactApplication(CommonReactCardEntity cardEntity) {
        // A null entity returns before the view cache or the creator is touched.
        if (cardEntity == null) {
            return;
        }
        final Bundle initialProperties = new Bundle();

        ReactRootViewCache viewCache = ReactInstanceManagerCreator.getInstance().obtainWrapLayoutCache();
        // Stays -1 when no view cache is available, and -1 is then what the component receives.
        int viewTag = -1;
        if (viewCache != null) {
            viewTag = viewCache.addCache(this);
        }
        //把元素和WrapReactRootLayout关联起来，rn初始化时也需要viewtag值。
        initialProperties.putInt("viewTag", viewTag);

        initialProperties.putString("data", cardEntity.rnData);

        // Captured as final so the asynchronous callback can use it.
        final String componentName = cardEntity.componentName;
        ReactInstanceManagerCreator.Params params = new ReactInstanceManagerCreator.Params();
        params.activity = activity;
        params.moduleName = cardEntity.moduleName;
        params.moduleVersion = cardEntity.moduleVersion;
        params.builderListener = new IReactInstanceBuilderListener() {
            @Override
            public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {
                if (instanceManager != null) {
                    LogUtil.i(TAG, "onInstanceMangerBuilder instanceManager is " + instanceManager.hashCode());
                    // With an empty componentName, the instance is built but neither retained nor
                    // used.
                    if (!TextUtils.isEmpty(componentName)) {
                        //增加引用计数
                        AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManager);
                        startReactApplication(instanceManager, componentName, initialProperties);
                    }
                }
            }

            @Override
            public void onError() {

            }
        };

        ReactInstanceManagerCreator.getInstance().createAsync(params);
    }

    /**
     * Starts the component on a given instance directly; reactRootView must already exist.
     */
    public void startReactApplication(ReactInstanceManager manager, String componentName, @Nullable Bundle initialProperties) {
        reactRootView.startReactApp(manager, componentName, initialProperties);
    }
}

/*
 * Shows a React Native card inside a wrapper root view. update() registers the view in a shared
 * root-view cache, packs the cache key and the entity's data into launch properties, and asks a
 * shared creator to build an instance manager asynchronously, starting the React application once
 * the manager arrives. setActivity must be called before update, because the activity is copied
 * into the creation parameters at that moment.
 */
package com.calbedor.main.article.finalpage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calbedor.common.reactnative.preload.manager.AHRNInstanceManager;
import com.calbedor.main.article.bean.news.CommonReactCardEntity;
import com.calbedor.main.article.react.ReactCardView;
import com.calbedor.main.article.react.ReactInstanceManagerCreator;
import com.calbedor.main.article.react.ReactRootViewCache;
import com.calbedor.main.article.react.WrapReactRootView;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.business.reactnative.base.instance.IReactInstanceBuilderListener;
import com.facebook.react.ReactInstanceManager;

public class CarRecommendView extends WrapReactRootView {

    private String TAG = ReactCardView.class.getSimpleName();

    /**
     * Host activity handed to the instance creator; it stays null unless setActivity runs first.
     */
    private Activity activity;

    public CarRecommendView(Context context) {
        super(context);
    }

    public CarRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CarRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void update(CommonReactCardEntity entity) {
        if (entity == null) {
            return;
        }
        final String componentName = entity.componentName;
        final Bundle initialProperties = new Bundle();
        ReactRootViewCache reactRootViewCache = ReactInstanceManagerCreator.getInstance().obtainWrapLayoutCache();
        // Stays -1 when no cache is available, so the React side then receives -1 as its view tag
        // instead of a registered key.
        int key = -1;
        if (reactRootViewCache != null) {
            key = reactRootViewCache.addCache(this);
        }
        initialProperties.putInt("viewTag", key);
        initialProperties.putString("data", entity.rnData);
        ReactInstanceManagerCreator.Params params = new ReactInstanceManagerCreator.Params();
        params.activity = this.activity;
        params.moduleName = entity.moduleName;
        params.moduleVersion = entity.moduleVersion;
        params.builderListener = new IReactInstanceBuilderListener() {

            @Override
            public void onInstanceMangerBuilder(ReactInstanceManager instanceManager) {
                if(instanceManager != null){
                    LogUtil.i(TAG, "onInstanceMangerBuilder instanceManager is " + instanceManager.hashCode());
                    // The launch happens only with a non-empty component name, and the retain
                    // count is raised just before it, once per successful builder callback.
                    if(!TextUtils.isEmpty(componentName)){
                        AHRNInstanceManager.getInstance().increaseInstanceRetainCount(instanceManager);
                        startReactApplication(instanceManager, componentName, initialProperties);
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        // Returns without waiting; the view stays empty until the builder listener receives a
        // manager.
        ReactInstanceManagerCreator.getInstance().createAsync(params);
    }
}

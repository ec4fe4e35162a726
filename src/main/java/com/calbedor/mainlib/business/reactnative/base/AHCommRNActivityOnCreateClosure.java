/*
 * Adapts the around-closure type to AHCommRNActivity. run ignores its argument array, unpacks the
 * activity, Bundle and join point stored at construction, and calls onCreateAround.
 */
package com.calbedor.mainlib.business.reactnative.base;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * <p>
 * 描述：onCreate 切面的 AroundClosure，转调 AHCommRNActivity.onCreateAround
 */

public class AHCommRNActivityOnCreateClosure extends AroundClosure {

    public AHCommRNActivityOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // These indices must match the array built in AHCommRNActivity.onCreate.
        AHCommRNActivity activity = (AHCommRNActivity) state[0];
        Bundle savedInstanceState = (Bundle) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        AHCommRNActivity.onCreateAround(activity, savedInstanceState, joinPoint);
        // onCreate returns void, so there is no result to pass back.
        return null;
    }
}

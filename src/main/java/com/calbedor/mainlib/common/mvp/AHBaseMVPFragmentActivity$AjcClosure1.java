/*
 * AspectJ around-closure for AHBaseMVPFragmentActivity.onCreate. Its state array holds the
 * activity, the saved-instance Bundle and the JoinPoint, in that order. run unpacks them, calls
 * onCreate_aroundBody0 and returns null because onCreate is void.
 */
package com.calbedor.mainlib.common.mvp;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AHBaseMVPFragmentActivity$AjcClosure1 extends AroundClosure {
    public AHBaseMVPFragmentActivity$AjcClosure1(Object[] array) {
        super(array);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AHBaseMVPFragmentActivity activity = (AHBaseMVPFragmentActivity) state[0];
        Bundle bundle = (Bundle) state[1];
        JoinPoint joinPoint = (JoinPoint) state[2];
        AHBaseMVPFragmentActivity.onCreate_aroundBody0(activity, bundle, joinPoint);
        return null;
    }
}

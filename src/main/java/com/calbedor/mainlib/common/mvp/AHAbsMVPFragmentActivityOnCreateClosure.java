/*
 * Closure run by the page-view tracer's around advice: it unpacks the activity, the bundle and the
 * join point from its state array, in the order onCreate stored them, and calls
 * onCreateAroundBody.
 */
package com.calbedor.mainlib.common.mvp;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AHAbsMVPFragmentActivityOnCreateClosure extends AroundClosure {
    public AHAbsMVPFragmentActivityOnCreateClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AHAbsMVPFragmentActivity.onCreateAroundBody((AHAbsMVPFragmentActivity) state[0], (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}

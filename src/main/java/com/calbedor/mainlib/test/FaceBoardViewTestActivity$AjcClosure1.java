/*
 * AspectJ around-closure whose run unpacks its state array as activity, Bundle and JoinPoint, in
 * that order, and passes them to onCreate_aroundBody0.
 */
package com.calbedor.mainlib.test;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FaceBoardViewTestActivity$AjcClosure1 extends AroundClosure {
    public FaceBoardViewTestActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FaceBoardViewTestActivity.onCreate_aroundBody0((FaceBoardViewTestActivity) state[0],
                (Bundle) state[1], (JoinPoint) state[2]);
        // The wrapped onCreate returns void, so there is no result.
        return null;
    }
}

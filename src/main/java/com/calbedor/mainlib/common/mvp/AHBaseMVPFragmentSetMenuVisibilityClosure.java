/*
 * Closure the page-view tracer's around advice runs for setMenuVisibility: it unboxes the flag
 * with Conversions.booleanValue and passes it, with the fragment and join point from its state
 * array, to setMenuVisibilityAroundBody.
 */
package com.calbedor.mainlib.common.mvp;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AHBaseMVPFragmentSetMenuVisibilityClosure extends AroundClosure {
    public AHBaseMVPFragmentSetMenuVisibilityClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AHBaseMVPFragment.setMenuVisibilityAroundBody((AHBaseMVPFragment) state[0],
                Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}

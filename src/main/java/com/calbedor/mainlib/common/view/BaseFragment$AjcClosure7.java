/*
 * AspectJ around-closure whose run unpacks the stored fragment, the boxed menu flag (turned back
 * into a boolean with Conversions.booleanValue) and the join point, then calls
 * BaseFragment.setMenuVisibilityBody.
 */
package com.calbedor.mainlib.common.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BaseFragment$AjcClosure7 extends AroundClosure {
    public BaseFragment$AjcClosure7(Object[] args) 
    { 
        super(args); 
    } 

    public Object run(Object[] args) { 
        Object[] state = (Object[]) this.state; 
        BaseFragment.setMenuVisibilityBody( (BaseFragment)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null; 
    } 
}

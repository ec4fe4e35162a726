/*
 * AspectJ around-closure whose run unpacks the stored fragment, saved-state Bundle and join point
 * and calls BaseFragment.onCreateBody when the advice proceeds.
 */
package com.calbedor.mainlib.common.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragment$AjcClosure1 extends AroundClosure {
    public BaseFragment$AjcClosure1(Object[] args) 
    { 
        super(args); 
    } 

    public Object run(Object[] args) { 
        Object[] state = (Object[]) this.state; 
        BaseFragment.onCreateBody( (BaseFragment)state[0] ,(Bundle)state[1], (JoinPoint)state[2]);
        return null; 
    } 
}

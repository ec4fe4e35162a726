/*
 * AspectJ around-closure whose run unpacks the stored fragment and join point and calls
 * BaseFragment.onResumeBody when the page-view advice proceeds.
 */
package com.calbedor.mainlib.common.view;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BaseFragment$AjcClosure3 extends AroundClosure {
    public BaseFragment$AjcClosure3(Object[] args) 
    { 
        super(args); 
    } 

    public Object run(Object[] args) { 
        Object[] state = (Object[]) this.state; 
        BaseFragment.onResumeBody( (BaseFragment)state[0], (JoinPoint)state[1]);
        return null; 
    } 
}

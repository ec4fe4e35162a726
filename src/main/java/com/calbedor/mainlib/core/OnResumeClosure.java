/*
 * Closure for the onResume advice: run takes the activity and join point from its state, in that
 * order, and calls onResume_aroundBody2.
 */
package com.calbedor.mainlib.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnResumeClosure extends AroundClosure {

   public OnResumeClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
       (( BaseFragmentActivity)closureState[0]).onResume_aroundBody2((JoinPoint)closureState[1]);
      return null;
   }
}

/*
 * Closure for the onPause advice: run takes the activity and join point from its state, in that
 * order, and calls onPause_aroundBody4.
 */
package com.calbedor.mainlib.core;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnPauseClosure extends AroundClosure {
   public OnPauseClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      (( BaseFragmentActivity)closureState[0]).onPause_aroundBody4((JoinPoint)closureState[1]);
      return null;
   }
}

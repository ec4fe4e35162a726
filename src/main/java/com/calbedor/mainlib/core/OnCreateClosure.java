/*
 * Closure for the onCreate advice: run ignores its argument and calls onCreate_aroundBody0 with
 * the activity, Bundle and join point held in its state, in that order.
 */
package com.calbedor.mainlib.core;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateClosure extends AroundClosure {
   public OnCreateClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] closureState = this.state;
      (( com.calbedor.mainlib.core.BaseFragmentActivity)closureState[0]).onCreate_aroundBody0((Bundle)closureState[1], (JoinPoint)closureState[2]);
      return null;
   }
}

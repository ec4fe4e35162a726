/*
 * Runs the captured onCreate body of AHRNShareActivity when the PV tracer's around advice
 * proceeds.
 */
package com.calbedor.mainlib.business.reactnative;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AHRNShareActivity$AjcClosure1 extends AroundClosure {
  public AHRNShareActivity$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // state holds the activity, the Bundle and the JoinPoint, in the order
    // AHRNShareActivity.onCreate packed them.
    Object[] state = (Object[]) this.state;
    AHRNShareActivity.onCreate_aroundBody0((AHRNShareActivity) state[0], (Bundle) state[1], (JoinPoint) state[2]);
    return null;
  }
}

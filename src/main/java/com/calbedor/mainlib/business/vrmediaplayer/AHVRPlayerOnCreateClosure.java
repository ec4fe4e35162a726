/*
 * Carries the activity, its Bundle and the join point in its state array, and when run hands them
 * to AHVRPlayerActivity.onCreateBody, returning null.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AHVRPlayerOnCreateClosure extends AroundClosure {
    public AHVRPlayerOnCreateClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] paramArrayOfObject) {
        Object[] state = this.state;
        ((AHVRPlayerActivity) state[0]).onCreateBody((Bundle) state[1], (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Wraps the activity's onCreate body as an AspectJ around-closure; its run method unpacks the
 * activity, bundle and join point from state and calls onCreateBody.
 */
package com.calbedor.mainlib.business.pluginload;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PluginLoadActivity$AjcClosure1 extends AroundClosure {
    public PluginLoadActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The state order (activity, bundle, join point) must match the array built in onCreate.
        Object[] state = this.state;
        ((PluginLoadActivity)state[0]).onCreateBody((Bundle)state[1], (JoinPoint)state[2]);
        return null;
    }
}

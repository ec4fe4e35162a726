/*
 * Holds the activity, bundle and join point as AspectJ closure state, and run ignores its own
 * argument to replay SelectImagesActivity's real onCreate body from that stored state.
 */
package com.calbedor.mainlib.business.ui.selectimg.activity;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SelectImagesActivity$AjcClosure1 extends AroundClosure{

	public SelectImagesActivity$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state = this.state;
		// The slot order must match the array built in SelectImagesActivity.onCreate: activity,
		// bundle, join point.
		SelectImagesActivity.onCreate_aroundBody0((SelectImagesActivity)state[0], (Bundle)state[1], (JoinPoint)state[2]);
		return null;
	}

}

/*
 * Carries the dialog, its saved state and the join point into the tracer's around advice, then
 * passes them to BottomSheetDialog.onCreateAround when run.
 */
package com.calbedor.mainlib.common.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BottomSheetDialogOnCreateClosure extends AroundClosure {
	public BottomSheetDialogOnCreateClosure(java.lang.Object[] args) {
		super(args);
	}
	
	public java.lang.Object run(java.lang.Object[] args) {
		Object[] state = this.state;
		BottomSheetDialog.onCreateAround((BottomSheetDialog) state[0], (Bundle) state[1], (JoinPoint) state[2]);
		return null;
	}
}

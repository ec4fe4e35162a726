/*
 * Closure handed to the tracing advice around OpinionFeedBackActivity.onCreate. run unpacks state
 * as activity, bundle and join point, in that order, and executes the activity's creation body.
 */
package com.calbedor.mainlib.business.ui.feedback;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpinionFeedBackActivity$AjcClosure1 extends AroundClosure {
    public OpinionFeedBackActivity$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        OpinionFeedBackActivity.onCreate_aroundBody0((OpinionFeedBackActivity) this.state[0], (Bundle) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}

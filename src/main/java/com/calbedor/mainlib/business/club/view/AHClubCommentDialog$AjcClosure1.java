/*
 * An AspectJ around closure whose run unpacks the dialog, the Bundle and the JoinPoint from its
 * state array and calls AHClubCommentDialog.onCreateBody, so that an around advice can go on into
 * the dialog's creation steps.
 */
package com.calbedor.mainlib.business.club.view;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AHClubCommentDialog$AjcClosure1 extends org.aspectj.runtime.internal.AroundClosure {
    public AHClubCommentDialog$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        AHClubCommentDialog.onCreateBody((AHClubCommentDialog) state[0],
                (Bundle) state[1],
                (JoinPoint) state[2]);
        return null;
    }
}

/*
 * Closure for around advice: run ignores its arguments and calls the servant's
 * afterOnReceiveDataAroundBody with the join point, both taken from the state array given at
 * construction.
 */
package com.calbedor.mainlib.common.net;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AfterOnReceiveDataClosure extends AroundClosure {

    public AfterOnReceiveDataClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((BaseServant) state[0]).afterOnReceiveDataAroundBody((JoinPoint) state[1]);
        return null;
    }

}

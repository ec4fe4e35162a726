/*
 * Mutable pair of the sender module names a listener accepts and the listener that receives
 * matching events.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import java.util.List;

public class DispatcherBean {
    public List<String> moduleNameList;
    public IRNEventListener eventListener;
}

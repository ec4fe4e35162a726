/*
 * Single-method callback that hands an untyped result object to its receiver.
 */
package com.calbedor.main.article.listener;

/**
 * 所有代码通用回调接口
 * */
public interface CommonCallListener {
    public void call(Object obj);
}

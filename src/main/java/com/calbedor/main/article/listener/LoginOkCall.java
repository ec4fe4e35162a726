/*
 * No-argument callback named for a completed login; it carries no data.
 */
package com.calbedor.main.article.listener;

public interface LoginOkCall {
    void loginOk();
}

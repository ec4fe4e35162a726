package com.calbedor.main.article.inteface;

/**
 * A host screen that tells whether it is resumed, so list scrolling can leave playback alone
 * while it is not.
 */
public interface ResumeView {
    boolean isOnResumed();
}

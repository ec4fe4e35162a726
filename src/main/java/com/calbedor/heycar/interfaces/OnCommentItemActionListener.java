/*
 * Declares the callbacks a comment item reports taps through, some indexed by position and one
 * carrying a list of picture URLs.
 */
package com.calbedor.heycar.interfaces;

import java.util.List;

public interface OnCommentItemActionListener {
    void onCommentAvaterClickListener(int Position);
    void onCommentLikeClickListener();
    void onReplyContentClickListener(int Position);
    void onReplyAvaterClickListener(int Position);
    void onReplyLikeClickListener(int Position);
    void onBrowseOriginalContentClickListener();
    void onRepliedPersonalInfoClickListener(int commentPosition,int repliedPosition);
    void onReplyPicClickListener(List<String> picUrls);
}

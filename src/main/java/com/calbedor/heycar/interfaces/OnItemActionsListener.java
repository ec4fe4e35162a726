/*
 * Declares item callbacks, each taking a position plus up to three extra indices whose meaning is
 * set by the caller and implementer.
 */
package com.calbedor.heycar.interfaces;

/**

 * Listener for 4 actions of item :**1.forward；2.like；3.follow ;4.reply**
 */

public interface OnItemActionsListener {
    void onForwardClickListener(int Position, int Index1, int Index2);

    void onLikeClickListener(int Position, int Index1, int Index2);

    void onFollowClickListener(int Position, int Index1, int Index2);

    void onReplyClickListener(int Position, int Index1, int Index2, int Index3);

    void onAvaterClickListener(int Position, int Index1);

    void onTopicClickListener(int Position);

    void onTopicContentListner(int Position);

    void onGodCommentClickListener(int Position);
}

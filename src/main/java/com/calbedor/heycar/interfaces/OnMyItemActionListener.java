/*
 * Declares the tap callbacks for an item; all except onPostContentListener take a position.
 */
package com.calbedor.heycar.interfaces;

public interface OnMyItemActionListener {
    void onPostContentListener();
    void onTopicContentListener(int position);//话题内容
    void onTopicClickListener(int position);//话题tag
    void onLikeClickListener(int position);
    void onReplyClickListener(int position);
    void onForwardClickListener(int position);
    void onAvaterClickListener(int position);
}

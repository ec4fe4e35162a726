/*
 * Declares reply callbacks for image taps (with the image list), avatar taps and the reply button.
 */
package com.calbedor.heycar.interfaces;

import java.util.List;

public interface OnReplyItemActionListener {
    void onReplyImageClickListener(List<String> imgList);
    void onAvaterClickListener(int position);
    void onReplyBtnClickListener(int position);
}

package com.calbedor.main.article.newenergy;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull offsets of a Pull2RefreshFrameLayout (ultra-ptr's PtrIndicator), handed to its UI
 * handlers.
 */
public class Pull2RefreshIndicator extends PtrIndicator {
}

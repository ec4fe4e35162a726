/*
 * Wraps an error-page row view and adds no fields or behaviour beyond BaseViewHolder.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.view.View;

public class ErrorPageHoler extends BaseViewHolder {

    public ErrorPageHoler(View view, Context context) {
        super(view, context);
    }
}

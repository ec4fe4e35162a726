/*
 * Callback that passes a listener two Number values, minValue and newValue.
 */
package com.calbedor.heycar.views;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number newValue);
}

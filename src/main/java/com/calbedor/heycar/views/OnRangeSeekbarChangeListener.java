/*
 * Callback that passes a listener two Number values, minValue and newValue.
 */
package com.calbedor.heycar.views;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number newValue);
}

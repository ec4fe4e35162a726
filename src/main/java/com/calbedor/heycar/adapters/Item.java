/*
 * Declares one method that returns an int type code for a list item.
 */
package com.calbedor.heycar.adapters;

public interface Item {

    int getItemType();
}

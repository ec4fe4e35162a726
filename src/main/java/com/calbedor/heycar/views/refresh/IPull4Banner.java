/*
 * Single-query interface: an implementer answers whether a banner may currently be moved.
 */
package com.calbedor.heycar.views.refresh;

public interface IPull4Banner {
    public boolean canMoveBanner();
}

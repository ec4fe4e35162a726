package com.calbedor.mvp.base;

/**
 * The view side of an MVP screen, which its presenter drives.
 */
public interface IBaseUI {
}

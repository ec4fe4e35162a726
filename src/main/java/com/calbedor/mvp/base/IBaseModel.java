package com.calbedor.mvp.base;

/**
 * The data side of an MVP screen, which its presenter asks for data.
 */
public interface IBaseModel {
}

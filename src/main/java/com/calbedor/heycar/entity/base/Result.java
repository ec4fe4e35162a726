/*
 * Generic wrapper whose fields are public, so they are read and written directly.
 */
package com.calbedor.heycar.entity.base;

/**
 * 接口返回的通用外层：returncode、message 与 result
 */
public class Result<T> {
    public int returncode;
    public String message;
    public T result;
}

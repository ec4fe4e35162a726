/*
 * Plain holder for one id with a key and value pair.
 */
package com.calbedor.main.article.bean;

public class GrayControlItemEntity {
    public String id;
    public String key;
    public String value;
}

/*
 * A plain pair of a cache key and a request source value.
 */
package com.calbedor.main.article.web.preload.bean;

public class CacheParam {

   public String key;

   public String requestSource;
}

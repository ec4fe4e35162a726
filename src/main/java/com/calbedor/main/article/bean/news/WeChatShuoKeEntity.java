/*
 * Adds nothing to ShuoKeEntity; it only gives that item a separate class.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class WeChatShuoKeEntity extends ShuoKeEntity {
}

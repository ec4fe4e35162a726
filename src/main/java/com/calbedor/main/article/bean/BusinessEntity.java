/*
 * Plain data holder for a business's id, name and URL.
 */
package com.calbedor.main.article.bean;

public class BusinessEntity {

    public int businessid;
    public String businessname;  //  作者
    public String businessurl;
}

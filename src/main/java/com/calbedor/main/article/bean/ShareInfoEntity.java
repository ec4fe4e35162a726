/*
 * Plain holder for share logo, URL, title, description and icon strings.
 */
package com.calbedor.main.article.bean;

public class ShareInfoEntity {
    public String sharelogo;
    public String shareurl;
    public String sharetitle;
    public String sharedesc;
    public String shareicon;
}

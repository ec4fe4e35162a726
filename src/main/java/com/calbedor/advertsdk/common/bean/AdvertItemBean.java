package com.calbedor.advertsdk.common.bean;

import java.util.List;

/**
 * One ad of an ad answer: where it goes (areaid, posindex), how it is drawn (viewstyle), what it
 * shows (addata), where a click leads (land, jumptype) the show reports (pvurls, rdpvurls) and the delivery
 * reports sent when it arrives (rdrqurls).
 */
public class AdvertItemBean {
    public String areaid;
    public int posindex;
    public int viewstyle;
    public int jumptype;
    public String land;
    public List<String> links;
    public List<String> pvurls;
    public List<String> rdpvurls;
    public List<String> rdrqurls;
    public AdvertUIBean addata;
}

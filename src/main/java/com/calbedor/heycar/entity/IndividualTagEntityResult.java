/*
 * Holds one page of topic posts with paging counts, where each ListBean carries the raw fields of
 * a post. After filling a ListBean, a caller runs parseData. It splits the comma-separated
 * topicimgs into imgList, lets the attached VideoBean parse its images for video posts, folds the
 * title into summary, and turns the ttag string into DynamicTag objects. getTopicType, hasImgs,
 * getImgList, hasTags and getDynamicTagList read those derived fields, so they reflect the parsed
 * data only after parseData has run. The splitting helper and the type constants come from
 * ParseImageField.
 */
package com.calbedor.heycar.entity;

import android.text.TextUtils;

import com.calbedor.heycar.beans.VideoBean;
import com.calbedor.heycar.mvp.base.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class IndividualTagEntityResult extends BaseModel {

    /**
     * The paging values are stored as given; nothing here checks them or derives them from the
     * list.
     */
    private int pageindex;
    private int pagecount;
    private int rowcount;

    /**
     * Stays null until setList is called; this class never creates it.
     */
    private List<ListBean> list;

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public int getRowcount() {
        return rowcount;
    }

    public void setRowcount(int rowcount) {
        this.rowcount = rowcount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One post. Its raw fields are filled through setters, while imgList and dynamicTagList are
     * derived only inside parseData.
     */
    public static class ListBean extends ParseImageField{

        private int topicid;
        private String title;
        private String bbs;
        private int bbsid;
        private String familycardname;
        private int ispic;
        /**
         * Only the value 1 is tested here: it makes getTopicType return VIDEO and lets
         * parseVideoImgs run.
         */
        private int isvideo;
        private String videoid;
        private int post_memberid;
        private String summary;
        private String imgs;
        private VideoBean video;
        private String url;
        private String postdate;
        private String lastreplydate;
        private String icon;
        private String headImage;
        private String showTime;
        private int isZan;
        private int isFollow;
        private int zanCount;
        private int replycount;
        private int viewcount;
        private long timestamp;
        private String bbsname;
        private String post_membername;
        private int ispoll;
        private int ishtml;
        private int isrecommend;
        private int isdelete;
        private int isclose;
        private int isrefine;
        private int isjingxuan;

        /**
         * Comma-separated entries of the form id:name, which parseTags reads.
         */
        private String ttag;
        /**
         * Comma-separated image URLs, which parseImages splits into imgList.
         */
        private String topicimgs;
        /**
         * Null until parseTags sees a non-empty ttag. After that it can stay empty if no entry
         * parses.
         */
        private ArrayList<DynamicTag> dynamicTagList;
        /**
         * Null when topicimgs is empty; otherwise filled by parseImages, possibly with the smaller
         * 240q URLs.
         */
        private ArrayList<String> imgList;

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public int getTopicid() {
            return topicid;
        }

        public void setTopicid(int topicid) {
            this.topicid = topicid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPost_memberid() {
            return post_memberid;
        }

        public void setPost_memberid(int post_memberid) {
            this.post_memberid = post_memberid;
        }

        public String getPost_membername() {
            return post_membername;
        }

        public void setPost_membername(String post_membername) {
            this.post_membername = post_membername;
        }

        public String getPostdate() {
            return postdate;
        }

        public void setPostdate(String postdate) {
            this.postdate = postdate;
        }

        public String getLastreplydate() {
            return lastreplydate;
        }

        public void setLastreplydate(String lastreplydate) {
            this.lastreplydate = lastreplydate;
        }

        public int getIspic() {
            return ispic;
        }

        public void setIspic(int ispic) {
            this.ispic = ispic;
        }

        public int getIspoll() {
            return ispoll;
        }

        public void setIspoll(int ispoll) {
            this.ispoll = ispoll;
        }

        public int getIshtml() {
            return ishtml;
        }

        public void setIshtml(int ishtml) {
            this.ishtml = ishtml;
        }

        public int getIsrecommend() {
            return isrecommend;
        }

        public void setIsrecommend(int isrecommend) {
            this.isrecommend = isrecommend;
        }

        public int getIsdelete() {
            return isdelete;
        }

        public void setIsdelete(int isdelete) {
            this.isdelete = isdelete;
        }

        public int getIsclose() {
            return isclose;
        }

        public void setIsclose(int isclose) {
            this.isclose = isclose;
        }

        public int getIsrefine() {
            return isrefine;
        }

        public void setIsrefine(int isrefine) {
            this.isrefine = isrefine;
        }

        public int getReplycount() {
            return replycount;
        }

        public void setReplycount(int replycount) {
            this.replycount = replycount;
        }

        public int getViewcount() {
            return viewcount;
        }

        public void setViewcount(int viewcount) {
            this.viewcount = viewcount;
        }

        public int getBbsid() {
            return bbsid;
        }

        public void setBbsid(int bbsid) {
            this.bbsid = bbsid;
        }

        public String getBbs() {
            return bbs;
        }

        public void setBbs(String bbs) {
            this.bbs = bbs;
        }

        public String getBbsname() {
            return bbsname;
        }

        public void setBbsname(String bbsname) {
            this.bbsname = bbsname;
        }

        public String getTtag() {
            return ttag;
        }

        public void setTtag(String ttag) {
            this.ttag = ttag;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getIsjingxuan() {
            return isjingxuan;
        }

        public void setIsjingxuan(int isjingxuan) {
            this.isjingxuan = isjingxuan;
        }

        public String getImgs() {
            return imgs;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getIsvideo() {
            return isvideo;
        }

        public void setIsvideo(int isvideo) {
            this.isvideo = isvideo;
        }

        public String getVideoid() {
            return videoid;
        }

        public void setVideoid(String videoid) {
            this.videoid = videoid;
        }

        public String getTopicimgs() {
            return topicimgs;
        }

        public void setTopicimgs(String topicimgs) {
            this.topicimgs = topicimgs;
        }

        public String getShowTime() {
            return showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }


        public int getZanCount() {
            return zanCount;
        }

        public void setZanCount(int zanCount) {
            this.zanCount = zanCount;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getFamilycardname() {
            return familycardname;
        }

        public void setFamilycardname(String familycardname) {
            this.familycardname = familycardname;
        }

        public int getIsZan() {
            return isZan;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsZan(int isZan) {
            this.isZan = isZan;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        /**
         * The checks run in order, so isvideo == 1 wins even when images exist. Otherwise two or
         * more images give MULTI_IMG (102), and one image, no images or a null imgList give
         * SINGLE_IMG (101). Before parseData, imgList is null, so any non-video post reports
         * SINGLE_IMG.
         */
        public int getTopicType() {
            if (isvideo == 1) {
                return VIDEO;
            } else if (imgList != null && imgList.size() > 1) {
                return MULTI_IMG;
            } else {
                return SINGLE_IMG;
            }
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }


        /**
         * 是否有标签成员
         *
         * @return true 有成员
         */
        public boolean hasTags() {
            // False before parseData runs, and also when ttag had no entry that parsed.
            return dynamicTagList != null && dynamicTagList.size() > 0;
        }

        public ArrayList<DynamicTag> getDynamicTagList() {
            return dynamicTagList;
        }

        /**
         * Call this once per object. mergeContent rewrites summary in place, so a second call
         * would prefix the title again.
         */
        @Override
        public void parseData() {
            parseImages();//拆解顶部图文
            parseVideoImgs();//拆解smallTop和largeTop
            mergeContent();//拼接内容,标题+摘要
            parseTags();//解析标签
        }

        @Override
        public boolean hasImgs() {
            return imgList != null && imgList.size() > 0;
        }

        @Override
        public ArrayList<String> getImgList() {
            return imgList;
        }


        /**
         *获取视频封面图片
         */
        public ArrayList<String> getVideoCoverList() {
            // Returns the attached VideoBean's imgList as it stands, or null without a video.
            // parseVideoImgs asks the video to parse its images first, but only for posts with
            // isvideo == 1.
            return getVideo() == null ? null : getVideo().imgList;
        }


        /**
         * 拆解topicimg
         */
        private void parseImages() {
            // Uses a comma separator. For example, "a.jpg,b.jpg" becomes two entries, while a null
            // or empty topicimgs leaves imgList null.
            imgList = parseImages(topicimgs, ",");
        }

        /**
         * 解析smallTop和largeTop
         */
        private void parseVideoImgs() {
            // Skipped for non-video posts and when no VideoBean is attached, so in those cases the
            // video's images are left as they were.
            if (isvideo == 1 && getVideo() != null) {
                getVideo().parseImages();
            }
        }

        /**
         * 拼接内容
         */
        private void mergeContent() {
            // A null part is treated as empty. Title "Hi" with a null summary gives "Hi。".
            summary = (title == null ? "" : title) + "。" + (summary == null ? "" : summary);
        }

        /**
         * 转换 标签数据
         */
        private void parseTags() {
            // Example: ttag "12:Cars,,x,7:Road" gives tags 12/Cars and 7/Road. The empty entry and
            // "x", which has no colon, are skipped.
            if (!TextUtils.isEmpty(ttag)) {
                try {
                    String[] tags = ttag.split(",");
                    if (tags != null && tags.length > 0) {
                        // Created before any entry is checked, so a ttag with no valid entry still
                        // leaves a non-null empty list.
                        dynamicTagList = new ArrayList<>(tags.length);
                        String name;
                        int id;
                        DynamicTag tag;
                        for (String s : tags) {
                            if (TextUtils.isEmpty(s)) {
                                continue;
                            }

                            // Only the first two parts are used, so "3:a:b" yields id 3 and name
                            // a.
                            String[] split = s.split(":");

                            if (split == null || split.length < 2) {
                                continue;
                            }

                            // A non-numeric id such as "q:Road" throws NumberFormatException,
                            // which ends the whole loop. Tags added before it stay in the list,
                            // and later entries are dropped.
                            id = Integer.parseInt(split[0]);
                            name = split[1];

                            tag = new DynamicTag(id, name);
                            dynamicTagList.add(tag);
                        }
                    }
                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}

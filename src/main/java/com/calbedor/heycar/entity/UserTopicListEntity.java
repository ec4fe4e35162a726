/*
 * Models a paged topic-list response: a return code and message wrap a ResultBean holding page
 * index, page count, row count, a load-more flag and a list of PicTextEntity items. Each item is
 * mostly plain fields with matching getters and setters, plus a ttag string that parseTags turns
 * into DynamicTag objects, which hasTags and getDynamicTagList then expose. parseTags must be
 * called before the tag list is read, since nothing else in this class fills it.
 */
package com.calbedor.heycar.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class UserTopicListEntity {

    private int returncode;
    private String message;
    private ResultBean result;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Paging data plus the page's items; list has no default, so it stays null until set.
     */
    public static class ResultBean {

        private int pageindex;
        private int pagecount;
        private int rowcount;
        private int isloadmore;
        private List<PicTextEntity> list;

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

        public int getIsloadmore() {
            return isloadmore;
        }

        public void setIsloadmore(int isloadmore) {
            this.isloadmore = isloadmore;
        }

        public List<PicTextEntity> getList() {
            return list;
        }

        public void setList(List<PicTextEntity> list) {
            this.list = list;
        }

        /**
         * One topic entry; the integer is* fields are stored and returned as given and are not
         * interpreted anywhere in this class.
         */
        public static class PicTextEntity {

            private int topicid;
            private String title;
            private int post_memberid;
            private String post_membername;
            private String postdate;
            private String lastreplydate;
            private int ispic;
            private int ispoll;
            private int ishtml;
            private int isrecommend;
            private int isdelete;
            private int isclose;
            private int isrefine;
            private int replycount;
            private int viewcount;
            private int bbsid;
            private String bbs;
            private String bbsname;
            private String ttag;
            /**
             * Has no setter and is assigned only in parseTags; it stays null until parseTags runs
             * on a ttag that splits into at least one segment.
             */
            private ArrayList<DynamicTag> dynamicTagList;
            private String icon;
            private String url;
            private int isjingxuan;
            /**
             * imgs and videoid are typed Object, so whatever value is stored passes through
             * untyped and callers must check its type before casting.
             */
            private Object imgs;
            private String summary;
            private int isvideo;
            private Object videoid;
            private String topicimgs;
            private String showTime;
            private int zanCount;
            private String headImage;
            private String familycardname;

            /**
             * False for both a null and an empty list, so it serves as the single check before
             * reading getDynamicTagList.
             */
            public boolean hasTags() {
                return dynamicTagList != null && dynamicTagList.size() > 0;
            }

            /**
             * Returns the field itself, not a copy, and may return null when hasTags is false.
             */
            public ArrayList<DynamicTag> getDynamicTagList() {
                return dynamicTagList;
            }


            /**
             * ttag 格式：id:name,id:name
             */
            public void parseTags() {
                // A null or empty ttag leaves dynamicTagList as it was, so a previously parsed
                // list is kept.
                if (!TextUtils.isEmpty(getTtag())) {
                    try {
                        // Example: "12:a,7:b" splits into "12:a" and "7:b" and yields
                        // DynamicTag(12, "a") then DynamicTag(7, "b"). String.split drops trailing
                        // empty strings, so "," alone gives a zero-length array and the list is
                        // not replaced.
                        String[] split = getTtag().split(",");
                        if (split != null && split.length > 0) {
                            // Each successful split replaces any earlier list, so calling
                            // parseTags twice does not duplicate tags.
                            dynamicTagList = new ArrayList<>(split.length);
                            for (String tag : split) {
                                // Empty segments, such as the middle one in "1:a,,2:b", are
                                // skipped.
                                if (!TextUtils.isEmpty(tag)) {
                                    String[] s = tag.split(":");
                                    // Segments without a colon are skipped; with extra colons only
                                    // the first two parts are used, so "3:x:y" gives id 3 and name
                                    // "x", and the name keeps any spaces.
                                    if (s != null && s.length >= 2) {
                                        // parseInt accepts only an optionally signed integer, so
                                        // an id like " 12" or "x" throws NumberFormatException.
                                        int id = Integer.parseInt(s[0]);
                                        String name = s[1];
                                        DynamicTag dt = new DynamicTag(id, name);
                                        dynamicTagList.add(dt);
                                    }
                                }
                            }
                        }

                    } catch (PatternSyntaxException pe) {
                        pe.printStackTrace();
                    } catch (NumberFormatException ne) {
                        ne.printStackTrace();
                    }
                }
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

            /**
             * Setting ttag does not reparse; dynamicTagList reflects ttag only as of the last
             * parseTags call.
             */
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

            public Object getImgs() {
                return imgs;
            }

            public void setImgs(Object imgs) {
                this.imgs = imgs;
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

            public Object getVideoid() {
                return videoid;
            }

            public void setVideoid(Object videoid) {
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
        }
    }
}

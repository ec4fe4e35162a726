/*
 * Models a paged topic-list response for Gson: an outer return code and message wrap a ResultBean,
 * whose list holds PicTextEntity rows, each of which may carry a VideoBean. Most members are plain
 * getter and setter pairs over fields that Gson fills by name. The one piece of logic turns the
 * raw ttag string of a row into DynamicTag objects. parseTags must run after deserialization and
 * before hasTags or getDynamicTagList, because nothing else in this class builds that tag list.
 */
package com.calbedor.heycar.entity.my;

import android.text.TextUtils;

import com.calbedor.heycar.entity.DynamicTag;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class UserTopicListEntity {
    private int returncode;
    private String message;
    /**
     * result has no initializer, so getResult returns null when the response carries no result
     * object; check it before reading page data.
     */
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
     * Page metadata plus the items of one page; the four int fields read 0 when their keys are
     * absent, since Gson leaves missing primitives at their Java default.
     */
    public static class ResultBean {
        private int pageindex;
        private int pagecount;
        private int rowcount;
        private int isloadmore;
        /**
         * Unlike MyVideoList.list, this list is not pre-initialized, so it is null rather than
         * empty when the key is absent; callers that iterate it must null-check.
         */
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
         * One topic row; only dynamicTagList is derived here, while every other field is set by
         * Gson or through its own setter.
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
            /**
             * parseTags reads this as comma-separated id:name pairs, for example
             * "12:alpha,7:beta", which becomes two DynamicTag objects, (12, "alpha") and (7,
             * "beta").
             */
            private String ttag;
            private String icon;
            private String url;
            private int isjingxuan;
            /**
             * Declared as Object, so Gson keeps whatever JSON shape arrives here (string, number,
             * array or object), and callers must check the runtime type before casting.
             */
            private Object imgs;
            private String summary;
            private int isvideo;
            private String showTime;
            private String headImage;
            private int zanCount;
            /**
             * Also typed as Object; it is separate from VideoBean.videoidX, which reads the same
             * key name but inside the nested video object.
             */
            private Object videoid;
            private String topicimgs;
            private String familycardname;
            private VideoBean video;
            /**
             * Has no setter and is built from ttag by parseTags; it stays null until ttag splits
             * into at least one piece, and it keeps its earlier contents if parseTags later runs
             * with an empty ttag.
             */
            private ArrayList<DynamicTag> dynamicTagList;

            /**
             * Returns false both before parseTags has built the list and when every piece of ttag
             * was skipped, so null and an empty list are treated alike.
             */
            public boolean hasTags(){
                return dynamicTagList != null && dynamicTagList.size() > 0;
            }

            public ArrayList<DynamicTag> getDynamicTagList() {
                return dynamicTagList;
            }

            public void parseTags(){
                // An empty or null ttag leaves dynamicTagList untouched rather than clearing it.
                if (!TextUtils.isEmpty(getTtag())){
                    try{
                        String[] tags = getTtag().split(",");
                        if(tags != null && tags.length > 0){
                            // A fresh list replaces any earlier one on each pass, so calling
                            // parseTags twice does not duplicate tags; the capacity is the piece
                            // count, an upper bound because malformed pieces are skipped.
                            dynamicTagList = new ArrayList<>(tags.length);
                            for (String tag : tags) {
                                if(!TextUtils.isEmpty(tag)) {
                                    String[] keys = tag.split(":");
                                    // A piece without a colon, such as "alpha", yields fewer than
                                    // two parts and is skipped; extra colons are ignored, so
                                    // "3:a:b" becomes id 3 with the name "a".
                                    if (keys != null && keys.length >= 2) {
                                        // Integer.parseInt accepts no surrounding whitespace, so "
                                        // 12:alpha" throws here, and the throw leaves the loop
                                        // while keeping only the tags already added.
                                        int tagid = Integer.parseInt(keys[0]);
                                        String tagname = keys[1];
                                        DynamicTag t = new DynamicTag(tagid, tagname);
                                        dynamicTagList.add(t);
                                    }
                                }
                            }
                        }

                    }catch(PatternSyntaxException patternSyntaxException){
                        patternSyntaxException.printStackTrace();

                    }catch (NumberFormatException ne){
                        // Trace: "1:a,x:b,2:c" adds (1, "a"), then parseInt("x") throws and lands
                        // here, so (2, "c") is never added and the list holds one tag.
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
             * Changing ttag does not refresh dynamicTagList; run parseTags again afterwards.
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

            public VideoBean getVideo() {
                return video;
            }

            public void setVideo(VideoBean video) {
                this.video = video;
            }

            /**
             * Nested video details; all three fields are strings, so duration is kept as text and
             * any numeric use needs parsing.
             */
            public static class VideoBean {
                private String duration;
                /**
                 * Maps the JSON key videoid to videoidX, both when Gson reads the nested video
                 * object and when it writes it back.
                 */
                @SerializedName("videoid")
                private String videoidX;
                private String videoimg;

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getVideoidX() {
                    return videoidX;
                }

                public void setVideoidX(String videoidX) {
                    this.videoidX = videoidX;
                }

                public String getVideoimg() {
                    return videoimg;
                }

                public void setVideoimg(String videoimg) {
                    this.videoimg = videoimg;
                }
            }
        }
    }
}

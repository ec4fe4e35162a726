/*
 * Holds a nested result: an outer object with a return code, message, result and a few extra
 * values; a result with a pvid and a list of items; and items with text, media, author, count and
 * reply fields. Each item also builds two lists from its own string fields when parseData runs.
 * Image entries come from graphic_img_list through the inherited parseImages helper, and
 * DynamicTag entries come from cms_tags. No setter touches these two lists, so they match the
 * string fields only as they were at the last parseData call.
 */
package com.calbedor.heycar.entity;

import android.text.TextUtils;

import com.calbedor.heycar.beans.VideoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Outer holder. Its only nested data path is result, which stays null until set, so a caller
 * reaching for getResult().getList() must check both levels.
 */
public class RecommendTagContentEntity2 {

    private int returncode;
    private String message;
    private ResultBean result;
    private String bsdata;
    private int number;
    private String sv;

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

    public String getBsdata() {
        return bsdata;
    }

    public void setBsdata(String bsdata) {
        this.bsdata = bsdata;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    /**
     * setList stores the caller's list reference without copying it, and getList returns that same
     * reference.
     */
    public static class ResultBean {

        private String pvid;
        private List<ListBean> list;

        public String getPvid() {
            return pvid;
        }

        public void setPvid(String pvid) {
            this.pvid = pvid;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One item. Its plain fields change only through setters. imgList and dynamicTagList stay
         * null until parseData runs, and each parseData call replaces both.
         */
        public static class ListBean extends ParseImageField {

            private int objid;
            private int datatype;
            private String publishtime;
            private String title;
            private String content;
            private String img_url;
            private String video_img_url;
            /**
             * Raw source of imgList. Changing it through the setter does not refresh imgList until
             * parseData is called again.
             */
            private String graphic_img_list;
            private String jump_url;
            private String author;
            private int author_id;
            private int refine;
            private boolean is_video;
            private int view_count;
            private int reply_count;
            private int popularity;
            /**
             * Raw source of dynamicTagList. The same rule applies: call parseData again after
             * setting it.
             */
            private String cms_tags;
            private Object usr_list;
            private Object usr_list_info;
            private String headImage;
            private String familycardname;
            private String summary;
            private String summaryForPC;
            private String duration;
            private int isZan;
            private int isFollow;
            private int souretype;
            private int tipickid;
            /**
             * Reply entries are kept as given. Unlike the enclosing item, they have no parsing
             * step.
             */
            private List<ReplyBean> reply;
            private List<Integer> author_roles;
            private VideoBean video;
            private String lbs;

            public int getObjid() {
                return objid;
            }

            public void setObjid(int objid) {
                this.objid = objid;
            }

            public int getDatatype() {
                return datatype;
            }

            public void setDatatype(int datatype) {
                this.datatype = datatype;
            }

            public String getPublishtime() {
                return publishtime;
            }

            public void setPublishtime(String publishtime) {
                this.publishtime = publishtime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getVideo_img_url() {
                return video_img_url;
            }

            public void setVideo_img_url(String video_img_url) {
                this.video_img_url = video_img_url;
            }

            public String getGraphic_img_list() {
                return graphic_img_list;
            }

            public void setGraphic_img_list(String graphic_img_list) {
                this.graphic_img_list = graphic_img_list;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getAuthor() {
                return author;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public int getAuthor_id() {
                return author_id;
            }

            public void setAuthor_id(int author_id) {
                this.author_id = author_id;
            }

            public int getRefine() {
                return refine;
            }

            public void setRefine(int refine) {
                this.refine = refine;
            }

            public boolean isIs_video() {
                return is_video;
            }

            public void setIs_video(boolean is_video) {
                this.is_video = is_video;
            }

            public int getView_count() {
                return view_count;
            }

            public void setView_count(int view_count) {
                this.view_count = view_count;
            }

            public int getReply_count() {
                return reply_count;
            }

            public void setReply_count(int reply_count) {
                this.reply_count = reply_count;
            }

            public int getPopularity() {
                return popularity;
            }

            public void setPopularity(int popularity) {
                this.popularity = popularity;
            }

            public String getCms_tags() {
                return cms_tags;
            }

            public void setCms_tags(String cms_tags) {
                this.cms_tags = cms_tags;
            }

            public Object getUsr_list() {
                return usr_list;
            }

            public void setUsr_list(Object usr_list) {
                this.usr_list = usr_list;
            }

            public Object getUsr_list_info() {
                return usr_list_info;
            }

            public void setUsr_list_info(Object usr_list_info) {
                this.usr_list_info = usr_list_info;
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

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public String getSummaryForPC() {
                return summaryForPC;
            }

            public void setSummaryForPC(String summaryForPC) {
                this.summaryForPC = summaryForPC;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getIsZan() {
                return isZan;
            }

            public void setIsZan(int isZan) {
                this.isZan = isZan;
            }

            public int getIsFollow() {
                return isFollow;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
            }

            public int getSouretype() {
                return souretype;
            }

            public void setSouretype(int souretype) {
                this.souretype = souretype;
            }

            public List<ReplyBean> getReply() {
                return reply;
            }

            public void setReply(List<ReplyBean> reply) {
                this.reply = reply;
            }

            public int getTipickid() {
                return tipickid;
            }

            public VideoBean getVideo() {
                return video;
            }

            public String getLbs() {
                return lbs;
            }

            public void setTipickid(int tipickid) {
                this.tipickid = tipickid;
            }

            public List<Integer> getAuthor_roles() {
                return author_roles;
            }

            public void setAuthor_roles(List<Integer> author_roles) {
                this.author_roles = author_roles;
            }


            /**
             * Rebuilds both derived lists from the current graphic_img_list and cms_tags. The two
             * steps read and write separate fields, so their order does not change the result.
             * Call it again after changing either string field.
             */
            @Override
            public void parseData() {
                parseImages();
                parseTags();
            }

            /**
             * Filled only by parseImages(). It holds whatever the inherited helper returns for
             * graphic_img_list.
             */
            private ArrayList<String> imgList;
            /**
             * Filled only by parseTags(). It is null when cms_tags is empty or splits into no
             * entries. Otherwise it is a list that can still end up empty if no entry parses.
             */
            private ArrayList<DynamicTag> dynamicTagList;

            @Override
            public boolean hasImgs() {
                // Returns false both before parseData and when parsing produced an empty list, so
                // callers need no null check of their own.
                return imgList != null && imgList.size() > 0;
            }

            @Override
            public ArrayList<String> getImgList() {
                // Returns the internal list itself, so a caller's edits change this item's images
                // until the next parseData.
                return imgList;
            }

            private void parseImages() {
                // Hands the splitting to the inherited two-argument parseImages with a fixed
                // separator character. The returned list replaces any earlier one.
                imgList = parseImages(graphic_img_list, "\u32a3");
            }

            public boolean hasTags() {
                return dynamicTagList != null && dynamicTagList.size() > 0;
            }

            /**
             * Returns the internal list, not a copy, so check hasTags() first, because this can be
             * null.
             */
            public ArrayList<DynamicTag> getDynamicTagList() {
                return dynamicTagList;
            }

            /**
             * Prepends the title and a full-width full stop to summary. Each call prepends again,
             * and a null title or summary appears as the text "null".
             */
            private void mergeContent() {
                summary = title + "。" + summary;
            }

            // cms_tags has the form "id:name,id:name,..."
            private void parseTags() {
                // Resets the list first, so a repeat call with an empty cms_tags leaves null
                // instead of tags from an earlier value.
                dynamicTagList = null;
                // TextUtils.isEmpty treats null and "" alike, so both leave dynamicTagList null.
                if (!TextUtils.isEmpty(cms_tags)) {
                    try {
                        // String.split drops trailing empty entries, so a value of just "," gives
                        // a zero-length array and the list stays null. Empty entries in the
                        // middle, as in "1:a,,2:b", remain and are skipped below.
                        String[] split = cms_tags.split(",");
                        if (split != null && split.length > 0) {
                            // The size only sets the initial capacity. Skipped entries leave the
                            // list shorter than split.length.
                            dynamicTagList = new ArrayList<>(split.length);
                            for (String s : split) {
                                if (!TextUtils.isEmpty(s)) {
                                    // An entry without a colon, such as "9", splits into one piece
                                    // and is skipped. Extra pieces are ignored, so "1:a:b" gives
                                    // the name "a".
                                    String[] split1 = s.split(":");
                                    if (split1 != null && split1.length >= 2) {
                                        // parseInt rejects surrounding spaces and empty text, so
                                        // entries like " 3:a" (after a comma with a space) or ":a"
                                        // throw NumberFormatException.
                                        int tagID = Integer.parseInt(split1[0]);
                                        String tagName = split1[1];
                                        // Tags keep input order. For example, "12:SUV,7:Van" gives
                                        // DynamicTag(12, "SUV") and then DynamicTag(7, "Van").
                                        DynamicTag dynamicTag = new DynamicTag(tagID, tagName);
                                        dynamicTagList.add(dynamicTag);
                                    }
                                }
                            }
                        }
                    } catch (PatternSyntaxException e) {
                        // Both catches sit outside the loop, so the first bad id stops parsing.
                        // For "3:a,x:b,5:c" the list keeps only (3, "a"), and nothing is rethrown
                        // to the caller.
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Plain holder for one reply. r_imgurls is stored as given, with no derived state.
             */
            public static class ReplyBean {

                private int r_replyid;
                private int r_topicid;
                private String r_tcontent;
                private int r_memberid;
                private String r_nickname;
                private String r_headpic;
                private String r_replydate;
                private int r_timestamp;
                private boolean r_isdelete;
                private int r_rfloor;
                private int r_likecount;
                private int r_hotcount;
                private int r_islike;
                private int r_replycount;
                private List<String> r_imgurls;

                public int getR_replyid() {
                    return r_replyid;
                }

                public void setR_replyid(int r_replyid) {
                    this.r_replyid = r_replyid;
                }

                public int getR_topicid() {
                    return r_topicid;
                }

                public void setR_topicid(int r_topicid) {
                    this.r_topicid = r_topicid;
                }

                public String getR_tcontent() {
                    return r_tcontent;
                }

                public void setR_tcontent(String r_tcontent) {
                    this.r_tcontent = r_tcontent;
                }

                public int getR_memberid() {
                    return r_memberid;
                }

                public void setR_memberid(int r_memberid) {
                    this.r_memberid = r_memberid;
                }

                public String getR_nickname() {
                    return r_nickname;
                }

                public void setR_nickname(String r_nickname) {
                    this.r_nickname = r_nickname;
                }

                public String getR_headpic() {
                    return r_headpic;
                }

                public void setR_headpic(String r_headpic) {
                    this.r_headpic = r_headpic;
                }

                public String getR_replydate() {
                    return r_replydate;
                }

                public void setR_replydate(String r_replydate) {
                    this.r_replydate = r_replydate;
                }

                public int getR_timestamp() {
                    return r_timestamp;
                }

                public void setR_timestamp(int r_timestamp) {
                    this.r_timestamp = r_timestamp;
                }

                public boolean isR_isdelete() {
                    return r_isdelete;
                }

                public void setR_isdelete(boolean r_isdelete) {
                    this.r_isdelete = r_isdelete;
                }

                public int getR_rfloor() {
                    return r_rfloor;
                }

                public void setR_rfloor(int r_rfloor) {
                    this.r_rfloor = r_rfloor;
                }

                public int getR_likecount() {
                    return r_likecount;
                }

                public void setR_likecount(int r_likecount) {
                    this.r_likecount = r_likecount;
                }

                public int getR_hotcount() {
                    return r_hotcount;
                }

                public void setR_hotcount(int r_hotcount) {
                    this.r_hotcount = r_hotcount;
                }

                public int getR_islike() {
                    return r_islike;
                }

                public void setR_islike(int r_islike) {
                    this.r_islike = r_islike;
                }

                public int getR_replycount() {
                    return r_replycount;
                }

                public void setR_replycount(int r_replycount) {
                    this.r_replycount = r_replycount;
                }

                public List<String> getR_imgurls() {
                    return r_imgurls;
                }

                public void setR_imgurls(List<String> r_imgurls) {
                    this.r_imgurls = r_imgurls;
                }
            }
        }
    }
}

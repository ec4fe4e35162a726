/*
 * Requests one page of a bulletin message's comments and turns the JSON answer into a
 * BulletinCommentPageDataResult. getRequestParams builds the query and passes it with the listener
 * to getData; the answer then goes through parseData, which checks returncode first and only then
 * reads the optional header, the comments, the labels and the paging fields. parseHeader splits
 * the header's attachments into pictures and a video count as it copies them.
 */
package com.calbedor.main.article.bulletin.servant;

import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.ImageEntity;
import com.calbedor.main.article.bulletin.bean.BulletinCommentPageDataResult;
import com.calbedor.main.article.bulletin.bean.BulletinCommentPageHeaderEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageAttachmentEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快报消息评论页: the message (on the first page) and a page of its comments after lastid, with
 * the list's section labels.
 */
public class BulletinCommentListPageServant extends BaseServant<BulletinCommentPageDataResult> {

    public void getRequestParams(int messageId, String bulletinId, int pageSize, String lastId,
                                 ResponseListener<BulletinCommentPageDataResult> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("m", String.valueOf(messageId)));
        params.add(new BasicNameValuePair("n", bulletinId));
        params.add(new BasicNameValuePair("s", String.valueOf(pageSize)));
        // Null is sent as the text "0", so the lastid parameter is never missing from the query.
        params.add(new BasicNameValuePair("lastid", lastId == null ? "0" : lastId));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_REPLY_FASTNEWS);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public BulletinCommentPageDataResult parseData(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        BulletinCommentPageDataResult result = new BulletinCommentPageDataResult();
        // A missing returncode reads as -1, so an answer without one fails the check below instead
        // of passing as success.
        result.setReturncode(root.optInt("returncode", -1));
        result.setMessage(root.optString("message"));
        if (result.getReturncode() != 0) {
            // Any non-zero code stops parsing here, and the server's message travels with the
            // ApiException.
            throw new ApiException(result.getReturncode(), result.getMessage());
        }
        // Unlike the opt calls, getJSONObject throws a JSONException when "result" is missing or
        // not an object, so a success code with no result still fails.
        JSONObject json = root.getJSONObject("result");
        // The header is optional; without it headerEntity stays null, which callers have to allow
        // for.
        JSONObject header = json.optJSONObject("header");
        if (header != null) {
            result.setHeaderEntity(parseHeader(header));
        }
        JSONArray list = json.optJSONArray("list");
        // The null check in the loop condition lets a missing list mean zero comments; an element
        // that is not an object makes getJSONObject throw.
        for (int i = 0; list != null && i < list.length(); i++) {
            CommentEntity comment = new CommentEntity();
            comment.parseCommentJSON(list.getJSONObject(i));
            result.getBulletinCommentEntityList().add(comment);
        }
        JSONArray labels = json.optJSONArray("labels");
        // Each label adds one position and one text, so the two lists stay aligned even when a
        // field is missing: labels {position 0, text A} and {position 5} give positions [0, 5] and
        // texts [A, ""].
        for (int i = 0; labels != null && i < labels.length(); i++) {
            JSONObject label = labels.getJSONObject(i);
            result.labelPositionList.add(label.optInt("position"));
            result.labelTextList.add(label.optString("text"));
        }
        result.setPageId(json.optString("pageid", "0"));
        result.setLoadMore(json.optBoolean("isloadmore"));
        return result;
    }

    /**
     * Copies the message fields and walks the attachments once. Non-object entries are skipped;
     * type 1 raises videoCount and any other type becomes an ImageEntity using picUrl for both
     * sizes. For attachments of types 1, 0, 0 the header ends with 3 attachments, videoCount 1 and
     * 2 pictures.
     */
    private static BulletinCommentPageHeaderEntity parseHeader(JSONObject json) {
        BulletinCommentPageHeaderEntity header = new BulletinCommentPageHeaderEntity();
        header.setMessageId(json.optInt("messageid"));
        header.setMemberId(json.optInt("memberid"));
        header.setEditorName(json.optString("editorname"));
        header.setHeadImg(json.optString("headimg"));
        header.setContent(json.optString("content"));
        header.setPublishTime(json.optString("publishtime"));
        header.setShareUrl(json.optString("shareurl"));
        header.setBlogUrl(json.optString("blogurl"));
        // Defaults to the text "0" rather than an empty string.
        header.setCommentCount(json.optString("commentcount", "0"));
        header.setUpCount(json.optInt("upcount"));
        JSONArray attachments = json.optJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject item = attachments.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BulletinPageAttachmentEntity attachment = new BulletinPageAttachmentEntity();
            attachment.setType(item.optInt("type"));
            attachment.setPicUrl(item.optString("picurl"));
            attachment.setVideoPageUrl(item.optString("videopageurl"));
            attachment.setWidth(item.optInt("width"));
            attachment.setHeight(item.optInt("height"));
            header.getAttachmentList().add(attachment);
            if (attachment.getType() == 1) {
                header.videoCount++;
            } else {
                ImageEntity picture = new ImageEntity();
                picture.setSmallPic(attachment.getPicUrl());
                picture.setBaseImageUrl(attachment.getPicUrl());
                header.picList.add(picture);
            }
        }
        return header;
    }
}

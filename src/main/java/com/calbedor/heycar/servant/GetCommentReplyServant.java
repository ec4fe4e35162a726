/*
 * Fetches one page of replies under a comment. getCommentReplyList collects the reply id, the
 * paging values, the position id and the current member id into a signed parameter list.
 * URLFormatter turns that list into the request URL, and getData sends it. parseData maps the
 * reply onto CommentReplyEntity with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.CommentReplyEntity;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取评论详情
 * 
 */
public class GetCommentReplyServant extends HCBaseServant<CommentReplyEntity> {

	/**
	 * 获取评论详情
	 * @param replyId
	 * @param pageIndex
	 * @param pageSize
	 * @param positionReplyId
	 * @param responseListener
	 */
	public void getCommentReplyList(int replyId, int pageIndex, int pageSize, int positionReplyId,
			ResponseListener<CommentReplyEntity> responseListener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();

		// Stays 0 when no user is signed in, so member_id is then sent as 0 instead of being left
		// out.
		int userId = 0;
		if (HeyCarUserHelper.getInstance().getUserInfo() != null) {
			userId = HeyCarUserHelper.getInstance().getUserInfo().userid;
		}

		params.add(new BasicNameValuePair("_appid", "heicar.android"));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("reply_id", String.valueOf(replyId)));
		params.add(new BasicNameValuePair("member_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("positionReplyId", String.valueOf(positionReplyId)));
		String stamp = TimeStampHelper.getTimeStamp();
		params.add(new BasicNameValuePair("_timestamp", stamp));
		// Signed after every other field, the timestamp included; a parameter added below this
		// line is not an input to the sign.
		String _sign = StringUtil.getInterfaceSign(params);
		params.add(new BasicNameValuePair("_sign", _sign));

		URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
				params, UrlConstant.GET_COMMENT_REPLY_LIST_NEW);

		getData(mFormatter.getFormatUrl(), responseListener);
	}

	@Override
	public CommentReplyEntity parseData(String data) throws Exception {
		Gson gson = new Gson();
		// Gson returns null for an empty body, so bean may be null.
		CommentReplyEntity bean = gson.fromJson(data, CommentReplyEntity.class);
		return bean;
	}
}

/*
 * Fetches the recommended-editor card for a set of author ids and an auto show id. It parses the
 * response into a RecommedEditorsEntity tagged with the interview-recommend card type. The
 * constructor chooses the cache read policy and whether parsed results are cached. getReadPolicy,
 * getCacheKey and parseDataMakeCache report these choices to the base servant.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;

import com.calbedor.main.article.autoshow.bean.RecommedEditorsEntity;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import org.json.JSONObject;

public class EditorRecommendServant extends BaseServant<RecommedEditorsEntity> {
	public EditorRecommendServant(AHBaseServant.ReadCachePolicy rcp, boolean isAddCache){
		readCachePolicy = rcp;
		this.isAddCache = isAddCache;
	}
	/**
	 * 作者ids
	 */
	public String mAuthorId = "";
	public AHBaseServant.ReadCachePolicy readCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
	public boolean isAddCache;
	/**
	 * 获取编辑推荐信息
	 * 
	 * @param authorId（作者ids）
	 * @param autoShowId
	 * @param mListener
	 */
	public void getRecommendEditors(String authorId, String autoShowId, ResponseListener<RecommedEditorsEntity> mListener) {
		// Stored before the request so that getCacheKey returns these ids; autoShowId plays no
		// part in the key.
		mAuthorId = authorId;
		Uri uri = Uri.parse("https://news.app.example/autoshow_v8.5.5/autoshow/recommendauthors").buildUpon()
				.appendQueryParameter("pm", "2")
				.appendQueryParameter("auth", authorId)
				.appendQueryParameter("autoshowid", autoShowId)
				.build();

		String url = HttpHttpsManager.getInstance().getCurrentUrl(uri.toString());
		getData(url, mListener);
	}

	@Override
	public AHBaseServant.ReadCachePolicy getReadPolicy() {
		return readCachePolicy;
	}

	@Override
	public String getCacheKey() {
		return mAuthorId;
	}

	@Override
	public AHBaseServant<RecommedEditorsEntity>.ParseResult<RecommedEditorsEntity> parseDataMakeCache(String data) throws Exception {
		RecommedEditorsEntity result = new RecommedEditorsEntity();
		// Any parse failure is rethrown as ApiException with code -20002. The isAddCache flag
		// travels with the result in ParseResult.
		try {
			JSONObject rootObject = new JSONObject(data);
			result.parseJSON(rootObject);
			result.cardtype = FirstCardFactory.CARD_INTERVIEW_RECOMMEND;
		} catch (Exception e) {
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return new ParseResult<RecommedEditorsEntity>(result,isAddCache);
	}
}

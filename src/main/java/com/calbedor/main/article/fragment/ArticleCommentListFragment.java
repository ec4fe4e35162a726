/*
 * Shows, pages and extends the comment list for one content item whose id and kind (mFrom) come
 * from the host activity's Intent extras. onCreateView inflates the layout, wires the list in
 * initView and then starts the first load, so the view fields must exist before any request runs.
 * Each load builds a CommentServant request chosen by mFrom. Its callback stores the paging state
 * (mLastId, mPageIndex, mIsLoadMore) and then either replaces mCommentListResult through
 * updateView or appends a staged page through updateViewByLoadMore. Posting a comment inserts it
 * locally at the head of the recent section, an abandoned edit can be kept as a draft, and page
 * views and clicks are recorded per content kind.
 */
package com.calbedor.main.article.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleCommentActivity;
import com.calbedor.main.article.adapter.ArticleCommentListAdapter;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bean.result.CommentListResult;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.servant.CommentServant;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.view.AHListView;
import com.calbedor.main.article.view.AHPullView;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.CombinePinnedHeaderListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.util.DateTimeUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * Acts as the list's refresh and load-more listener, as the edit drawer's callback and as the
 * scroll listener of its own list, so all of these events come back into the methods below.
 */
public class ArticleCommentListFragment extends BaseFragment implements
		AHListView.IRefeshListData, ArticleEditDrawer.EditDrawerCallBack, RefreshableTopViewHolder, AbsListView.OnScrollListener {

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		ViewUtils.snackBarHide(this, view, firstVisibleItem);
	}

	/**
	 * Called at the end of every updateView with totalCount, including after a failed refresh,
	 * when it reports the count of the result already held.
	 */
	public static interface OnCommentLoadListener {
		public void onCommentLoadCompleted(String count);
	}

	public static final String TAG = ArticleCommentListFragment.class
			.getSimpleName();
	/**
	 * Passed as the page size to every request builder in requestCommentList.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * Built in initView; this class never passes touch events into it, so it only reacts to events
	 * forwarded by whoever holds the public field.
	 */
	public GestureDetector detector;

	CommentInfoAdvertWrapper mCommentInfoAdvertWrapper;//评论广告联盟数据请求
	private OnCommentLoadListener mCommentLoadListener;
	/**
	 * Reset to "0" on every fresh load and replaced by data.lastid after each successful response,
	 * so the next load-more starts after the last id received.
	 */
	private String mLastId; // 上次加载的最后一条评论的id
	private CombinePinnedHeaderListView vCommentView; // 评论ListView
	private View vMainView;
	private RefreshableTopView vRefreshableTopView;
	/**
	 * Starts empty so the adapter has a result from its first bind; a refresh replaces the whole
	 * object, while load-more and posting change it in place.
	 */
	private CommentListResult mCommentListResult = new CommentListResult(); // 评论源数据
	private ArticleCommentListAdapter mCommentListAdapter; // 评论适配器
	private AHErrorLayout vErrorLayout;

	/**
	 * Sent with every posted comment and stored with every draft.
	 */
	public int mTargetId = 0;// 0=楼主 非零表示回复别人的
	public String targetBigPicUrl = "";// 回复其他评论人的大头像
	public String targetSmallPicUrl = ""; // 回复其他评论人的小头像

	private int mNewsId;
	private String mTitle; // 列表标题 发评论的时候草稿箱要用
	private int mVideoId;
	/**
	 * Defaults to 1 when the extra is missing; it picks the request builder, PV label, send flag,
	 * draft type and click type, and value 55 also switches paging to mPageIndex and reads picUrl.
	 */
	private int mFrom = 1;
	private String mReplyName;// 回复对象的名字 存草稿箱要用
	private String mContent;

	private CommentSendHelper mCommentSendHelper = null;

	/**
	 * Comes from the server flag on each response and drives setIsEnd on the list footer.
	 */
	private boolean mIsLoadMore = true;// 是否还有更多
	/**
	 * Read only by the mFrom 55 request; the callback advances it when pageIndex is below
	 * pageCount.
	 */
	private int mPageIndex;
	private String mPicUrl=""; // 图片评论的url
	/**
	 * Cleared at the start of every request and set in onFailure, so updateView leaves the adapter
	 * and footer alone after a failed load.
	 */
	private boolean isLoadException = false;
	/**
	 * Sent through the activity's global sendBroadcast, not LocalBroadcastManager, each time a
	 * draft is saved.
	 */
	private static final String ACTION = "com.cublic.autohome.msgcount.action";
	private boolean mIsFromTushuo = false;
	private boolean needLoadCommentAdvert = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		mNewsId = intent.getIntExtra("newsid", 0);
		mTitle = intent.getStringExtra("newstitle");
		mVideoId = intent.getIntExtra("videoid", 0);
		mTargetId = intent.getIntExtra("targetId", 0);
		needLoadCommentAdvert = intent.getBooleanExtra("needLoadCommentAdvert",false);
		mFrom = intent.getIntExtra("from", 1);
		mIsFromTushuo = intent.getBooleanExtra("from_article_tushuo", false);
		// Only the picture kind reads picUrl; for every other kind mPicUrl stays "".
		if (mFrom == 55)
			mPicUrl = getActivity().getIntent().getStringExtra("picUrl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		vMainView = inflater.inflate(R.layout.article_comment_list, container,
				false);
		// initView must run before requestCommentList, because the request path dereferences
		// vCommentView and the adapter.
		initView();
		requestCommentList();
		return vMainView;
	}

	public void initView() {
		vRefreshableTopView = (RefreshableTopView) vMainView.findViewById(R.id.article_list_ahpullview_topview);
		vRefreshableTopView.setHideType(Constant.HIDE_TYPE_AHPULLVIEW);
		vErrorLayout = (AHErrorLayout) vMainView.findViewById(R.id.errorLayout);
		vErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCommentList();
			}
		});
		vErrorLayout.setNoDataContent("暂无评论，来做第一个吧");
		AHPullView vPullView = (AHPullView) vMainView
				.findViewById(R.id.pullview_comment_list);

		vCommentView = (CombinePinnedHeaderListView) vMainView
				.findViewById(R.id.listview_comment_list);

		// The adapter receives the initial empty result; later refreshes hand it the new object
		// through setList.
		mCommentListAdapter = new ArticleCommentListAdapter(getActivity(),this,mCommentListResult,mFrom);
		vCommentView.setAdapter(mCommentListAdapter);
		vCommentView.setPinnedHeaderView(LayoutInflater.from(getActivity())
				.inflate(R.layout.article_comment_label_item, vCommentView,
						false));
		// 显示尾部列表
		vCommentView.showFooterView(true);
		vCommentView.setAutoLoadData(true);
		// Registers this fragment for pull-to-refresh and auto load-more, with vPullView as the
		// pull container.
		vCommentView.setRefeshListListener(this, 0, vPullView);
		vCommentView.setFootViewBackgroundColor(0);
		vCommentView.setOnScrollListener(this);
		// 向右滑动时关闭页面
		detector = new GestureDetector(getActivity(),new GestureDetector.OnGestureListener() {
			private float secondX;
			private float firstX;
			private float secondY;
			private float firstY;

			@Override
			public  boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				return true;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								   float velocityY) {
				if(e1!=null){
					firstX=e1.getX();
					firstY=e1.getY();
					secondX=e2.getX();
					secondY=e2.getY();
					// Closes the page on a mostly horizontal rightward fling: e.g. firstX 100,
					// secondX 300, dy 60 gives 200 > 150 and 60/200 = 0.3 < 0.4, so it finishes.
					// The middle test keeps the divisor non-zero.
					if ((secondX - firstX > 150) && (firstX - secondX != 0) && (Math.abs(firstY - secondY) / Math.abs(firstX - secondX) < 0.4)) {
						// Casts the host to ArticleCommentActivity, so this gesture requires that
						// host, and an open drawer blocks the close.
						if (!((ArticleCommentActivity)getActivity()).isOpenDrawer()) {
							getActivity().finish();
						}
					}
				}
				// Returns false whether or not the page was closed.
				return false;
			}
			
			@Override
			public  boolean onDown(MotionEvent e) {
				return false;
			}
		});


		/**
		 * 楼层消息广告联盟数据请求
		 */
		if(needLoadCommentAdvert){
			// Built only when the needLoadCommentAdvert extra is true; the adapter is passed for
			// both parameters, and the adverts are loaded on each full reload.
			mCommentInfoAdvertWrapper = new CommentInfoAdvertWrapper("3342",mCommentListAdapter,mCommentListAdapter);
		}
	}

	public AHListView getListView() {
		return vCommentView;
	}

	/**
	 * Full reload used on first show and when the error layout is tapped. Offline it posts message
	 * 1 and sends nothing; otherwise it posts 4 and requests page one. A synchronous exception
	 * while building the request posts 1 instead.
	 */
	public void requestCommentList() {
		if (!NetUtils.isAvailable()) {
			_handler.sendEmptyMessage(1);
		} else {
			mLastId = "0";
			mPageIndex= 1;
			try {
				_handler.sendEmptyMessage(4);
				requestCommentList(false);
			} catch (Exception e) {
				_handler.sendEmptyMessage(1);
				e.printStackTrace();
			}
			if(mCommentInfoAdvertWrapper != null)
				mCommentInfoAdvertWrapper.loadAdvert();
		}
	}

	/**
	 * Shared by refresh (loadMore false) and load-more (true); only a fresh load rewinds the
	 * cursor to "0" and page 1.
	 */
	private void requestCommentList(final boolean loadMore) {
		isLoadException = false;
		vCommentView.page = 1;
		if (!loadMore) {
			mLastId = "0";
			mPageIndex = 1;
		}
		CommentServant servant = new CommentServant();
		// Cases 1 and 7 share the article request and pass mFrom through; case 55 pages by
		// mPageIndex and picture url instead of by lastid.
		switch (mFrom) {
		case 1:
		case 7:
			servant.inintArticleCommentRequestUrl(mNewsId, mLastId, PAGE_SIZE,
					0,mFrom);
			break;
		case 4:
			servant.initVideoCommentRequestUrl(mVideoId, mLastId, PAGE_SIZE, 0);
			break;
		case 5:
			servant.initKoubeiRequestUrl(mNewsId, mLastId, PAGE_SIZE);
			break;
		case 23:
            servant.initThirdPartRequestUrl(mNewsId,mLastId,PAGE_SIZE,0);
            break;
		case 55:
			servant.initPictureRequestUrl(mPicUrl, mPageIndex, PAGE_SIZE, mNewsId);
			break;
		case 27:
			servant.initTopicRequestUrl(mNewsId, mLastId, PAGE_SIZE, 0);
			break;
		case 26:
			servant.initWeChatShuokeRequestUrl(mNewsId,mLastId,PAGE_SIZE,0);
			break;
		}
		servant.setResponseListener(new ResponseListener<CommentListResult>() {

            // 程序运行回调该函数
            @Override
            public void onReceiveData(CommentListResult data,
                    EDataFrom dataFrom, Object paramObject) {
                // 处理加载更多用的
                mLastId = data.lastid;
                // 返回是否可以加载更多数据
                mIsLoadMore = data.isloadmore;
                //图片评论是否还有更多评论需要加载
                if(mFrom==55){
                    // For pictures the server flag is replaced by pageIndex < pageCount: page 1 of
                    // 3 gives true and mPageIndex moves to 2, while page 3 of 3 gives false and
                    // leaves it unchanged.
                    data.isloadmore = data.pageIndex < data.pageCount;
                    mIsLoadMore = data.isloadmore;
                    mPageIndex = mIsLoadMore ? mPageIndex + 1 : mPageIndex;
                }
                // 页面已脱离时不再更新
                if (!isAdded() || isRemoving()) {
                    return;
                }
                if (!loadMore) {
                    // A refresh swaps in the whole result, while a load-more only stages
                    // displayList in vCommentView.temp for updateViewByLoadMore to merge.
                    mCommentListResult = data;
                    updateView();
                } else {
                    vCommentView.temp = data.displayList;
                    updateViewByLoadMore();
                }
            }

            // 程序发生异常时回调该函数
            @Override
            public void onFailure(AHError error, Object tag) {

                super.onFailure(error, tag);
                // Still runs the matching update so the refresh or load-more indicator ends; the
                // flag makes updateView skip the adapter reset.
                isLoadException = true;
                if (!isAdded() || isRemoving()) {
                    return;
                }
                if (!loadMore) {
                    updateView();
                } else {
                    updateViewByLoadMore();
                }
            }
        });

		servant.requestData();
	}

	/**
	 * 刷新适配器中的数据
	 */
	private void updateView() {
		// Posts message 5 when the result holds at least one hot or recent comment and 3 when both
		// lists are empty, e.g. 0 hot plus 0 recent gives 3.
		if (mCommentListResult != null && (mCommentListResult.recentCommentEntityList.size()
				+ mCommentListResult.hotCommentEntityList.size() > 0)) {
			_handler.sendEmptyMessage(5);
		} else {
			_handler.sendEmptyMessage(3);
		}
		if (mCommentListResult != null && mCommentLoadListener != null) {
			mCommentLoadListener.onCommentLoadCompleted(mCommentListResult.totalCount);
		}
		// Always ends the pull-refresh indicator, on failure too.
		vCommentView.refreshComplete();
		if (!isLoadException) {
			// Runs only after a successful load, so page views are counted only for data that was
			// actually shown.
			mCommentListAdapter.setList(mCommentListResult);
			// 显示尾部列表
			vCommentView.showFooterView(true);
			// 判断是否有下一页数据
			vCommentView.setIsEnd(mIsLoadMore ? false : true);
			addPv();
		}
	}

	/**
	 * 正常加载并刷新UI
	 */
	private void updateViewByLoadMore() {
		// Ends the load-more indicator before merging, whether the request succeeded or not.
		vCommentView.loadMoreComplate();
		try {
			// Appends the staged page unless its last id equals the current list's last id. E.g.
			// if both end in id 812, the batch is treated as a repeat and neither appended,
			// counted nor cleared.
			if (vCommentView.temp != null && vCommentView.temp.size() > 0) {
				// 添加新增列表
				// 先判断displayList末尾数据与要加载的更多是否一致 不然会加载重复数据
				// displayList的末尾id
				int preId = ((CommentEntity) mCommentListResult.displayList.get(
						mCommentListResult.displayList.size() - 1)).getId();
				// 即将加入到displayList中的新数据的末尾id
				int curId = ((CommentEntity) vCommentView.temp.get(vCommentView.temp.size() - 1))
						.getId();

				if (preId != curId) {
					mCommentListResult.displayList.addAll(vCommentView.temp);
					vCommentView.adapter.notifyDataSetChanged();
					vCommentView.temp.clear();
					addPv();
				}
			}
			// Runs even when the batch was skipped, so the footer follows the latest mIsLoadMore.
			vCommentView.setIsEnd(mIsLoadMore ? false : true);
		} catch (Exception e) {
			// Any exception raised while merging goes to showException instead of propagating.
			showException(e);
			e.printStackTrace();
		}

	}

	public void setCommentLoadListener(OnCommentLoadListener commentLoadListener) {
		this.mCommentLoadListener = commentLoadListener;
	}

	public String getTitle(){
		return mTitle;
	}

	/**
	 * Returns mFrom, the content kind read from the Intent.
	 */
	public int getRootFlag() {
		return mFrom;
	}

	public int getNewsId() {
		return mNewsId;
	}

	public int getVideoId() {
		return mVideoId;
	}

	private void showToast(String toastStr, int showTime) {
		TipViewController.showTip(this, toastStr, showTime);
	}

	@Override
	protected AHErrorLayout getErrorLayout() {
		return vErrorLayout;
	}

	@Override
	public void beginListData(AHListView lv) {
	}

	@Override
	public void onRefreshListData(AHListView lv) {
		// Offline, the toast and refreshComplete are posted to the list, so they run later on its
		// UI thread instead of inside the listener call.
		if (!NetUtils.isAvailable()) {
			vCommentView.post(new Runnable() {
				@Override
				public void run() {
					showToast(getResources().getString(R.string.network_error_info), 1000);
					vCommentView.refreshComplete();
				}
			});
		} else {
			requestCommentList(false);
		}
	}

	@Override
	public void onRefreshListDataComplete(AHListView lv) {
	}

	@Override
	public void onLoadMoreListData(AHListView lv) {
		// Same offline handling as refresh, but it ends the load-more indicator instead.
		if (!NetUtils.isAvailable()) {
			vCommentView.post(new Runnable() {
				@Override
				public void run() {
					showToast(getResources().getString(R.string.network_error_info), 1000);
					vCommentView.loadMoreComplate();
				}
			});
		} else {
			requestCommentList(true);
		}
	}

	@Override
	public void onLoadMoreListDataComplete(AHListView lv) {
	}

	/**
	 * 加载成功后的pv统计
	 */
	private void addPv() {
		// Records page views only for kinds 1, 7, 23, 5, 4 and 55; other kinds build no params
		// here.
		switch (mFrom) {
		case 1:
		case 7:
		case 23:
		case 5:
		case 4:
		case 55:
			mPvParams = createPvParams();
			endCurrentDataBeginPv(mPvParams);
			break;
		}
	}

	private ArticleUmsParam createPvParams() {
		ArticleUmsParam params = new ArticleUmsParam();
		// Sets the PV label and numbered params per kind; the video kind reports mVideoId as
		// objectid, kind 7 adds typeid, and kind 27 numbers userid before objectid.
		switch (mFrom) {
		case 1:
		case 23:
		case 55:
			setPvLabel("aritlce_comment_page");
			params.put("objectid", String.valueOf(mNewsId),1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
			break;
		case 4:
			setPvLabel("video_comment_page");
			params.put("objectid", String.valueOf(mVideoId),1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
			break;
		case 5:
			setPvLabel("reputation_comment_page");
			params.put("objectid", String.valueOf(mNewsId),1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
			break;
		case 7:
			setPvLabel("persuader_comment_page");
			params.put("objectid", String.valueOf(mNewsId),1);
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),2);
			params.put("typeid","1",3);
			break;
		case 27:
			setPvLabel("topic_detail_comment_page");
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()),1);
			params.put("objectid", String.valueOf(mNewsId),2);
			break;
		}
		return params;
	}

	/**
	 * Sends the comment and, on success, updates the local list without reloading it.
	 */
	public void postNewCommentRequest(String content) {

		mContent = content;
		int flag = 1;
		// The flag equals mFrom except that 55 maps to 1, and any unlisted kind keeps 1.
		switch (mFrom) {
		case 55:
		case 1:
			flag = 1;
			break;
		case 7:
			flag = 7;
			break;
		case 4:
			flag = 4;
			// After a video post mNewsId holds the video id, and every later use of mNewsId in
			// this fragment sees that value.
			mNewsId = mVideoId;
			break;
		case 5:
			flag = 5;
			break;
		case 27:
			flag = 27;
			break;
		case 23:
			flag = 23;
			break;
		case 26:
			flag = 26;
			break;
		}

		// Created once and reused for later posts; onDestroy releases it.
		if (mCommentSendHelper == null) {
			mCommentSendHelper = new CommentSendHelper();
		}
		mCommentSendHelper.setPageFromTushuo(mIsFromTushuo);
		mCommentSendHelper.sendComment(getActivity(), flag, "" + mNewsId,
				mContent, "" + mTargetId, mPicUrl, true, new CommentSendHelper.OnSendListener() {
			@Override
			public void onSuccess(PublishCommentResult result, UserInfo userInfo) {
				// The send completes asynchronously, so nothing is touched once the fragment has
				// lost its activity.
				if (getActivity() != null) {
					notifyCommentUpdate(getActivity());
					if (getActivity() instanceof ArticleCommentActivity) {
						((ArticleCommentActivity) getActivity()).setDrawerText("");
					}
					// Records the click statistic with action type "2" for a successful post.
					recordCommentClickPV("2");
					resetResourceList(result, userInfo);
				}
			}
			/**
			 * 发送广播，通知评论发表完成
			 */
			private void notifyCommentUpdate(Activity activity) {
				// A local broadcast carrying the news id, picture url and posted text, visible
				// only to receivers inside this app process.
				Intent intent = new Intent(
						"com.calbedor.main.article.ACTION_COMMENT_SUCCESS");
				intent.putExtra("key_news_id", mNewsId);
				intent.putExtra("key_pic_comment_url",mPicUrl);
				intent.putExtra("key_tushuo_comment_content",
						mContent);
				LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			}
		});
	}

	/**
	 * Builds a CommentEntity from the server reply and puts it first in the recent list and at the
	 * recent section's position in displayList.
	 */
	private void resetResourceList(PublishCommentResult result, UserInfo userInfo) {
		// 防止为null
		if (result == null || userInfo == null) {
			return;
		}
		CommentEntity comment = new CommentEntity();
		comment.setIsadd(true);
		comment.setFloor(result.floor);
		comment.setId(result.id);
		comment.setReplytime(result.replyTime);
		comment.setReplycontent(result.replyContent);
		comment.setUserId(result.userId);
		comment.setSourcecontent(result.sourceContent);
		comment.setSourcename(result.sourceName);
		comment.setSmallPicUrl(result.smallPicUrl);
		comment.setUsername(result.userName);
		// The target avatar fields are applied last, so smallPicUrl ends up as targetSmallPicUrl
		// rather than the value from the reply.
		comment.setBigPicUrl(targetBigPicUrl);
		comment.setSmallPicUrl(targetSmallPicUrl);
		comment.setUserInfo(userInfo);

		// 列表实体更新
		if (mCommentListResult.recentCommentEntityList.size() == 0) {
			mCommentListResult.labelTextList.add("最新评论");
			mCommentListResult.labelPositionList.add(0);
		}
		mCommentListResult.recentCommentEntityList.add(0, comment);
		mCommentListResult.recentCount++;
		vCommentView.totalNum = mCommentListResult.recentCount;

		int recentPosition = 0;
		// With one label the insert goes at that label's position; with two it goes at the second.
		// E.g. labels at [0, 6] insert at index 6.
		if (mCommentListResult.labelPositionList.size() == 1) {
			recentPosition = mCommentListResult.labelPositionList.get(0);
		} else if (mCommentListResult.labelPositionList.size() == 2) {
			recentPosition = mCommentListResult.labelPositionList.get(1);
		}
		mCommentListResult.displayList.add(recentPosition, comment);
		mCommentListAdapter.notifyDataSetChanged();
		// 最新评论区域
		if (!mCommentListAdapter.isEmpty() && vErrorLayout.getVisibility() == View.VISIBLE) {
			_handler.sendEmptyMessage(5);
		}
	}

	@Override
	public void onSkinChangedFragment() {
	}

	@Override
	public void getEditText(String string) {

	}

	/**
	 * 放弃编辑评论弹出dialog
	 */
	@Override
	public void showAlertDialog() {

		// Confirming saves the current text as a draft and shows a toast; cancel does nothing.
		AHCustomDialog.showOKAndCancelDialog(getActivity(), "", "存入草稿箱吗？", "确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addReplyDB();
						AHCustomToast.makeText(getActivity(),
								"您输入的内容已经存入草稿箱", Toast.LENGTH_SHORT)
								.show();
					}
				}, "取消", null);

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Falls back to "楼主" as the reply name, sends ACTION, then saves with a draft type per kind:
	 * 1→2, 4→3, 5→7, 55→4, 7→6. Other kinds send the broadcast but save nothing.
	 */
	private void addReplyDB() {
		// 存入草稿箱
		if(TextUtils.isEmpty(mReplyName)){
			mReplyName = "楼主";
		}
		getActivity().sendBroadcast(new Intent(ACTION));
		switch (mFrom) {
		case 1:
			saveDraftDb(2);
			break;
		case 4:
			saveDraftDb(3);
			break;
		case 5:
			saveDraftDb(7);
			break;
		case 55:
			if(mPicUrl==null)
				mPicUrl="";
			saveDraftDbForPicUrl(4,mPicUrl);
			break;
		case 7:
			saveDraftDb(6);
			break;
		}

	}

	private void saveDraftDb(int appType) {
		// The current time in milliseconds serves as the draft's first argument, and the save time
		// is stored as "MM-dd HH:mm". Afterwards it clears the drawer text, which requires an
		// ArticleCommentActivity host.
		ProviderUtil.addArticleReply("" + System.currentTimeMillis(),
				String.valueOf(mNewsId), String.valueOf(mTargetId), mContent,
				mTitle, DateTimeUtil.getCurrentTime("MM-dd HH:mm"),
				String.valueOf(appType), mReplyName, "");
		((ArticleCommentActivity) getActivity()).setDrawerText("");
	}

	private void saveDraftDbForPicUrl(int appType,String picUrltemp) {
		// Picture variant that stores an empty title and keeps the picture url in the last field.
		ProviderUtil.addArticleReply("" + System.currentTimeMillis(),
				String.valueOf(mNewsId), String.valueOf(mTargetId), mContent,
				"", DateTimeUtil.getCurrentTime("MM-dd HH:mm"),
				String.valueOf(appType), mReplyName, picUrltemp);
		((ArticleCommentActivity) getActivity()).setDrawerText("");
	}

	@Override
	public void onDestroy() {
		// Releases the send helper and the adapter's servant and cancels any advert load started
		// in initView.
		super.onDestroy();
		if (mCommentSendHelper != null)
			mCommentSendHelper.release();
		if (mCommentListAdapter != null) {
			mCommentListAdapter.releaseServant();
		}
		if(mCommentInfoAdvertWrapper != null)//底部广告数据加载取消
			mCommentInfoAdvertWrapper.cancelLoadAdvert();
	}

	/**
	 * 评论点击统计
	 */
	public void recordCommentClickPV(String actionType) {
		// A kind that maps to -1 records no click statistic.
		int type = getCommentClickType(mFrom);
		if (type != -1) {
			PVArticlePageUtils.recordCommentClickPV(actionType,
					String.valueOf(type), String.valueOf(mNewsId));
		}
	}

	private int getCommentClickType(int from) {
		int type = -1;
		switch (from) {
		case 1:
		case 55:
		case 23:
			// Article, picture and kind 23 report 8 when opened from tushuo and 1 otherwise.
			type = mIsFromTushuo ?
					8
					: 1;
			break;
		case 4:
			type = 2;
			break;
		case 7:
			type = 3;
			break;
		case 26:
			type = 6;
			break;
		case 27:
			type = 7;
			break;
		}
		return type;
	}

	@Override
	public RefreshableTopView getRefreshableTopView() {
		return vRefreshableTopView;
	}
}

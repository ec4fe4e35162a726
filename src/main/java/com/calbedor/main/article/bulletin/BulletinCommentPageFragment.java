/*
 * Shows one bulletin's comment page: a header row, the bulletin's image attachments, a divider and
 * paged comments, plus a bottom bar for commenting, upvoting and sharing. The first page comes
 * through getBulletinCommentPageData, and afterData turns that result into typed rows staged in
 * mCommentListView.temp. onRefreshUI or loadBulletinDataFinish then replace the adapter's rows
 * with them, while onLoadMoreListData stages only comment rows, which onLoadMoreComplete appends.
 * The server's page id is kept in mLastId as the cursor for the next page, and selectionPosition
 * holds the index of the first comment row, used both for scrolling and for inserting a newly
 * posted comment. fillStaticUIData needs the views that initView looks up, and it creates the
 * adapter before the advert wrapper and the first request.
 */
package com.calbedor.main.article.bulletin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.BulletinCommentPageActivity;
import com.calbedor.main.article.bean.CommentEntity;
import com.calbedor.main.article.bean.CommentOperationInfoEntity;
import com.calbedor.main.article.bean.owner.UserInfo;
import com.calbedor.main.article.bulletin.adapter.BulletinCommentListAdapter;
import com.calbedor.main.article.bulletin.bean.BulletinCommentPageDataResult;
import com.calbedor.main.article.bulletin.bean.BulletinCommentPageHeaderEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageAttachmentEntity;
import com.calbedor.main.article.bulletin.servant.BulletinCommentListPageServant;
import com.calbedor.main.article.bulletin.servant.BulletinUpCountServant;
import com.calbedor.main.article.comment.CommentSendHelper;
import com.calbedor.main.article.comment.OperationDataProcessor;
import com.calbedor.main.article.comment.PublishCommentResult;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.fragment.BaseArticleFragment;
import com.calbedor.main.article.fragment.CommentInfoAdvertWrapper;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.main.article.view.AHBulletinCommentUpDrawer;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.main.article.view.AHListView;
import com.calbedor.main.article.view.AHPullView;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.main.article.view.CombinePinnedHeaderListView;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.business.view.share.AHShareDrawer;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHDirectVideoFullScreenUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DateTimeUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * 快报详情评论页面
 */
public class BulletinCommentPageFragment extends BaseArticleFragment implements
        AHListView.IRefeshListData, View.OnClickListener, ArticleEditDrawer.EditDrawerCallBack,
        AdapterView.OnItemClickListener, BulletinCommentListAdapter.HeaderListener, RefreshableTopViewHolder,
        AbsListView.OnScrollListener
{
    /**
     * Log tag used when a next-page request fails.
     */
    private static final String TAG = "BulletinCommentPageFragment";
    private View fragmentRoot;

    /**
     * 列表数据
     */
    private List<BulletinPageAdapterViewData> mBulletinPageList = new ArrayList<BulletinPageAdapterViewData>();

    private AHErrorLayout mAHErrorLayout;

    private AHPullView mPullView;

    /**
     * 适配器
     */
    private BulletinCommentListAdapter mBulletinMessageListAdapter;

    /**
     * Section label positions handed to the adapter; afterData replaces it only when the server
     * sends a non-empty list, so an empty response keeps the previous positions.
     */
    public List<Integer> mLabelPositionList = new ArrayList<Integer>();

    /**
     * Fragment所属Activity对象
     */
    private BulletinCommentPageActivity mActivity;

    /**
     * Read from the intent; when non-zero, the first onRefreshUI scrolls to the first comment row
     * and then sets this to 0, so later loads keep the scroll position.
     */
    private int mBulletinPostion;

    /**
     * Starts from the intent extra and is overwritten by the header's message id on each
     * first-page load; onClickUpload also writes back the id it sent with.
     */
    private int mMessageId;

    private int mBulletinTypeId;

    /**
     * Reply name stored with drafts; addReplyDB falls back to "楼主" when it is empty.
     */
    private String mReplyName;

    /**
     * Target of the next comment: 0 posts a top-level comment, otherwise it is the id of the
     * comment being replied to, set from the action drawer's reply button.
     */
    private int mReplayCommentId = 0;

    /**
     * Title saved with drafts; set to the bulletin title in onCreate and again before each reply.
     */
    private String mCommentTitle = "";

    /**
     * Set once the user upvotes; it blocks further upvotes and keeps the upvote button disabled
     * after a pull-to-refresh.
     */
    private boolean mIsApprovaled = false;

    /**
     * onCreate replaces this initial "0" with the intent value; getStringExtra gives null when the
     * extra is missing.
     */
    private String mBulletinId = "0";

    private String mBulletinTitle = "";

    private String mBulletinImageUrl = "";

    /**
     * Paging cursor: the page id from the latest response, sent as lastId when loading the next
     * page and carried in the shared deep link.
     */
    private String mLastId;

    /**
     * Share link taken from the header entity; when it is empty, generateShareUrl builds one.
     */
    private String mShareUrl = "";

    private String mShareDesc = "";

    private String mShareImg = "";

    /**
     * User id read from analytics in onCreate and put into the page-view parameters.
     */
    private int userId = 0;

    /**
     * Extra keys read in onCreate and reused as query parameter names in the deep link built when
     * sharing.
     */
    public static final String MESSAGE_ID = "messageId";

    public static final String BULLETIN_ID = "bulletinId";

    public static final String BULLETIN_TYPE_ID = "bulletinTypeId";

    public static final String BULLETIN_TITLE = "bulletinTitle";

    public static final String BULLETIN_SHARE_DESC = "bulletin_share_desc";

    public static final String BULLETIN_SHARE_IMG = "bulletin_share_img";

    public static final String BULLETIN_IMAGE_URL = "bulletin_image_url";

    public static final String BULLETIN_POSITION = "bulletin_position";

    public static final String LAST_ID = "lastId";

    /**
     * App id sent with each posted comment through CommentSendHelper.
     */
    private static final int BULLETIN_TYPE_APPID = 17;

    /**
     * 评论列表起始位置
     */
    private int selectionPosition = 0;

    /**
     * 评论对象实体
     */
    private CommentEntity mItemCommentEntity;

    /**
     * 分享抽屉
     */

    private AHShareDrawer vShareDrawer;

    /**
     * 快报评论列表VIEW
     */
    private CombinePinnedHeaderListView mCommentListView;

    /**
     * Created once in initCommentInfoAdvertWrapper; each first-page request reloads its advert and
     * onDestroy cancels the load.
     */
    CommentInfoAdvertWrapper mCommentInfoAdvertWrapper;
    /**
     * 每页评论数量
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 顶部导航
     */
    private ArticleNavigationBar mTopLayout;

    /**
     * 评论编辑抽屉
     */
    private ArticleEditDrawer mCommentDrawer;

    /**
     * 底部抽屉
     */
    private AHBulletinCommentUpDrawer mFactionDrawer;

    /**
     * 页面数据对象
     */
    private BulletinCommentPageDataResult mDataResult;

    /**
     * 是否还有更多的数据
     */
    private boolean mIsLoadMore = false;

    /**
     * 上拉加载是否已完成
     */
    private boolean mIsLoadSuccess = true;

    /**
     * Fetches the optional operation icon for the bottom bar in onActivityCreated and opens its
     * link on tap.
     */
    private OperationDataProcessor mProcessor;

    /**
     * bottombar
     */
    private AHCommentBottomView mUnifiedComment;

    /**
     * 点赞
     */
    private BulletinUpCountServant mUpCountServant = null;

    /**
     * 评论
     */
    private BulletinCommentListPageServant mCommentServant = null;

    /**
     * Servant used only for next-page requests; first-page loads use mCommentServant, and
     * onDestroy releases both.
     */
    private BulletinCommentListPageServant mCommentLoadMoreServant = null;
    /**
     * 评论提交
     */
    private CommentSendHelper mCommentSendHelper = null;

    /**
     * Top tip view handed to TipViewController through getRefreshableTopView.
     */
    private RefreshableTopView vRefreshableTopView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // onAttach runs before onCreate, so mActivity is already set here when the host is a
        // BulletinCommentPageActivity, and null otherwise. Any string extra missing from the
        // intent becomes null and replaces the field's initial value.
        super.onCreate(savedInstanceState);
        userId = UmsAnalytics.getUserId();
        mProcessor = new OperationDataProcessor(mActivity);
        Intent intent = getActivity().getIntent();
        mMessageId = intent.getIntExtra(MESSAGE_ID, 0);
        mBulletinId = intent.getStringExtra(BULLETIN_ID);
        mBulletinTypeId = intent.getIntExtra(BULLETIN_TYPE_ID, 0);
        mBulletinTitle = intent.getStringExtra(BULLETIN_TITLE);
        mShareDesc = intent.getStringExtra(BULLETIN_SHARE_DESC);
        mShareImg = intent.getStringExtra(BULLETIN_SHARE_IMG);
        mBulletinImageUrl = intent.getStringExtra(BULLETIN_IMAGE_URL);
        mLastId = intent.getStringExtra(LAST_ID);
        mBulletinPostion = intent.getIntExtra(BULLETIN_POSITION, 0);
        mCommentTitle = mBulletinTitle;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Only inflates the layout and looks up views; listeners and data are set in
        // fillStaticUIData. Page-view parameters are built here, from the ids read in onCreate.
        fragmentRoot = inflater.inflate(R.layout.bulletin_comment_page, container, false);
        initView();
        isShowErrorLayout = true;
        openThread = false;
        addPv();
        return fragmentRoot;
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        // Forwards the new intent to the share drawer; no other state changes.
        ShareUtil.notifyOnNewIntent(vShareDrawer,intent);
    }

    private void initView()
    {
        // Looks up views and sets fixed modes only; the navigation bar's back arrow finishes the
        // host activity.
        vRefreshableTopView = (RefreshableTopView)fragmentRoot.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE_AHPULLVIEW);
        mCommentListView = (CombinePinnedHeaderListView) fragmentRoot.findViewById(R.id.bulletin_comment_page_list_ahlistview );
        mPullView = (AHPullView)fragmentRoot.findViewById(R.id.bulletin_comment_page_list_ahpullview);
        mCommentListView.setOnScrollListener(this);
        mCommentDrawer = (ArticleEditDrawer) fragmentRoot.findViewById(R.id.comment_drawer);
        vShareDrawer = (AHShareDrawer) fragmentRoot.findViewById(R.id.bulletin_comment_page_share_drawer);
        mFactionDrawer = (AHBulletinCommentUpDrawer) fragmentRoot.findViewById(R.id.bulletin_comment_page_faction_drawer);
        mAHErrorLayout = (AHErrorLayout) fragmentRoot.findViewById(R.id.bulletin_comment_page_aherrorlayout);
        mCommentListView.setmIsBulletin(true);
        mUnifiedComment = (AHCommentBottomView) fragmentRoot.findViewById(R.id.bulletin_bottombar);
        mUnifiedComment.initView(4);
        mTopLayout = (ArticleNavigationBar) fragmentRoot.findViewById(R.id.nav_bar);
        mTopLayout.init(2);
        mTopLayout.setLeftOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().finish();
            }
        });
    }

    public void initCommentInfoAdvertWrapper() {
        // Creates the wrapper only once. It captures mBulletinMessageListAdapter, so it must be
        // called after fillStaticUIData has created the adapter, or it would hold null.
        if (mCommentInfoAdvertWrapper == null) {
            mCommentInfoAdvertWrapper = new CommentInfoAdvertWrapper("3342", mBulletinMessageListAdapter, mBulletinMessageListAdapter);
        }
    }

    @Override
    public void fillStaticUIData()
    {
        // Wires listeners and the adapter, then starts the first page load. The bottom bar stays
        // invisible until a response with data reaches onRefreshUI or loadBulletinDataFinish.
        mUnifiedComment.setVisibility(View.INVISIBLE);
        mUnifiedComment.setCommentText("发表评论...");
        mUnifiedComment.setCommentListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The bottom bar's comment entry always starts a top-level comment, clearing any
                // reply target left from the action drawer.
                mReplayCommentId = 0;
                commentClick();
            }
        });
        mUnifiedComment.vHand.setOnClickListener(this);
        mUnifiedComment.vComment.setOnClickListener(this);
        mUnifiedComment.vShare.setOnClickListener(this);
        // 初始化快报详情适配器
        mBulletinMessageListAdapter = new BulletinCommentListAdapter(mActivity,this);
        // The adapter gets this row list; resetResourceList and updateApprovalData later edit the
        // list passed here and then notify the adapter.
        mBulletinMessageListAdapter.setList(mBulletinPageList);
        mBulletinMessageListAdapter.setHeaderListener(this);
        mCommentListView.setAdapter(mBulletinMessageListAdapter);
        View headerMenuView = LayoutInflater.from(getActivity()).inflate(R.layout.bulletin_comment_page_pinned_header, mCommentListView, false);
        mCommentListView.setPinnedHeaderView(headerMenuView);
        mCommentListView.setRefeshListListener(this, 0, mPullView);
        mCommentListView.setOnItemClickListener(this);
        mCommentListView.setAutoLoadData(true);
        // 评论抽屉设置回调方法
        mCommentDrawer.setCallBack(this);
        mCommentDrawer.setCommentTitleTip();
        mCommentDrawer.setEditorHint("输入评论内容");
        mCommentDrawer.setOnFinishClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Posts the edited text against the current target: 0 for a new comment, or the
                // comment chosen for a reply.
                onClickUpload(mCommentDrawer.getEditContent(), mMessageId, mReplayCommentId);
                InputUtil.hideKeyboard(mCommentDrawer.getEdit());
                InputUtil.closeCommentDrawer(mCommentDrawer,true);

            }
        });
        mFactionDrawer.setOutsideOnClickListener(this);
        mAHErrorLayout.setNoDataContent("留下评论，你就是楼主...");
        mAHErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener()
        {
            @Override
            public void onFailStatusAction(View view)
            {
                // Retry from the error layout reloads the first page as an initial load, so
                // onRefreshUI handles the result.
                getBulletinCommentPageData(true, mMessageId, mBulletinId, PAGE_SIZE, "0");
            }

            @Override
            public void onNoDataStatusAction(View view)
            {
            }

        });
        _handler.sendEmptyMessage(4);
        // The wrapper must exist before the first request, because getBulletinCommentPageData
        // reloads the advert only when the wrapper is non-null.
        initCommentInfoAdvertWrapper();
        getBulletinCommentPageData(true, mMessageId, mBulletinId, PAGE_SIZE, "0");
    }

    @Override
    protected AHErrorLayout getErrorLayout() { return mAHErrorLayout; }

    /**
     * 获取快报消息ID
     *
     * @return int
     */
    public int getMessageId()
    {
        return mMessageId;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof BulletinCommentPageActivity)
        {
            mActivity = (BulletinCommentPageActivity) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The operation icon is optional: it is shown and made clickable only when the response
        // has a non-empty image URL, and a failed request leaves the bottom bar unchanged.
        mProcessor.requestOperationInfo(new OperationDataProcessor.LoadOperationDataCallBack()
        {
            @Override
            public void onSuccess(final CommentOperationInfoEntity entity)
            {
                if (!TextUtils.isEmpty(entity.imageurl))
                {
                    mUnifiedComment.showOperationIcon(entity.imageurl);
                    PVArticlePageUtils.pvArticlePageOperationIconShow(4);
                    mUnifiedComment.vOperation.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            mProcessor.invokeOperationPage(entity.link);
                            PVArticlePageUtils.pvArticlePageOperationIconClick(4);
                        }
                    });
                }
            }

            @Override
            public void onFail()
            {
            }
        });
    }

    /**
     * 获取快报详情页标题及内容数据
     */
    public void getBulletinCommentPageData(final boolean init, int messageId, String bulletinId, int pageSize,
                                           String lastId)
    {
        // Loads the first page. init true marks the initial load, whose result goes through
        // onRefreshUI, which may jump to the comments and can show the no-data state. false marks
        // a pull-to-refresh, handled by onRefreshListDataComplete. Callers pass lastId "0", and
        // every call reloads the advert.
        if (mCommentInfoAdvertWrapper != null) mCommentInfoAdvertWrapper.loadAdvert();
        // One servant is reused for every first-page request.
        if (mCommentServant == null)
        {
            mCommentServant = new BulletinCommentListPageServant();
        }
        mCommentServant.getRequestParams(messageId, bulletinId, pageSize, lastId,
                new ResponseListener<BulletinCommentPageDataResult>()
                {
                    private String mPrevLastId;

                    @Override
                    public void onStart(Object tag)
                    {
                        super.onStart(tag);
                        LogUtil.d("hyp", "---onStart---");
                        // The paging cursor is reset as soon as a first-page request starts.
                        // afterData sets the real value when data arrives; onFailure restores the previous one.
                        mPrevLastId = mLastId;
                        mLastId = "0";
                    }

                    @Override
                    public void onReceiveData(BulletinCommentPageDataResult data, EDataFrom dataFrom, Object tag)
                    {
                        // A response that arrives after the fragment has left its activity is
                        // dropped, so no view is touched.
                        if (getActivity() != null)
                        {
                            mCommentListView.refreshComplete();
                            LogUtil.d("hyp", "---onReceiveData---");
                            mDataResult = data;
                            // A null result only ends the refresh animation; mLastId then stays
                            // "0", as onStart left it.
                            if (mDataResult != null)
                            {
                                // afterData must run first: it stages the rows in
                                // mCommentListView.temp and updates mIsLoadMore, and both are read
                                // by onRefreshUI and onRefreshListDataComplete.
                                afterData();
                                if (init)
                                {
                                    onRefreshUI();
                                }
                                else
                                {
                                    onRefreshListDataComplete();
                                    // A refresh hides the error layout here, because
                                    // loadBulletinDataFinish does not touch it.
                                    mAHErrorLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag)
                    {

                        super.onFailure(error, tag);
                        // The cursor is restored before the activity check, so a later load-more
                        // still continues from the last page that loaded.
                        mLastId = mPrevLastId;
                        if (getActivity() != null)
                        {
                            mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                            mCommentListView.refreshComplete();
                        }
                    }
                });
    }


    /**
     * 将页面数据转换为列表数据
     */
    private void afterData()
    {
        // Builds the rows for a full page in order: header (type 2), one row per attachment (type
        // 1), a divider (type 0), then comments (type 3). With 3 attachments the header is at 0,
        // the images at 1 to 3, the divider at 4 and the first comment at 5, which matches
        // selectionPosition = 2 + 3. The cursor and the more-data flag are taken from the response
        // even when it has no header.
        mLastId = mDataResult.getPageId();
        mIsLoadMore = mDataResult.isLoadMore();
        ArrayList<BulletinPageAdapterViewData> adapterData = new ArrayList<BulletinPageAdapterViewData>();
        // 快报详情实体对象
        BulletinCommentPageHeaderEntity headerEntity = mDataResult.getHeaderEntity();
        if (headerEntity != null)
        {
            // 分享地址
            mShareUrl = headerEntity.getShareUrl();
            // The header's message id replaces the intent's, so later requests, posts and shares
            // use it.
            mMessageId = headerEntity.getMessageId();
            mUnifiedComment.setReplyCount(headerEntity.getCommentCount());
            // 条目类型：0 分隔，1 图片，2 头部，3 评论
            adapterData.add(new BulletinPageAdapterViewData(2, headerEntity));
            // 图片集合
            ArrayList<BulletinPageAttachmentEntity> bulletinPageAttachmentList = headerEntity.getAttachmentList();
            // 头部与分隔项占位
            selectionPosition = 2;
            if (bulletinPageAttachmentList != null)
            {
                // 图片数量
                int attachmentSize = bulletinPageAttachmentList.size();
                selectionPosition += attachmentSize;

                for (int j = 0; j < attachmentSize; j++)
                {
                    // 添加包装的list对象
                    adapterData.add(new BulletinPageAdapterViewData(
                            1, bulletinPageAttachmentList.get(j)));
                }
            }
            Object object = new Object();
            adapterData.add(new BulletinPageAdapterViewData(0, object));
            ArrayList<CommentEntity> bulletinCommentEntityList = mDataResult.getBulletinCommentEntityList();
            if (bulletinCommentEntityList != null)
            {
                // 评论数量
                int msgEntitySize = bulletinCommentEntityList.size();
                // An empty comment list gets one blank CommentEntity with id 0 as a placeholder
                // row; resetResourceList looks for that id and removes the row when the first
                // comment is posted. A null list adds no comment row at all.
                if(msgEntitySize == 0)
                {
                    CommentEntity bulletinGroupCommentEntity = new CommentEntity();
                    adapterData.add(new BulletinPageAdapterViewData(3,
                            bulletinGroupCommentEntity));
                }
                else
                {
                    for (int i = 0; i < msgEntitySize; i++)
                    {
                        CommentEntity msgEntity = bulletinCommentEntityList.get(i);
                        // 添加包装的list对象
                        adapterData.add(new BulletinPageAdapterViewData(3,
                                msgEntity));
                    }
                }
            }
            if (mDataResult.labelPositionList.size() > 0)
            {
                mLabelPositionList = mDataResult.labelPositionList;
            }
            mBulletinMessageListAdapter.setLabelPositionList(mLabelPositionList);
            mBulletinMessageListAdapter.setTextList(mDataResult.labelTextList);
            mBulletinMessageListAdapter.setHederEntity(headerEntity);
            mBulletinMessageListAdapter.setSelectionPosition(selectionPosition);
            // Rows are only staged here; they reach the adapter when onRefreshUI or
            // loadBulletinDataFinish copies them in.
            mCommentListView.temp = adapterData;
        }
        else
        {
            // Without a header no rows are staged and temp keeps whatever it held before; only the
            // no-data text changes.
            mAHErrorLayout.setNoDataContent(getResources().getText(R.string.bulletin_comment_no_content).toString());
        }
    }

    /**
     * 异步加载数据更新UI
     */
    public void onRefreshUI()
    {
        // Shows an initial load. The staged rows replace the adapter's list, an empty staged list
        // switches to the no-data state, and a null one leaves the error layout as it was.
        mCommentListView.setVisibility(View.VISIBLE);
        if (mDataResult != null)
        {
            mUnifiedComment.setVisibility(View.VISIBLE);
        }
        if (mCommentListView.temp != null)
        {
            if (mCommentListView.temp.size() > 0)
            {
                ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
                adp.mList.clear();
                adp.mList.addAll(mCommentListView.temp);
                mCommentListView.adapter.notifyDataSetChanged();
                mAHErrorLayout.setVisibility(View.GONE);
            }
            else
            {
                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
            }
        }
        // A non-zero position from the intent scrolls straight to the first comment row once;
        // clearing it stops pull-to-refresh from jumping again.
        if (mBulletinPostion != 0)
        {
            mCommentListView.setSelection(selectionPosition);
            mCommentListView.configureHeaderView(selectionPosition);
            mBulletinPostion = 0;
        }
        // Marks the list as ended when the server reports no more pages.
        mCommentListView.setIsEnd(!mIsLoadMore);
    }

    private void loadBulletinDataFinish()
    {
        // Pull-to-refresh counterpart of onRefreshUI: it replaces the rows only when the staged
        // list is non-empty, never shows the no-data state and never scrolls.
        mCommentListView.setVisibility(View.VISIBLE);
        if (mDataResult!= null)
        {
            mUnifiedComment.setVisibility(View.VISIBLE);
        }
        if (mCommentListView.temp != null && mCommentListView.temp.size() > 0)
        {
            ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
            adp.mList.clear();
            adp.mList.addAll(mCommentListView.temp);
            mCommentListView.adapter.notifyDataSetChanged();
        }
        mCommentListView.setIsEnd(!mIsLoadMore);
    }

    @Override
    public void onSkinChangedFragment()
    {

    }

    @Override
    public void beginListData(AHListView lv)
    {
        // Only warns when the network is unavailable; the reload itself starts in
        // onRefreshListData.
        if (!NetUtils.isAvailable())
        {
            showSnackBar();
        }
    }

    /**
     * 网络无效时显示SnackBar
     */
    public void showSnackBar()
    {
        // Shows the network error tip for 2000 ms in the top tip view.
        TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
    }

    @Override
    public void onRefreshListData(AHListView lv)
    {
        // Pull-to-refresh reloads the first page with init false and starts a new page-view record
        // with freshly built parameters.
        LogUtil.d("hyp", "---onRefreshListData---");
        getBulletinCommentPageData(false, mMessageId, mBulletinId, PAGE_SIZE, "0");
        addPv();
        endCurrentDataBeginPv(mPvParams);

    }

    @Override
    public void onRefreshListDataComplete(AHListView lv)
    {

    }

    public void onRefreshListDataComplete()
    {
        // Runs after a pull-to-refresh response: it refreshes the rows, then re-applies the upvote
        // button state, which follows mIsApprovaled. isAdded keeps the button untouched once the
        // fragment is detached.
        loadBulletinDataFinish();
        if (isAdded())
        {
            if (!mIsApprovaled)
            {
                mUnifiedComment.vHand.setEnabled(true);
            }
            else
            {
                mUnifiedComment.vHand.setEnabled(false);
            }
        }
    }

    @Override
    public void onLoadMoreListData(final AHListView lv)
    {
        // Requests the next page only when the server reported more data and no earlier page
        // request is pending. mIsLoadSuccess acts as that pending flag, and onLoadMoreComplete
        // sets it back to true.
        if (mIsLoadMore && mIsLoadSuccess)
        {
            mIsLoadSuccess = false;
            if (mCommentLoadMoreServant == null)
            {
                mCommentLoadMoreServant = new BulletinCommentListPageServant();
            }
            // mLastId is the cursor from the last loaded page, so each request continues where the
            // previous one ended.
            mCommentLoadMoreServant.getRequestParams(mMessageId, mBulletinId,
                    PAGE_SIZE, mLastId,
                    new ResponseListener<BulletinCommentPageDataResult>()
                    {
                        @Override
                        public void onReceiveData(BulletinCommentPageDataResult data, EDataFrom dataFrom, Object tag)
                        {
                            if (getActivity() != null)
                            {
                                mDataResult = data;
                                if (mDataResult != null)
                                {
                                    // Each loaded page moves the cursor forward and updates
                                    // whether more pages remain.
                                    mLastId = mDataResult.getPageId();
                                    mIsLoadMore = mDataResult.isLoadMore();
                                    // 分页数据加载实体
                                    ArrayList<BulletinPageAdapterViewData> adapterData = new ArrayList<BulletinPageAdapterViewData>();
                                    ArrayList<CommentEntity> bulletinCommentEntityList = mDataResult.getBulletinCommentEntityList();
                                    // Only comment rows are staged for appending; unlike
                                    // afterData, an empty page adds no placeholder.
                                    if (bulletinCommentEntityList != null) {
                                        // 评论数量
                                        int msgEntitySize = bulletinCommentEntityList.size();
                                        for (int i = 0; i < msgEntitySize; i++) {
                                            CommentEntity msgEntity = bulletinCommentEntityList.get(i);
                                            adapterData.add(new BulletinPageAdapterViewData(3, msgEntity));
                                        }
                                    }
                                    // Unlike afterData, label positions and texts are replaced
                                    // with this page's values even when they are empty.
                                    mBulletinMessageListAdapter.setLabelPositionList(mDataResult.labelPositionList);
                                    mBulletinMessageListAdapter.setTextList(mDataResult.labelTextList);
                                    mCommentListView.temp = adapterData;
                                }
                                else
                                {
                                    // A null response stages nothing, so onLoadMoreComplete
                                    // appends no rows.
                                    mCommentListView.temp = null;
                                }
                                onLoadMoreComplete();
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object tag)
                        {
                            super.onFailure(error, tag);
                            if (getActivity() != null)
                            {
                                // On failure the cursor and the more-data flag are left unchanged,
                                // so the next load-more asks for the same page again.
                                lv.temp = null;
                                LogUtil.e(TAG, error.errorMsg);
                                mAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                                onLoadMoreComplete();
                            }
                        }
                    });
            addPv();
            endCurrentDataBeginPv(mPvParams);
        }
    }

    private void onLoadMoreComplete()
    {
        // Appends the staged rows after the existing ones instead of replacing them, hides the
        // footer and clears the pending flag so another page can be requested.
        if (!NetUtils.isAvailable())
        {
            showSnackBar();
        }
        mCommentListView.setVisibility(View.VISIBLE);
        if (mCommentListView.temp != null)
        {
            mUnifiedComment.setVisibility(View.VISIBLE);
        }
        if (mCommentListView.temp != null && mCommentListView.temp.size() > 0)
        {
            ArrayListAdapter<BulletinPageAdapterViewData> adp = (ArrayListAdapter<BulletinPageAdapterViewData>) mCommentListView.adapter;
            adp.mList.addAll(mCommentListView.temp);
            mCommentListView.adapter.notifyDataSetChanged();
        }
        mCommentListView.setIsEnd(!mIsLoadMore);
        mCommentListView.showFooterView(false);
        mIsLoadSuccess = true;
    }

    @Override
    public void onLoadMoreListDataComplete(AHListView lv)
    {

    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.iv_comment)
        {
            // The comment button toggles the position. While the list is above the first comment
            // row and its last row is not visible, it jumps to the comments; otherwise it goes
            // back to the top. With selectionPosition 5, a first visible row of 2 gives 3 < 5 and
            // jumps to row 5; a first visible row of 4 gives 5 < 5, which is false, so the list
            // returns to row 0.
            int lastPosition = mCommentListView.getAdapter().getCount() - 1;
            if ((mCommentListView.getFirstVisiblePosition() + 1 < selectionPosition)
                    && mCommentListView.getLastVisiblePosition() != lastPosition)
            {
                mCommentListView.setSelection(selectionPosition);
            }
            else
            {
                mCommentListView.setSelection(0);
            }
        }
        else if (id == R.id.iv_share)
        {
            // The header's share link is preferred; without one, the link is built from the
            // bulletin and message ids.
            String shareUrl = mShareUrl;
            if (TextUtils.isEmpty(shareUrl))
            {
                shareUrl = generateShareUrl();
            }
            ShareUtil.openWithCarFriend(vShareDrawer);
            ShareParams shareParams = new ShareParams();
            shareParams.generatePvParams("5", String.valueOf(mMessageId), "", "");
            shareParams.source = 12;
            shareParams.title = mBulletinTitle;
            shareParams.content = mShareDesc;
            shareParams.shareUrl = shareUrl;
            shareParams.imageUrl = mBulletinImageUrl;
            shareParams.logoUrl = mShareImg;
            // The deep link carries the values onCreate reads, under the same keys. The position
            // is fixed at "0" so the opened page does not jump to the comments, and the current
            // cursor is passed as lastId.
            String schemeUrl = Uri.parse("autohome://article/bulletincommentdetail").buildUpon()
                    .appendQueryParameter(BulletinCommentPageFragment.MESSAGE_ID,
                            String.valueOf(mMessageId))
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_TYPE_ID,
                            String.valueOf(mBulletinTypeId))
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_TITLE, mBulletinTitle)
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_SHARE_DESC, mShareDesc)
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_SHARE_IMG, mShareImg)
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_ID, mBulletinId)
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_IMAGE_URL, mBulletinImageUrl)
                    .appendQueryParameter(BulletinCommentPageFragment.BULLETIN_POSITION, "0").appendQueryParameter(BulletinCommentPageFragment.LAST_ID, mLastId)
                    .build().toString();
            String bottomTips = "点击查看直播详情";
            shareParams.carFriendParams = ShareParams.CarFriendParams
                    .generatePvParams("8", mBulletinId, schemeUrl, bottomTips);
            ShareUtil.recordShareClickPV(shareParams.pvParams);
            ShareUtil.bindShareLogic(vShareDrawer, shareParams);
        }
        else if (id == R.id.iv_hand)
        {
            // Upvoting happens at most once per fragment instance and only for logged-in users.
            // The flag is set first, then the local count, the animation that disables the button
            // and the server request follow. A user who is not logged in is sent to login and
            // nothing else changes.
            if (!mIsApprovaled)
            {
                boolean isLogin = checkLogin();
                if (isLogin)
                {
                    mIsApprovaled = true;
                    updateApprovalData();
                    approvalClick(mUnifiedComment.vHand);
                    bulletinUpCount(mMessageId);
                }
            }
        }
        else if (id == R.id.ah_bulletin_comment_up_drawer_reply)
        {
            // Replies to the comment remembered in onItemClick; without one, nothing happens.
            if (mItemCommentEntity != null)
            {
                mReplayCommentId = mItemCommentEntity.getId();
                mCommentTitle = mBulletinTitle;
                commentClick();
            }
        }
        else if (id == R.id.ah_bulletin_comment_up_drawer_copy)
        {
            copyContent();
        }
    }

    /**
     * 快报点赞
     *
     * @param messageId
     */
    private void bulletinUpCount(int messageId)
    {
        // No response is handled here; updateApprovalData has already raised the count locally.
        if (mUpCountServant == null)
        {
            mUpCountServant = new BulletinUpCountServant();
        }
        mUpCountServant.getRequestParams(messageId);
    }

    /**
     * 验证是否登录
     *
     * @return boolean
     */
    private boolean checkLogin()
    {
        // Starts the login flow when the user is not logged in and returns the state from before
        // that, so callers stop instead of waiting for the login result.
        boolean isHaveLogin = UserHelper.isLogin();
        if (!isHaveLogin)
        {
            SchemaUtil.invokeLogin(getActivity());
        }
        return isHaveLogin;
    }

    /**
     * 复制文字内容
     */
    private void copyContent()
    {
        // Copies the selected comment's text. With a source comment the result is "评论：" + reply +
        // " 原评论：" + source, otherwise just "评论：" + reply. Nothing is copied when no comment has
        // been selected.
        if (mItemCommentEntity != null)
        {
            ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            String sourceText = mItemCommentEntity.getSourcecontent();
            String replycontent = "评论：" + mItemCommentEntity.getReplycontent();
            String copyContent;
            if (!TextUtils.isEmpty(sourceText))
            {
                copyContent = replycontent + " 原评论：" + sourceText;
            }
            else
            {
                copyContent = replycontent;
            }
            clip.setText(copyContent);
        }
    }

    /**
     * 生成分享地址
     *
     * @return String
     */
    private String generateShareUrl()
    {
        // Built from the two ids: bulletin id "12" and message id 34 give a path ending in
        // "fastnewsdetailshared-n12-m34.html".
        return "https://cont.app.example/cont_v8.8.5/content/news/fastnewsdetailshared-n" +
                mBulletinId +
                "-m" +
                mMessageId +
                ".html";
    }

    @Override
    public void showAlertDialog()
    {
        // Called through the edit drawer's callback. Confirming saves the current editor text as a
        // draft, shows a toast and closes the drawer; cancel runs no code here.
        AHCustomDialog.showOKAndCancelDialog(mActivity, "", "存入草稿箱吗？", "确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addReplyDB();
                AHCustomToast.makeTextShow(getActivity(), AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
                        "您输入的内容已经存入草稿箱!");
                InputUtil.closeCommentDrawer(mCommentDrawer);
            }
        }, "取消", null);
    }

    @Override
    public void getEditText(String text)
    {

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroying the fragment also finishes the host activity. It then releases the three
        // request servants, the comment sender if one was made, the advert load and the share
        // drawer.
        getActivity().finish();
        mActivity = null;

        RequestUtil.releaseRequest(mUpCountServant);
        RequestUtil.releaseRequest(mCommentServant);
        RequestUtil.releaseRequest(mCommentLoadMoreServant);
        if (mCommentSendHelper != null)
        {
            mCommentSendHelper.release();
        }
        if(mCommentInfoAdvertWrapper!= null) mCommentInfoAdvertWrapper.cancelLoadAdvert();
        ShareUtil.notifyOnDestroy(vShareDrawer);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-enables page-view counting on both the host activity and this fragment, then resumes
        // the full-screen video helper and the share drawer.
        mActivity.setPvEnabled(true);
        setPvEnabled(true);
        AHDirectVideoFullScreenUtils.getInstance().onResume();
        ShareUtil.notifyOnResume(vShareDrawer);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AHDirectVideoFullScreenUtils.getInstance().onPause();
        ShareUtil.notifyOnPause(vShareDrawer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.notifyOnActivityResult(vShareDrawer,getActivity(),requestCode,resultCode,data);
    }

    /**
     * 打开评论抽屉
     */
    private void gotoCommentDrawer()
    {
        InputUtil.openCommentDrawer(mCommentDrawer);
    }

    /**
     * 提交评论
     *
     * @param text
     * @param messageId
     * @param replyCommentId
     */
    public void onClickUpload(String text, final int messageId, final int replyCommentId)
    {
        // Posts a comment or reply with app id 17. Both outcomes write back the message id and
        // reply target captured when sending. On success the new comment is inserted locally
        // without a reload, the drawer closes and the list scrolls to the first comment row.
        if (mCommentSendHelper == null)
        {
            mCommentSendHelper = new CommentSendHelper();
        }
        mCommentSendHelper.sendComment(getActivity(), BULLETIN_TYPE_APPID, String.valueOf(messageId), text,
                String.valueOf(replyCommentId), "", true, new CommentSendHelper.OnSendListener()
                {

                    @Override
                    public void onSuccess(PublishCommentResult result, UserInfo userInfo)
                    {
                        mMessageId = messageId;
                        mReplayCommentId = replyCommentId;
                        //刷新列表
                        resetResourceList(result, userInfo);
                        InputUtil.closeCommentDrawer(mCommentDrawer);
                        // selectionPosition is where resetResourceList inserted the new comment,
                        // so this brings it into view.
                        mCommentListView.setSelection(selectionPosition);
                        //评论入口点击
                        PVArticlePageUtils.recordCommentClickPV(
                                "2",
                                "4",
                                mBulletinId);
                    }

                    @Override
                    public void onFailure()
                    {
                        mMessageId = messageId;
                        mReplayCommentId = replyCommentId;
                    }
                });

    }

    /**
     * 刷新list
     *
     * @param result
     */
    private void resetResourceList(PublishCommentResult result, UserInfo userInfo)
    {
        // Nothing happens unless both the publish result and the user info are present; the new
        // entity is filled from the result's fields.
        if (result != null && userInfo != null)
        {
            CommentEntity commentEntity = new CommentEntity();
            commentEntity.setUserInfo(userInfo);
            commentEntity.setFloor(result.floor);
            commentEntity.setId(result.id);
            commentEntity.setReplytime(result.replyTime);
            commentEntity.setReplycontent(result.replyContent);
            commentEntity.setSourcecontent(result.sourceContent);
            commentEntity.setSourcename(result.sourceName);
            commentEntity.setSmallPicUrl(result.smallPicUrl);
            commentEntity.setUserId(result.userId);
            commentEntity.setUsername(result.userName);
            // 空评论占位项索引
            int deleteDataIndex = 0;
            CommentEntity item = null;
            // Finds the placeholder row with comment id 0 that afterData adds for an empty comment
            // list. The loop stops at the first such row, so afterwards item has id 0 only when a
            // placeholder was found.
            for (int i = 0; i < mBulletinPageList.size(); i++)
            {
                BulletinPageAdapterViewData data = mBulletinPageList.get(i);
                if (data != null)
                {
                    if (data.getListItem() instanceof CommentEntity)
                    {
                        item = (CommentEntity) data.getListItem();
                        if (item.getId() == 0)
                        {
                            deleteDataIndex = i;
                            break;
                        }
                    }
                }
            }
            // dataSize is taken before the removal, and the insertion check depends on that. With
            // no attachments the rows are header 0, divider 1 and placeholder 2, so dataSize is 3
            // and selectionPosition is 2. The placeholder is removed, and 2 < 3 still lets the
            // comment be inserted at index 2, where a check against the new size of 2 would fail.
            int dataSize = mBulletinPageList.size();
            if (item != null && item.getId() == 0)
            {
                // 删除空评论占位项
                if (deleteDataIndex < dataSize)
                    mBulletinPageList.remove(deleteDataIndex);
            }
            // The new comment goes into the first comment row, above the existing comments, and
            // the header's comment count rises by one.
            if (selectionPosition < dataSize)
            {
                // 评论添加到指定位置
                mBulletinPageList.add(selectionPosition, new BulletinPageAdapterViewData(3, commentEntity));
                updateCommentData();
            }
            // 刷新适配器数据
            mBulletinMessageListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将评论存入草稿箱
     */
    private void addReplyDB()
    {
        // Fills defaults before saving a draft: an empty reply name becomes "楼主" and empty text
        // becomes "无数据". A broadcast with a fixed action is sent before the draft is written with
        // type 5 and the current reply target.
        if (TextUtils.isEmpty(mReplyName))
        {
            mReplyName = "楼主";
        }
        String commentText = mCommentDrawer.getEditContent();
        if (TextUtils.isEmpty(commentText))
        {
            commentText = "无数据";
        }
        getActivity().sendBroadcast(new Intent("com.cublic.autohome.msgcount.action"));
        saveDraftDb(mReplayCommentId, 5, commentText);
    }

    /**
     * 保存草稿
     *
     * @param targId
     * @param type
     * @param comment
     */
    private void saveDraftDb(int targId, int type, String comment)
    {
        // The current time in milliseconds is the draft's first value, and the displayed time is
        // formatted as month-day hour:minute. The editor is cleared afterwards so the saved text
        // is not reused.
        ProviderUtil.addArticleReply("" + System.currentTimeMillis(), String.valueOf(mMessageId),
                String.valueOf(targId), comment,
                mCommentTitle, DateTimeUtil.getCurrentTime("MM-dd HH:mm"),
                String.valueOf(type), mReplyName, "");

        mCommentDrawer.getEdit().setText("");
    }

    /**
     * 回帖
     */
    private void commentClick()
    {
        // Opens the edit drawer; the caller must set the reply target first.
        gotoCommentDrawer();
    }

    /**
     * 评论弹出项
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Only comment rows (type 3), including the empty placeholder, open the action drawer; the
        // tapped comment is remembered for the drawer's reply and copy buttons.
        if (mBulletinMessageListAdapter.getItemViewType(position) == 3)
        {
            mFactionDrawer.openDrawer();
            Object o = mBulletinMessageListAdapter.getItem(position);
            if (o != null && o instanceof BulletinPageAdapterViewData)
            {
                Object object = ((BulletinPageAdapterViewData) o).getListItem();
                if (object != null && object instanceof CommentEntity)
                {
                    mItemCommentEntity = (CommentEntity) object;
                }
            }
        }
    }

    public boolean onBackPressed()
    {
        // Handles back in priority order: full-screen video, then the action drawer, then the
        // share drawer. It returns false when none of them is open, so the caller can handle the
        // key.
        boolean handled = true;
        if (AHDirectVideoFullScreenUtils.getInstance().getAHVideoView() != null)
        {//视频全屏，退出全屏
            AHDirectVideoFullScreenUtils.getInstance().onBackPressed();
        }
        else if (mFactionDrawer != null && mFactionDrawer.isOpenDrawer())
        {//抽屉开着，退出抽屉
            mFactionDrawer.closeDrawer();
        }
        else if (vShareDrawer != null && vShareDrawer.isOpenDrawer())
        {//分享框开着，退出分享框
            vShareDrawer.closeDrawer();
        }
        else
        {//都没有
            handled = false;
        }
        return handled;
    }

    /**
     * 点赞事件
     *
     * @param listenerView
     */
    private void approvalClick(final ImageView listenerView)
    {
        // Plays the scale animation on the upvote button and disables the button when the
        // animation ends, so it cannot be tapped again.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.scale_big);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                listenerView.setEnabled(false);
            }
        });
        listenerView.startAnimation(animation);
    }

    /**
     * 更新点赞数据
     */
    private void updateApprovalData()
    {
        // Raises the header's upvote count by one in place and rewraps it as a type-2 row at the
        // same index. If no header row exists, i ends equal to the list size and the set is
        // skipped.
        int sizeTatal = mBulletinPageList.size();
        BulletinCommentPageHeaderEntity headerItem = null;
        int i = 0;
        for (i = 0; i < sizeTatal; i++)
        {
            BulletinPageAdapterViewData entity = mBulletinPageList.get(i);
            if (entity != null)
            {
                BulletinPageAdapterViewData viewData = entity;
                Object listItem = viewData.getListItem();
                if (viewData.getListItem() instanceof BulletinCommentPageHeaderEntity)
                {
                    headerItem = (BulletinCommentPageHeaderEntity) listItem;
                    headerItem.setUpCount(headerItem.getUpCount() + 1);
                    break;
                }
            }
        }
        if (headerItem != null)
        {
            mBulletinPageList.set(i,
                    new BulletinPageAdapterViewData(2, headerItem));
        }

        mBulletinMessageListAdapter.notifyDataSetChanged();
    }

    private void updateCommentData()
    {
        // Raises the header's comment count by one and shows it in the bottom bar; for example,
        // "9" becomes "10". The count string must parse as an int. This method does not notify the
        // adapter; resetResourceList does that after calling it.
        int sizeTatal = mBulletinPageList.size();
        BulletinCommentPageHeaderEntity headerItem = null;
        int i = 0;
        for (i = 0; i < sizeTatal; i++)
        {
            BulletinPageAdapterViewData entity = mBulletinPageList.get(i);
            if (entity != null)
            {
                BulletinPageAdapterViewData viewData = entity;
                Object listItem = viewData.getListItem();
                if (viewData.getListItem() instanceof BulletinCommentPageHeaderEntity)
                {
                    headerItem = (BulletinCommentPageHeaderEntity) listItem;
                    int commentCount = Integer.parseInt(headerItem.getCommentCount()) + 1;
                    headerItem.setCommentCount(String.valueOf(commentCount));
                    mUnifiedComment.setReplyCount(String.valueOf(commentCount));
                    break;
                }
            }
        }
        if (headerItem != null)
        {
            mBulletinPageList.set(i,
                    new BulletinPageAdapterViewData(2, headerItem));
        }
    }


    @Override
    public void refreshHeaderInfo(int section)
    {
        // Pins the header for the given section in the list.
        mCommentListView.configureHeaderView(section);
    }

    @Override
    public RefreshableTopView getRefreshableTopView()
    {
        return vRefreshableTopView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Lets the tip helper hide the network tip based on the first visible row.
        ViewUtils.snackBarHide(this, view, firstVisibleItem);
    }

    private void createPvParams()
    {
        // Builds page-view parameters from the current message id, user id and bulletin type id,
        // with series and spec fixed at "0"; the trailing numbers give each key's position.
        ArticleUmsParam param = new ArticleUmsParam();
        param.put("objectid", String.valueOf(mMessageId), 1);
        param.put("userid", String.valueOf(userId), 2);
        param.put("seriesid", "0", 3);
        param.put("specid", "0", 4);
        param.put("typeid", String.valueOf(mBulletinTypeId), 5);
        mPvParams = param;
        setPvLabel("bulletin_page");
    }

    private void addPv()
    {
        // Only rebuilds the parameters; where needed, callers start the record themselves with
        // endCurrentDataBeginPv.
        createPvParams();
    }



}

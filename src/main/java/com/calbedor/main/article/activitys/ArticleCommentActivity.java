/*
 * Hosts the comment list for one piece of content as a single "评论" page in a ViewPager with a tab
 * bar, plus a bottom bar that opens an edit drawer for writing a new comment. A scheme launch is
 * first translated by handleSchemaJump into the from, newsid/videoid and newstitle extras; a
 * replytype it does not handle shows an empty view with only the navigation bar. Posting goes
 * bottom bar → postComment (login, then phone binding) → drawer. The drawer's finish button then
 * hands the text to mCommentFragment.postNewCommentRequest and closes the drawer. A login started
 * for result 1239 reopens the drawer on success, and every touch is also fed to the fragment's
 * gesture detector.
 */
package com.calbedor.main.article.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.main.article.R;
import com.calbedor.main.article.fragment.ArticleCommentListFragment;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.InputUtil;
import com.calbedor.main.article.util.NotificationsUtils;
import com.calbedor.main.article.util.UriUtil;
import com.calbedor.main.article.view.AHCommentBottomView;
import com.calbedor.main.article.view.ArticleEditDrawer;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.common.view.BaseFragmentPagerAdapter;
import com.calbedor.mainlib.core.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论管理Activity类
 */
public class ArticleCommentActivity extends BaseFragmentActivity implements AHUpDrawer.IUpDrawerListener {
	
	private final String HOST_PICTURE = "picturecomment";
	private final String PARAM_NEWSID = "id";
    private final String PARAM_REPLY_TYPE = "replytype";
    // 文章的标题
    private final String PARAM_TITLE = "title";

	private ViewPager vViewPager;//评论管理，定义ViewPager类来控制左右滑动
	private AHViewPagerTabBar vTabbar;//设置navbar  TabBar/tabBar 
	private ImageView vLeftArrow;//评论管理
	private ImageView vRightArrow;//评论管理
	
	private ArticleCommentListFragment mCommentFragment;//评论fragment
	private BaseFragmentPagerAdapter mFragmentPagerAdapter;//Adapter布局组合
	private ArticleEditDrawer vEditDrawer;//评论相关
    private AHCommentBottomView mUnifiedComment;
    private TextView vBottomButton;//评论返回按钮

	public static final String FROM_ARTICLE_TUSHUO = "from_article_tushuo";

	public static final int FROM_SHUOKE = 7;
	
	public static final int FROM_KOUBEI = 5;
    //视频评论
	public static final int FROM_VIDEO = 4;
    //第三方评论
	public static final int FROM_THIRDPARTY = 23;

	//微信web
    public static final int FROM_WECHAT_SHUOKE = 26;

	public static final int FROM_TOPIC_ARTICLE = 27;
	
	public static final int FROM_PIC = 55;
	
	public static final int FROM_UNKNOWN = -1;

	public static final int FROM_ARTICLE = 1;

	/*评论类型*/
	private int mType = 0;
    private ArticleNavigationBar vNavigation;

	/**
	 * 重载处于生命周期的onCreate回调方法，是 Activity 第一次被创建的时候调用。
	 * 生命周期初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        activityAnimationStyle = 1;
		super.onCreate(savedInstanceState);

		//检查scheme跳转的webview中一些处理，主要针对评论
		if(this.getIntent() != null && this.getIntent().getData() != null) {
			handleSchemaJump();
			// Returning here skips setContentView(articlesub_main) and initView, so
			// mCommentFragment, vEditDrawer and the bottom bar are never created for an
			// unsupported type.
			if(mType == FROM_UNKNOWN) {
			    setEmptyView();
			    return;
			}
		}
		setContentView(R.layout.articlesub_main);
		this.initView();
	}

	/**
	 * initNavigationBar looks up R.id.nav_bar, so comment_empty_view needs to contain that view
	 * for the title and back button to work.
	 */
	private void setEmptyView(){
	    View emptyView = View.inflate(this, R.layout.comment_empty_view, null);
        setContentView(emptyView);
	    //set nav bar
	    initNavigationBar();
	}
	
	//处理scheme跳过来的URL，根据replytype确定评论类型，不支持的类型记为FROM_UNKNOWN
	private void handleSchemaJump(){
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if(uri != null && uri.getHost() != null) {
			//id
			int newsId = UriUtil.getIntValueParameter(uri, PARAM_NEWSID);

			int replytype = UriUtil.getIntValueParameter(uri, PARAM_REPLY_TYPE);
			// The raw replytype is kept for every accepted case, including picture comments. For
			// example, host picturecomment with replytype=55 gives from=55 and a newsid extra,
			// while host article with replytype=9 gives from=-1.
			mType = replytype;
            // Video ids go under the "videoid" key, while all other accepted types share "newsid";
            // the fragment presumably reads whichever key matches the from value.
            if(replytype == FROM_VIDEO) {
                intent.putExtra("videoid", newsId);
            }else if(replytype == FROM_ARTICLE || replytype == FROM_SHUOKE || replytype == FROM_KOUBEI || replytype == FROM_THIRDPARTY ||
                    replytype == FROM_WECHAT_SHUOKE || replytype == FROM_TOPIC_ARTICLE|| uri.getHost().equals(HOST_PICTURE)) {//文章    图说
                intent.putExtra("newsid", newsId);
            }else{
			    mType = FROM_UNKNOWN;
            }
			String titlestr = uri.getQueryParameter(PARAM_TITLE);
			if(!TextUtils.isEmpty(titlestr)) {
				intent.putExtra("newstitle", titlestr);
			}
			
			// from is written even when mType became FROM_UNKNOWN; onCreate then stops before any
			// fragment is built.
			intent.putExtra("from", mType);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		initNavigationBar();

        mUnifiedComment = (AHCommentBottomView) findViewById(R.id.article_bottombar);
        // Only the comment label is left visible: the comment, favorite and share icons are
        // hidden, and the label is centered to fill the bar.
        mUnifiedComment.initView(1);
        mUnifiedComment.setCommentText("发表评论...");
        mUnifiedComment.vCommentLabel.setGravity(Gravity.CENTER);
        mUnifiedComment.vComment.setVisibility(View.GONE);
        mUnifiedComment.vFavorite.setVisibility(View.GONE);
        mUnifiedComment.vShare.setVisibility(View.GONE);

		vTabbar = (AHViewPagerTabBar) findViewById(R.id.articlesub_main_tabs);//navigation控件  TabBar
		vLeftArrow = (ImageView) findViewById(R.id.articlesub_main_nav_leftarrow);
		vRightArrow = (ImageView) findViewById(R.id.articlesub_main_nav_rightarrow);
		vViewPager = (ViewPager) findViewById(R.id.articlesub_main_pager);//ViewPager
		vBottomButton = (TextView) findViewById(R.id.articlesub_main_return);
		vEditDrawer = (ArticleEditDrawer) findViewById(R.id.upDrawer); //评论drawer
		vEditDrawer.setOnDrawerListener(ArticleCommentActivity.this); //评论时候的响应动画
		vEditDrawer.setCommentTitleTip();
		
		//向ChatEditorDrawer注册监听，用于处理关闭按钮的点击事件
		vEditDrawer.setOnFinishClickListener(new View.OnClickListener(){
			/** 关闭按钮的点击事件监听*/
			@Override
			public void onClick(View v) {
				// With no fragment, the click only closes the drawer and the typed text is not
				// sent anywhere.
				if(mCommentFragment != null) {
					mCommentFragment.postNewCommentRequest(vEditDrawer.getEditContent());//内容请求并反馈
					//关闭键盘
					try {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			            if (imm != null) {
			                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			            }
					}catch(Exception e) { }
				}
				InputUtil.closeCommentDrawer(vEditDrawer, true); //关闭drawer时的共用处理
			}
		});
		mUnifiedComment.setCommentListener(new View.OnClickListener() {
	           
            @Override
            public void onClick(View v) {
                if(mCommentFragment != null) {
                    // Clearing mTargetId before the drawer opens means a comment started from the
                    // bottom bar is not tied to whatever target the fragment last stored.
                    mCommentFragment.mTargetId = 0;
                }
                setDrawerEditHint("输入内容");
                postComment();
            }
        });
		
		//Create commentview fragment class(评论管理)
		if(mCommentFragment == null) {
			mCommentFragment = new ArticleCommentListFragment();
			mCommentFragment.setCommentLoadListener(new ArticleCommentListFragment.OnCommentLoadListener() {
                @Override
                public void onCommentLoadCompleted(String postCount) {
                    // Runs when the fragment reports its load finished; the post count it receives
                    // is not used here.
                    mUnifiedComment.vComment.setEnabled(true);
                }

            });
			vEditDrawer.setCallBack(mCommentFragment);
		}
		
		List<String> titleList = new ArrayList<String>();
		titleList.add("评论");
		List<BaseFragment> Fragmentlist = new ArrayList<BaseFragment>();
		Fragmentlist.add(mCommentFragment);
		
		mFragmentPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), titleList, Fragmentlist);
		//进行ViewPager的适配设置
		vViewPager.setAdapter(mFragmentPagerAdapter);
		vTabbar.setViewPager(vViewPager);//关联，实现ViewPager的联动，使ViewPager中的页面与TabHost中的标签进行联动，safe be run after setAdapter
		vTabbar.setOnScrollStopListner(new AHViewPagerTabBar.OnScrollStopListener() {//TabBar滑动停止后
			@Override
			public void onScrollStopped() {//左右arrow的设置
				vLeftArrow.setVisibility(View.VISIBLE);
				vRightArrow.setVisibility(View.VISIBLE);
				
				// This assumes child 0 of the tab bar is the strip holding all tabs. For example,
				// with a strip right edge of 800 and a width of 400, scrollX 0 hides the left
				// arrow and scrollX 400 hides the right arrow; in between, both stay visible.
				int r = vTabbar.getChildAt(0).getRight();
				int sX = vTabbar.getScrollX();
				int w = vTabbar.getWidth();
				if(sX == 0) {
					vLeftArrow.setVisibility(View.GONE);
				}
				if(r == (sX + w)) {
					vRightArrow.setVisibility(View.GONE);
				}
			}
		});
		
		//底部“返回”按钮监听，回退到上一层
		vBottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initNavigationBar(){
	    vNavigation = (ArticleNavigationBar) findViewById(R.id.nav_bar);
	    vNavigation.init(2);
        vNavigation.setTitleText("评论");
        vNavigation.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//统计评论收到推送消息的点击量
		if(requestCode == 257){
			// Push-notification page views are counted for request 257 whatever the result code
			// is.
			NotificationsUtils.recordPushInformStatusPV(3);
		}
		//登录成功后打开drawbar
        else if(requestCode == 1239 && resultCode == RESULT_OK) {
			// Request 1239 is the login started from postComment; the drawer is reopened only when
			// login returns RESULT_OK, so a cancelled login leaves it closed.
			InputUtil.openCommentDrawerDelayed(vEditDrawer);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 实现IUPDrawerListener的回调接口
	 */
	@Override
	public void beginPvInDrawer() {
	}

	/**
	 * 实现IUPDrawerListener的回调接口
	 */
	@Override
	public void endPvInDrawer() {
	}

	/**
	 * Override  BaseFragmentActivity中的方法
	 */
	@Override
	public void onSkinChangedFragmentActivity() {

	}

	public void setDrawerEditHint(String txtHint){
		vEditDrawer.setEditorHint(txtHint);
	}
	
	public void setDrawerText(String txt){
	    vEditDrawer.setEditText(txt);
	}
	
	public boolean isOpenDrawer(){
	    return vEditDrawer.isOpenDrawer();
	}
	
	/**
	 * The click page view is recorded before the login check, so it is counted even when the user
	 * is sent to log in or bind a phone instead of getting the drawer.
	 */
	public void postComment(){
        if(mCommentFragment != null){
            mCommentFragment.recordCommentClickPV("1");
        }
	    if(!UserHelper.isLogin()) {
            ActivityUtils.startLoginActivityForResult(ArticleCommentActivity.this, 1239);
        }else if(UserHelper.getPhoneAuth()) {
            InputUtil.openCommentDrawer(vEditDrawer);
        }else{
            UserHelper.invokeBindPhone();
        }
	}
	
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every touch before normal dispatch, and its return value is ignored,
        // so it observes gestures without consuming them.
        if(mCommentFragment != null && mCommentFragment.detector != null)
            mCommentFragment.detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}

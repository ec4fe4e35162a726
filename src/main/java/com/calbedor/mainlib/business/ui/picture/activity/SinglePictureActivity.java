/*
 * Shows a single image in a PictureFragment pager. onCreate passes through AspectJ tracers that
 * run onCreateBody, which reads the intent extras and installs the fragment. When the fragment
 * reports it was created, onFragment builds the bottom bar, maps the share, finish and download
 * buttons to event-bus posts, and then calls updateUIData. updateUIData wraps the image URL in an
 * ImageEntity, converts it to a PictureEntity and hands it to the fragment through
 * ArticlePictureAdapter. The title and author views exist only after initView, so anything that
 * sets text on them must run after onFragment.
 */
package com.calbedor.mainlib.business.ui.picture.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.ui.picture.bean.NewsEntity;
import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;
import com.calbedor.mainlib.business.ui.picture.bean.QuitPictureEvent;
import com.calbedor.mainlib.business.ui.picture.bean.SavePictureEvent;
import com.calbedor.mainlib.business.ui.picture.bean.SharePictureEvent;
import com.calbedor.mainlib.business.ui.picture.fragment.PictureFragment;
import com.calbedor.mainlib.business.ui.selectimg.bean.ImageEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.statistics.pv.aspectj.PvTracer;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 单张图片
 */
@Deprecated
public class SinglePictureActivity extends BaseFragmentActivity implements View.OnClickListener {

	public final static String SHARE_URL = "SHARE_URL";
	public View mParentView;
	public static final String TAG = SinglePictureActivity.class.getSimpleName();
	private PictureFragment mPictureFragment;
	/**
	 * Each updateUIData call appends one entry and nothing clears the list, so a second call would
	 * show the image twice.
	 */
	private List<ImageEntity> imgList = new ArrayList<>();
	private String imageUrl;
	private String shareUrl;
	private TextView tvTitle, tvAuthor;
	private String titleName = "", author;
	private String commentUrl = "";
	private RelativeLayout replyLayout;
	private TextView replyCount;
	private NewsEntity newsEntity;
	/**
	 * Pages are 1-based: with the defaults the fragment title reads "1/1" and the pager index is
	 * currentPage - 1 = 0.
	 */
	private int currentPage = 1, totalPage = 1,from;
	int pageCount;
	private boolean isShare;

	@Override
	protected void onCreate(Bundle bundle) {
		try {
			// The join point pairs this call's receiver and bundle with the static part built in
			// preClinit, so preClinit must run first.
			JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
			VisitPathTracer.aspectOf().onActivityCreateBefore(point);
			PvTracer tracer = PvTracer.aspectOf();
			// PV统计切面包裹实际的onCreate逻辑
			tracer.Pointcut_onCreate(new AroundClosure(new Object[] {this, bundle, point}) {
				@Override
				public Object run(Object[] args) throws Throwable {
					// state is the array given to the AroundClosure constructor.
					Object[] state = this.state;
					((SinglePictureActivity) state[0]).onCreateBody((Bundle) state[1]);
					return null;
				}
			}.linkClosureAndJoinPoint(69648));
		} catch (Throwable undeclared) {
			// Any Throwable from the tracers or the body, checked ones included, is rethrown as it
			// is, without wrapping.
			throw rethrow(undeclared);
		}
	}

	/**
	 * onCreate的实际逻辑
	 */
	private void onCreateBody(Bundle bundle) {
		// The framework's onCreate runs here, inside the PV wrapper, rather than in onCreate
		// itself.
		super.onCreate(bundle);
		setContentView(R.layout.ahlib_single_picture_main_content);

		LogUtil.d(TAG, "---------------PictureActivity onCreate");
		{
			imageUrl = getIntent().getStringExtra("imageUrl");
			titleName = getIntent().getStringExtra("title");
			shareUrl = getIntent().getStringExtra("shareUrl");
			// Share defaults to on and from to -1 when the extras are missing. Any string extra
			// may be null.
			isShare = getIntent().getBooleanExtra("isShare", true);
			from = getIntent().getIntExtra("from", -1);
			mPictureFragment = new PictureFragment();
			// The listener is set before the transaction is committed. commit is asynchronous, so
			// onFragment runs later, once the fragment itself signals creation.
			mPictureFragment.setOnFragmentCreatedListener(new PictureFragment.OnFragmentCreatedListener() {
				@Override
				public void onFragmentCreated() {
					onFragment();
				}
			});
			getSupportFragmentManager().beginTransaction().replace(R.id.container, mPictureFragment).commit();
		}
	}

	@Override
	public void onSkinChangedFragmentActivity() {

	}

	public class ArticlePictureAdapter extends PictureFragment.PictureContentAdapter {

		private List<PictureEntity> mList;

		/**
		 * Keeps the given list by reference, so later changes to it show through getCount and
		 * getList.
		 */
		public ArticlePictureAdapter(List<PictureEntity> list) {
			this.mList = new ArrayList<PictureEntity>();
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public List<PictureEntity> getList() {
			return mList;
		}

	}

	/**
	 * 数据传递给adpater 填充给viewpager
	 */
	public void updateUIData() {
		ImageEntity imageEntityCommentList = new ImageEntity();
		imageEntityCommentList.setSmallPic(imageUrl);
		imgList.add(imageEntityCommentList);
		setTitleAndBottomBarInfo();

		// With the default currentPage of 1, 1 - 1 == 0, so the first image is reported.
		if (currentPage == 0 || currentPage - 1 == 0) {
			bitmapChanged(0);
		}

		List<PictureEntity> pictures = translatePictureEntities(imgList);
		ArticlePictureAdapter adapter = new ArticlePictureAdapter(pictures);
		mPictureFragment.setAdapter(adapter);
		mPictureFragment.notifyDataChanged();
		// Converts the 1-based currentPage to the pager's 0-based index.
		mPictureFragment.setCurrentPage(currentPage - 1);
		mPictureFragment.showShareButton(isShare);

	}

	/**
	 * 图片切换
	 * 
	 * @param position 当前图片位置
	 */
	private void bitmapChanged(int position) {
		LogUtil.d(TAG, "bitmapChanged, position: " + position);
		if (imgList.size() >= position) {

		}
	}

	/**
	 * Called to retrieve per-instance state from an activity before being
	 * killed so that the state can be restored in {@link #onCreate} or
	 * {@link #onRestoreInstanceState} (the {@link Bundle} populated by this
	 * method will be passed to both).
	 * 
	 * @param outState
	 *            Bundle in which to place your saved state.
	 * 
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key "currentPage".
		outState.putInt("currentPage", currentPage);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Needs initView to have run, because tvTitle and tvAuthor are assigned only there.
		setTitleAndBottomBarInfo();
		mPictureFragment.notifyDataChanged();
	}

	/**
	 * 设置分享和 底部图片list 列表的内容
	 */
	private void setTitleAndBottomBarInfo() {
		// TextUtils.isEmpty also covers a null extra, so the view gets "" and not null.
		tvTitle.setText(TextUtils.isEmpty(titleName) ? "" : titleName);
		tvAuthor.setText(TextUtils.isEmpty(author) ? "" : author);
		mPictureFragment.setTitleText(currentPage + "/" + totalPage);
	}

	/**
	 * The order matters: views first, then listeners, then the data. updateUIData sets text on the
	 * views that initView creates.
	 */
	final void onFragment() {
		initView();
		mPictureFragment.setOnTopBarItemClickListener(new PictureFragment.IOnTopBarItemClickListener() {
			@Override
			public void onClickShare() {
				// Each button only posts an event, and the subscribers handle share, quit and
				// save.
				AHEventBus.getDefault().post(new SharePictureEvent());
			}
			@Override
			public void onClickFinish() {
				AHEventBus.getDefault().post(new QuitPictureEvent());
			}
			@Override
			public void onClickDownLoad() {
				AHEventBus.getDefault().post(new SavePictureEvent());
			}
		});
		mPictureFragment.setPresenterListener(new PictureFragment.IPresenterListener() {

			@Override
			public void onScrollPrePage() {

			}

			@Override
			public void onScrollNextPage() {

			}

			@Override
			public void onLastPageSelected() {

			}

			@Override
			public void onFirstPageSelected() {

			}

			@Override
			public void onDoubleClick() {

			}

			@Override
			public void onPageSelected(int position) {
				LogUtil.d(TAG, "position = " + position + "; imgList.size() = " + imgList.size());
				bitmapChanged(position);
			}
		});
		updateUIData();
	}

	/**
	 * Returns an empty list, never null, when ListUtils.equalsNull is true. Each small-picture URL
	 * becomes the big-image URL, and the small URL is set to "".
	 */
	public static List<PictureEntity> translatePictureEntities(List<ImageEntity> imgList) {
		List<PictureEntity> pictures = new ArrayList<PictureEntity>();
		if (!ListUtils.equalsNull(imgList)) {
			for (ImageEntity item : imgList) {
				PictureEntity pictureEntity = new PictureEntity();
				pictureEntity.setBigImageUrl(item.getSmallPic());
				pictureEntity.setSmallImageUrl("");
				pictures.add(pictureEntity);
			}
		}
		return pictures;
	}

	/**
	 * UI初始化
	 */
	private void initView() {
		// With a null root, the inflated layout's root params are not applied. The fragment
		// attaches the view through addBottomView.
		View bottomView = this.getLayoutInflater().inflate(R.layout.ahlib_single_picture_bottom_content, null);
		mPictureFragment.addBottomView(bottomView);
		tvTitle = (TextView) bottomView.findViewById(R.id.tv_title);
		tvAuthor = (TextView) bottomView.findViewById(R.id.person_name);
		replyCount = (TextView) bottomView.findViewById(R.id.reply_count);
		// Clicks on both the count and its layout go to onClick, which matches no id and only
		// reaches default.
		replyCount.setOnClickListener(this);
		replyLayout = (RelativeLayout) bottomView.findViewById(R.id.replyLayout);
		replyLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 将受检异常原样抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throwable leaves unchanged. The
		// RuntimeException return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}

	/**
	 * Assigned by preClinit in the static initializer, before any instance's onCreate can use it.
	 */
	private static JoinPoint.StaticPart onCreateJoinPoint = null;

	private static void preClinit() {
		Factory ahEventAspectFactory = new Factory("SinglePictureActivity.java", SinglePictureActivity.class);
		// Describes onCreate's method-execution join point, with its owner, parameter type,
		// parameter name and void return, for the tracers.
		onCreateJoinPoint = ahEventAspectFactory.makeSJP("method-execution",
				ahEventAspectFactory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.business.ui.picture.activity.SinglePictureActivity", "android.os.Bundle",
						"bundle", "", "void"), 75);
	}

	static {
		preClinit();
	}

}

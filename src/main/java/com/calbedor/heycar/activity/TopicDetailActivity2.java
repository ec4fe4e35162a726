/*
 * Shows a topic page in a WebView and bridges it to native features through links with the hc
 * scheme. The WebView client catches those links and turns them into a login redirect, reply
 * dialog, toast, user centre jump, share drawer or picture browser. A reply goes from the comment
 * dialog through an optional camera or album pick and image upload. It ends in a call to the
 * page's postReply JavaScript function on the UI thread. Login cookies are written into the
 * WebView before load and again on each MessageEvent, followed by a reload.
 */
package com.calbedor.heycar.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.greenrobot.eventbus.Subscribe;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.ClubPhotoOptionAdapter;
import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.dialog.CommentDialog2;
import com.calbedor.heycar.entity.IImageItem;
import com.calbedor.heycar.entity.UploadImageResult;
import com.calbedor.heycar.events.MessageEvent;
import com.calbedor.heycar.servant.HCUploadImageServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.ReportDialog;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.main.article.util.share.ShareParams;
import com.calbedor.main.article.util.share.ShareUtil;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 帖子内容
 *
 */
public class TopicDetailActivity2 extends BrowserActivity {

	private final String TAG = "TopicDetailActivity";

	/**
	 * Read from the "topicid" extra, 0 when absent; used for the share parameters and the report
	 * screen.
	 */
	private int			mTopicId;
	/**
	 * Read from the "postsmemberid" extra, 0 when absent; passed with mTopicId to the report
	 * screen.
	 */
	private int			mPostsMemberId;

	private UserInfo 	mUserInfo;
	/**
	 * One dialog is reused for every reply; onActivityResult calls show() on it again after a
	 * photo pick, so the listener set in openReplyDialog stays in force.
	 */
	private CommentDialog2 commentDialog;
	/**
	 * Differs from the camera request code 18, so onActivityResult can tell album results from
	 * camera results.
	 */
	private final int				REQUEST_OPEN_PHOTO_ALBUM = 0x07e7;
	/**
	 * Filled by openDrawer; item positions 0 and 1 must match the cases in the click handler set
	 * in initUpOptionDrawer.
	 */
	private ClubPhotoOptionAdapter 	mPhotoOptionAdapter;
	/**
	 * Stored before the camera starts because onActivityResult reads the photo from this path, not
	 * from the returned Intent.
	 */
	private String 					mImagePath; //相机拍照返回的文件路径

	@Override
	protected void initView() {
		// The parent's view setup runs first, then the photo option drawer is wired and the reply
		// dialog is created.
		super.initView();

		// 底层上传图片选项列表
		initUpOptionDrawer(this);

		commentDialog = new CommentDialog2(this);
	}

	@Override
	public void initBundle() {
		super.initBundle();
		Intent intent = getIntent();
		// Without an Intent both ids keep their default of 0.
		if (intent != null) {
			mTopicId = intent.getIntExtra("topicid", 0);
			mPostsMemberId = intent.getIntExtra("postsmemberid", 0);
		}
		mUserInfo = HeyCarUserHelper.getInstance().getUserInfo();
	}

	@Override
	protected void initData() {
		// The WebView client and the cookies are set before super.initData() runs, so they are in
		// place for the parent's data setup.
		initWebViewClient(getWebView());

		syncCookie();

		setTopBarAction();

		super.initData();
	}

	private void setTopBarAction() {
		ImageView rightImage = getRightImageView();
		// Without a right image view, the top bar gets no action.
		if(rightImage!=null) {
			rightImage.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.common_more_btn));
			rightImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断用户是否登录
					UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
					// A logged-out user is sent to login rather than shown the report dialog.
					if (userInfo == null) {
						startActivity(new Intent(TopicDetailActivity2.this, FastLoginActivity.class));
					} else {
						showReportDialog();
					}
				}
			});
		}
	}


	/**
	 * 同步webView的Cookie，使得可以从户系统拿到用户的状态
	 */
	private void syncCookie() {
		// When nobody is logged in, nothing changes and any existing cookies stay.
		UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
		if (userInfo != null) {
			Log.d(TAG,"syncCookie");

			CookieSyncManager cookieSyncManager = null;
			cookieSyncManager = cookieSyncManager.createInstance(this);

			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			String oldcookie = cookieManager.getCookie(".site.example");
			// Only whether a cookie exists is logged, never its value.
			Log.d(TAG,"oldCookie present = "+!TextUtils.isEmpty(oldcookie));

			// All cookies are cleared before the three login cookies are set, so the WebView
			// carries only the current user's session values.
			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();

			cookieManager.setCookie(".site.example", "pcpopclub="+userInfo.PcpopClub);
			cookieManager.setCookie(".site.example", "sessionlogin="+userInfo.SessionLogin);
			cookieManager.setCookie(".site.example", "clubUserShow="+userInfo.clubUserShow);

			// Flushes the cookies just set so the page's requests see them.
			cookieSyncManager.getInstance().sync();

			String newcookie = cookieManager.getCookie(".site.example");
			Log.d(TAG,"newCookie present = "+!TextUtils.isEmpty(newcookie));
		}
	}

	private void initWebViewClient(WebView webview) {

		// A null WebView gets neither client.
		if(webview != null) {
			webview.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					Log.i(TAG, "shouldOverrideUrlLoading: --->" + uri);
					if(uri !=null) {
						Log.d(TAG, "uri.getScheme() = " + uri.getScheme());
						Log.d(TAG, "uri.getAuthority() = " + uri.getAuthority());

						// An hc link is always consumed (true is returned below), even when its
						// authority is empty or unknown, so the WebView never tries to load it;
						// other schemes go to the default handling.
						if (uri.getScheme() != null && uri.getScheme().equals("hc")) {
							if (!TextUtils.isEmpty(uri.getAuthority())) {

								if (uri.getAuthority().equals("openReplyDialog")) {//打开回复框

									// The page's topicId parameter becomes the replyTopicId later
									// passed to the page's postReply call.
									String commentId = uri.getQueryParameter("topicId");
									String targetReplyId = uri.getQueryParameter("targetReplyId");

									//判断用户是否登录
									UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();

									if (userInfo == null) {
										startActivity(new Intent(TopicDetailActivity2.this, FastLoginActivity.class));
									} else {
										openReplyDialog(commentId, targetReplyId);
									}

								} else if (uri.getAuthority().equals("openlike")) {//喜欢点击

									//判断用户是否登录
									UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();

									// When the user is logged in, a like link does nothing on the
									// native side.
									if (userInfo == null) {
										startActivity(new Intent(TopicDetailActivity2.this, FastLoginActivity.class));
									}

								} else if (uri.getAuthority().equals("showAlert")) {//弹出提示内容

									String message = uri.getQueryParameter("message");
									showAlert(message);

								} else if(uri.getAuthority().equals("openUserCenter")) {//跳转用户中心

									String userid = uri.getQueryParameter("userId");
									openUserCenter(userid);

								} else if(uri.getAuthority().equals("shareInfo")) {//分享信息

									String title = uri.getQueryParameter("title");
									String content = uri.getQueryParameter("content");
									String shareUrls = uri.getQueryParameter("shareUrl");
									String shareImgUrl = uri.getQueryParameter("shareImgUrl");
									// The literal "undefined" from the page counts as missing and
									// selects the default image.
									if (shareImgUrl == null || shareImgUrl.equals("undefined") || shareImgUrl.isEmpty()) {
										shareImgUrl = "https://cdn.example/images/180-180.png";
									} else {
										if (!shareImgUrl.contains("http:") && !shareImgUrl.contains("https:")) {
											shareImgUrl = "http:" + shareImgUrl;
										}
										shareImgUrl = StringUtil.addPrefixForUrl(shareImgUrl);
									}

									shareDetails(title,content,shareUrls,shareImgUrl);

								} else if(uri.getAuthority().equals("bigPicClick")) {//跳转图片放大框

									String picClickIndex = uri.getQueryParameter("index");
									String picClickRowCount = uri.getQueryParameter("RowCount");
									String picItems = uri.getQueryParameter("picItems");

									// All three values are passed as raw query strings;
									// clickBigPic parses them.
									clickBigPic(picClickIndex,picClickRowCount,picItems);
								}
							}
							return true;
						}
					}

					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

					// Each page start shows the loading state; onPageFinished and onReceivedError
					// settle it.
					setLoading();
				}

				@Override
				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// If an error was flagged during the load, the page is not marked successful
					// when it finishes.
					if(!isLoadError()) {
						setLoadSuccess();
					}
				}

				// The WebView calls this overload only on API 23 and above.
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					setLoadFail();
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					//证书校验失败时由默认实现取消加载
					super.onReceivedSslError(view, handler, error);
				}

			});

			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

					// A non-empty alert is shown as a toast and reported as handled; an empty one
					// gets the default handling.
					if(!TextUtils.isEmpty(message)) {
						AHToastUtil.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, message).show();
						return true;
					} else {
						return super.onJsAlert(view, url, message, result);
					}
				}

				@Override
				public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
					return super.onJsConfirm(view, url, message, result);
				}

				@Override
				public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
					return super.onJsPrompt(view, url, message, defaultValue, result);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);

					// The page's title becomes the activity title.
					setTitle(title);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
				}

			});
		}

	}

	/**
	 * 点击大图跳转
	 */
	private void clickBigPic(String picClickIndex,String picClickRowCount,String picItems) {

		// Without a picture list, a toast is shown and no browser opens.
		if(picItems == null) {
			Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
		} else {
			String[] imgArr = picItems.split(",");
			List<String> imgList = new ArrayList<>();
			for(int i=0; i<(imgArr.length);i++) {
				if(imgArr[i].contains("http:") || imgArr[i].contains("https:")) {
					imgList.add(imgArr[i]);
				} else {
					imgList.add("http:"+imgArr[i]);
				}
			}

			Intent intent = new Intent(getContext(), PictureBrowserActivity.class);
			// The page's index string is parsed to an int and becomes the browser's starting
			// POSITION.
			int currentClickIndex = Integer.valueOf(picClickIndex);
			intent.putExtra("POSITION", currentClickIndex);
			// The cast holds because imgList was created as an ArrayList.
			intent.putStringArrayListExtra("IMAGE_LIST", (ArrayList<String>) imgList);
			startActivity(intent);
		}
	}

	/**
	 * 分享信息调用
	 */
	private void shareDetails(String title,String content,String shareUrls,String shareImgUrl) {
		ShareParams shareParams = new ShareParams();
		shareParams.source = 39;
		shareParams.title = title;
		shareParams.content = content;
		shareParams.shareUrl = shareUrls;
		String bottomTips = "点击查看帖子详情";
		shareParams.carFriendParams = ShareParams.CarFriendParams.generatePvParams("1",String.valueOf(mTopicId),shareUrls,bottomTips);

		// Logo and image fall back to the default image only when the given URL is empty.
		shareParams.logoUrl = TextUtils.isEmpty(shareImgUrl)?
				 "https://cdn.example/images/180-180.png":shareImgUrl;

		shareParams.imageUrl=TextUtils.isEmpty(shareImgUrl)?
				"https://cdn.example/images/180-180.png":shareImgUrl;

		// The share drawer is opened, the click is recorded, and then the parameters are bound to
		// the drawer.
		ShareUtil.openWithCarFriend(vShareDrawr);
		ShareUtil.recordShareClickPV(shareParams.pvParams);
		ShareUtil.bindShareLogic(vShareDrawr, shareParams);
	}

	/**
	 * 提示调用
	 */
	private void showAlert(String message) {
		// A null or empty message still shows a toast, with fixed placeholder text.
		if(!TextUtils.isEmpty(message)) {
			AHToastUtil.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, message).show();
		} else {
			AHToastUtil.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "空消息").show();
		}
	}

	/**
	 * 转义拼接到js单引号字符串中的参数
	 */
	private static String escapeJs(String value) {
		// A null value stays null, which string concatenation in postReply writes as null.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the escapes added next are not doubled again; for
		// example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 回复帖子
	 */
	private void postReply(final String contentId, String targetReplyId,String content,String imgUrl) {
		// Builds postReply('content','contentId','targetReplyId','imgUrl'); content comes first,
		// and each argument is escaped to fit a single-quoted JS string.
		String js = "javascript:postReply('" + escapeJs(content) + "'" + ","+"'"+escapeJs(contentId)+"'"+","+"'"+escapeJs(targetReplyId)+"'"+","+"'"+escapeJs(imgUrl)+"'"+")";
		Log.d(TAG,"js = "+js);

		// evaluateJavascript exists from KitKat on; older versions run the same javascript: URL
		// through loadUrl.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWebView().evaluateJavascript(js, new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String value) {
					//value 就是js执行后返回的值
				}
			});
		} else {
			getWebView().loadUrl(js);
		}
	}

	/**
	 * 跳转用户中心调用
	 */
	private void openUserCenter(String userId) {
		SchemeUtil.invokeUserCenterActivity(this,userId);
	}

	/**
	 * 举报功能
	 */
	private void showReportDialog() {
		final ReportDialog reportDialog = new ReportDialog(this);
		reportDialog.setOnButtonClickListener(new ReportDialog.OnButtonClickListener() {

			@Override
			public void onReportButtonClick() {
				//判断用户是否登录
				UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
				// The report screen opens only for a logged-in user, but the dialog is dismissed
				// either way.
				if(userInfo != null) {
					SchemeUtil.invokeReportActivity(TopicDetailActivity2.this, mTopicId,mPostsMemberId);
				}
				reportDialog.dismiss();
			}

			@Override
			public void onAddBlackListClick() {
			}

			@Override
			public void onCancelButtonClick() {
				reportDialog.dismiss();
			}
		});
		reportDialog.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// onBackToHome runs after the parent's back handling.
		onBackToHome();
	}

	/**
	 * 弹出回复框
	 */
	public void openReplyDialog(final String replyTopicId, final String targetReplyId) {
		// Created lazily in case initView has not created the dialog.
		if (commentDialog == null) {
			commentDialog = new CommentDialog2(this);
		}
		// Each new reply starts with empty text and no image.
		commentDialog.setImg("");
		commentDialog.setText("");
		commentDialog.setOnButtonClickListener(new CommentDialog2.OnButtonClickListener() {

					@Override
					public void onCancelButtonClick() {
						commentDialog.dismiss();
						// Cancelling also clears the "imgfile" preference.
						SPUtil.commitString("imgfile", "");
					}

					@Override
					public void onSendButtonClick(String content) {

						String inputContent = commentDialog.getInputContent();
						String img = commentDialog.getImg();

						// Sending needs text or an image; with neither, a toast appears and the
						// dialog stays open.
						if (TextUtils.isEmpty(inputContent) && TextUtils.isEmpty(img)) {
							AHToastUtil
									.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "请输入内容或添加图片")
									.show();
							return;
						}
						commentDialog.dismiss();
						// The content passed to this callback is sent, together with the image
						// path now set in the dialog.
						addReply(replyTopicId, targetReplyId, content, commentDialog.getImg());
					}

					@Override
					public void getPublishPic(ImageView publishPic, ImageButton more,
							RelativeLayout boxChoice) {
						// The dialog is hidden while the option drawer is open; onActivityResult
						// shows it again once a photo is chosen.
						commentDialog.dismiss();
						//弹出添加图片的选择框
						openDrawer();
					}
				});

		commentDialog.show();
	}

	public void openDrawer(){
		// The list is rebuilt on every open: camera first, album second, matching positions 0 and
		// 1.
		LinkedList<String> mOptionPhotoList  = new LinkedList<String>();
		mOptionPhotoList.add(getResources().getText(R.string.club_photo_option_item).toString());
		mOptionPhotoList.add(getResources().getText(R.string.club_photo_gallery_option_item).toString());
		mPhotoOptionAdapter.setList(mOptionPhotoList);
		mOptionDrawer.setVisibility(View.VISIBLE);
		mOptionDrawer.openDrawer();
	}

	private void initUpOptionDrawer(Context context) {
		mPhotoOptionAdapter = new ClubPhotoOptionAdapter(context);
		mOptionDrawer.setListAdapter(mPhotoOptionAdapter);
		mOptionDrawer.setListOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both options close and hide the drawer; any other position does nothing.
				switch (position) {
					case 0:{
						takePhoto();
						mOptionDrawer.closeDrawer();
						mOptionDrawer.setVisibility(View.GONE);
						break;
					}
					case 1:{
						//open photo album
						AlbumActivity.show(TopicDetailActivity2.this, 1,
								2, REQUEST_OPEN_PHOTO_ALBUM);

						mOptionDrawer.closeDrawer();
						mOptionDrawer.setVisibility(View.GONE);
						break;
					}
					default:
						break;
				}
			}
		});
	}

	/**
	 * 开始相机拍照操作
	 */
	private void takePhoto() {
		// 判断存储卡是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The target path is DCIM/Camera/head_ followed by the current milliseconds and .jpg,
			// on external storage.
			String photoAbsoluteDir = Environment.getExternalStorageDirectory()
					+ File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
			File mCurrentPhotoFile = new File(photoAbsoluteDir, "head_"
					+ System.currentTimeMillis() + ".jpg");
			mImagePath = mCurrentPhotoFile.getAbsolutePath();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			// Request code 18 is matched in onActivityResult, which reads the photo from
			// mImagePath.
			startActivityForResult(cameraIntent, 18);

		} else {
			// Without mounted storage, the camera never starts and only a toast appears.
			AHCustomToast.makeTextShow(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT,
					"没有检测到内存卡, 无法启动相机");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the dialog stays hidden.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 18:
					// 更新系统图库
					ImageUtils.updatePhotoAblumDB(TopicDetailActivity2.this, mImagePath);
					if(commentDialog != null) {
						commentDialog.setImg(mImagePath);
						commentDialog.show();
					}
					break;
				case REQUEST_OPEN_PHOTO_ALBUM:
					// The album returns its choice as a parcelable under "extra_mode_single_path".
					IImageItem chioceResultItem = (IImageItem) data.getParcelableExtra("extra_mode_single_path");

					String googleCropedImagePath = chioceResultItem.getFilePath();
					// A null or empty path leaves the dialog hidden.
					if (googleCropedImagePath != null && !googleCropedImagePath.isEmpty()) {
						commentDialog.setImg(googleCropedImagePath);
						commentDialog.show();
					}
					break;
			}
		}
	}

	/**
	 * 回复帖子
	 */
	public void addReply(final String contentId, final String targetReplyId, final String content,final String localImg) {

		// When an image is attached, the reply is sent only after the upload succeeds with return
		// code 0 and a non-null URL. Any other result sends nothing and shows a message.
		if (localImg != null && localImg.length() > 0) {
			// The upload's response callback sends the reply through sendReply, which hands the
			// JavaScript call to the WebView's thread.
			HCUploadImageServant hcUploadImageServant = new HCUploadImageServant();
			hcUploadImageServant.uploadImage(localImg, new ResponseListener<NetModel<UploadImageResult>>() {

				@Override
				public void onReceiveData(NetModel<UploadImageResult> data, EDataFrom eDataFrom, Object o) {
					if (data != null && data.getReturnCode() == 0) {
						String imgUrl = data.getResult().getUrl();
						if (imgUrl != null) {
							sendReply(contentId, targetReplyId, content, imgUrl);
							return;
						}
					}
					AHToastUtil.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
				}

				@Override
				public void onFailure(AHError error, Object o) {
					super.onFailure(error, o);
					AHToastUtil.makeText(TopicDetailActivity2.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "图片上传失败，请重新发送！").show();
				}
			});
		} else {
			// With no image, the reply is sent at once with an empty image URL.
			sendReply(contentId, targetReplyId, content, "");

		}

	}


	/**
	 * Posting the call to the WebView runs postReply on the UI thread, whichever thread delivered
	 * the upload response.
	 */
	private void sendReply(final String contentId, final String targetReplyId, final String content,final String imgUrl) {
		//调用js方法
		getWebView().post(new Runnable() {
			@Override
			public void run() {
				postReply(contentId, targetReplyId, content, imgUrl);
			}
		});
	}

	/**
	 * 收到消息事件后同步Cookie并刷新页面
	 */
	@Subscribe
	public void onEvent(MessageEvent event){
		// Cookies are re-synced before the reload so the page is requested with the current user's
		// login values.
		syncCookie();
		getWebView().reload();
	}

	/**
	 * 收到消息事件后同步Cookie并刷新页面
	 */
	@Subscribe
	public void onEventMainThread(MessageEvent event){
		// With no threadMode given, @Subscribe uses EventBus's default posting-thread delivery, as
		// onEvent above does.
		syncCookie();
		getWebView().reload();
	}
}

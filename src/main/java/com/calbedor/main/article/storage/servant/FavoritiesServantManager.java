/*
 * Synchronizes the logged-in user's favorites with the server and mirrors them into FavoritesDb.
 * Locally un-synced favorites are uploaded first and marked synced, and then a page of the server
 * list is pulled and stored. syncFavorites reports through a ResponseListener and does
 * push-then-pull, or pull only when no rows are pending. syncFavoritesRequest reports through a
 * Handler with messages 110, 111 and 112, and only pushes. Error codes 121 and 122 on upload show
 * a relogin prompt instead of reporting failure.
 */
package com.calbedor.main.article.storage.servant;

import android.database.SQLException;
import android.os.Handler;
import android.os.Message;

import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.bean.DBFavoritesEntity;
import com.calbedor.main.article.storage.FavoritesDb;
import com.calbedor.main.article.storage.bean.FaNewsListEntity;
import com.calbedor.main.article.storage.bean.FaVUserInfoListEntity;
import com.calbedor.main.article.storage.bean.YouChuangEntity;
import com.calbedor.main.article.storage.util.ArticleAsyncTask;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏同步管理
 */
public class FavoritiesServantManager {
	private static FavoritiesServantManager mSyncRequestManager = null;
	/**
	 * 成功同步数据的messageid
	 */
	public final static int SYNC_SUCCESS_MESSAGEID = 111;
	/**
	 * 同步失败的 messageid
	 */
	public final static int SYNC_FAILURE_MESSAGEID = 112;
	
	public final static int SYNCING_MESSAGEID = 110;

	private static final String TAG = "FavoritiesServantManager";
	private final static int NEWS_CLUB_POSTS_TYPE = 345789;
	private final static int CARS_TYPE = 12;
	private FavoritiesServantManager() {

	}

	/**
	 * Every call is synchronized on the class, so the lazy creation needs no volatile field.
	 */
	public synchronized static FavoritiesServantManager getInstance() {
		if (mSyncRequestManager == null) {
			mSyncRequestManager = new FavoritiesServantManager();
		}
		return mSyncRequestManager;
	}
	/**
	 * 
	 * @param type
	 *            新闻类型
	 * @param pageIndex
	 * @param pageSize
	 * @param isRefresh
	 * @param responseListener
	 */
	public void syncFavorites(final int type,final int pageIndex,final int pageSize,final boolean isRefresh,final ResponseListener<Object> responseListener){
		// When no user is logged in, the listener fails at once with an empty AHError and no
		// thread is started.
		if (!UserHelper.isLogin()) {
			responseListener.onFailure(new AHError(), "");
			return ;
		}
		// Runs off the calling thread because it begins with a database count.
		new Thread(){
			public void run() {
				//判断是否有待更新数据
				int rowCount = FavoritesDb.getInstance().localUnSyncData();
				LogUtil.d(TAG, "rowCount=" + rowCount);
				// Any pending row, even one, makes the upload run before the pull. Otherwise only
				// the pull runs.
				if (rowCount > 0) {
					pushClubNews(type,pageIndex, pageSize, isRefresh,responseListener);
				} else {
					getNewsFavoritesList(type,pageIndex, pageSize, isRefresh, responseListener);
				}
			};
		}.start();
	}
	
	/**
	 * ResponseListener variant used by syncFavorites. The pull runs only after a successful
	 * upload.
	 */
	private void pushClubNews(final int type,final int pageIndex,final int pageSize,final boolean isRefresh,final ResponseListener<Object> resultListener) {
		pushClubNewsPosts(type,new ResponseListener<Void>() {
			@Override
			public void onReceiveData(final Void data, EDataFrom dataFrom,
					Object tag) {
				//同步成功修改数据库的状态
				ArticleAsyncTask.executeOnExecutor(new Runnable() {
					@Override
					public void run() {
						FavoritesDb.getInstance().updateSyncedListData(type);
					}
				}, new ArticleAsyncTask.OnCompleteListener() {
					@Override
					public void onComplete() {
						// The pull is started from the completion listener, not inline, so it
						// follows the sync-flag update.
						getNewsFavoritesList(type,pageIndex, pageSize, isRefresh, resultListener);
					}
				});
			}
			
			@Override
			public void onFailure(AHError error, Object tag) {
				// 121、122 需要重新登录
				if (error.errorcode == 121 || error.errorcode == 122) {
					UserHelper.showRelogin();
				}else {
					resultListener.onFailure(error, tag);
				}
			}
		});
	}


	/**
	 * Handler variant used by syncFavoritesRequest. Here the sync-flag update runs directly inside
	 * the success callback before SYNC_SUCCESS is sent.
	 */
	private void pushClubNews(final int type, final Handler handler) {
		pushClubNewsPosts(type,new ResponseListener<Void>() {

			@Override
			public void onReceiveData(Void data, EDataFrom dataFrom, Object tag) {
				//同步成功修改数据库的状态
				FavoritesDb.getInstance().updateSyncedListData(type);
				
				sendMessage(true,handler);
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				// With codes 121 or 122, no failure message reaches the handler.
				if (error.errorcode == 121 || error.errorcode == 122) {
					UserHelper.showRelogin();
				}else{
					sendMessage(error.errorcode, error.errorMsg,handler);
				}
			}
		});
	}

	public void pushClubNewsPosts(int type, ResponseListener<Void> responseListener) {
		PushClubNewsPostsServant servant = new PushClubNewsPostsServant();
		// 是否有本地未同步数据
		boolean isHaveLocalData = servant.isHaveLocalData(type);
		// When nothing is waiting to upload, the listener gets an immediate success with null
		// data, so callers carry on as if an upload had succeeded.
		if (!isHaveLocalData) {
			responseListener.onReceiveData(null, EDataFrom.FromNet, null);
		} else {
			// 上报本地未同步的收藏
			servant.pushClubNewsPosts(responseListener);
		}
	}
	/**
	 * 获取新闻的收藏
	 * @param type 要拉取的类型
	 * @param pageIndex
	 * @param pageSize
	 * @param isRefresh 是否刷新
	 * @param responseListener
	 */
	public void getNewsFavoritesList(final int type, final int pageIndex,
			final int pageSize, final boolean isRefresh, final ResponseListener<Object> responseListener) {
		PullFavoritesListServant servant = new PullFavoritesListServant();
		// Maps the local category to the server code: News to 5, ShuoKe to 10, Video to 12 and
		// PlatForm to 14. Any other type is sent as 0.
		int strTyp = 0;
		if (DBTypeEnum.News.value() == type) {
			strTyp = 5;
		} else if (DBTypeEnum.ShuoKe.value() == type) {
			strTyp = 10;
		} else if (DBTypeEnum.Video.value() == type) {
			strTyp = 12;
		} else if(DBTypeEnum.PlatForm.value() == type) {
			strTyp = 14;
		}
		// Start, failure and cancel pass straight through. Delivery of the data is held back until
		// the database write has finished.
		servant.pullFavoritesList(strTyp, getToken(), pageIndex, pageSize, new ResponseListener<Object>(){

			@Override
			public void onStart(Object tag) {
				responseListener.onStart(tag);
			}

			
			@Override
			public void onFailure(AHError error, Object tag) {
				responseListener.onFailure(error, tag);
			}

			@Override
			public void onCancel(Object tag) {
				responseListener.onCancel(tag);
			}

			@Override
			public void onReceiveData(final Object data, final EDataFrom dataFrom, final Object tag) {
				//返回新闻、视频、 收藏列表
				ArticleAsyncTask.executeOnExecutor(new Runnable() {
					
					@Override
					public void run() {
						try {
							// PlatForm responses are cast to FaVUserInfoListEntity and all others
							// to FaNewsListEntity. A wrong cast or a database error is caught and
							// printed, and the caller still receives the data.
							if (DBTypeEnum.PlatForm.value() == type) {
								insertYouChuangDB((FaVUserInfoListEntity)data,type,isRefresh);
							} else {
								insertNewsDB((FaNewsListEntity)data,type,isRefresh);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new ArticleAsyncTask.OnCompleteListener() {
					
					@Override
					public void onComplete() {
						responseListener.onReceiveData(data, dataFrom, tag);
					}
				});
			}
		});
	}
	
	/**
	 * 同步收藏数据
	 * 
	 * @param type
	 *            收藏类型
	 * @param handler
	 *            UI通知handler
	 */
	public void syncFavoritesRequest(int type, Handler handler) {
		// Nothing is sent when the user is logged out or the network is unavailable, so the
		// handler then gets no message at all.
		if (UserHelper.isLogin() && NetUtils.isAvailable()) {
			handler.sendEmptyMessage(SYNCING_MESSAGEID);
			pushClubNews(type, handler);
		}
	}
	
	private void sendMessage(boolean success, Handler handler) {
		if (handler != null) {
			handler.sendEmptyMessage(success ? SYNC_SUCCESS_MESSAGEID : SYNC_FAILURE_MESSAGEID);
		}
	}

	/**
	 * The failure message carries the server error code in arg1 and the error text in obj.
	 */
	private void sendMessage(int errorcode, String obj, Handler handler) {
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = SYNC_FAILURE_MESSAGEID;
			message.arg1 = errorcode;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}

	/**
	 * 插入新闻数据库
	 * 
	 * @param data 返回的各类型新闻
	 * @param type 新闻类型
	 * @param isRefresh 是否刷新
	 * @throws SQLException
	 * @throws IOException
	 */
	private void insertNewsDB(FaNewsListEntity data, int type, boolean isRefresh) throws SQLException, IOException {
		FavoritesDb db = FavoritesDb.getInstance();
		if(data != null) {
			ArrayList<CarNewsEntity> carNewsEntityList = data.getNewsList();
			if (carNewsEntityList != null && carNewsEntityList.size() >= 0) {
				// Type values other than News, ShuoKe and Video leave the database untouched here.
				if (DBTypeEnum.News.value() == type) {
					// 刷新时，清理掉旧的缓存
					if (isRefresh) {
						// On a refresh the category's stored rows are cleared even when the server
						// list is empty, so an empty first page empties the local list.
						db.deleteBySyncForType(3);
					}
					if (carNewsEntityList.size() != 0)
						db.insertList(getFavoritesDBEntityList(DBTypeEnum.News, carNewsEntityList));
				} else if (DBTypeEnum.ShuoKe.value() == type) {
					if (isRefresh) {
						db.deleteBySyncForType(9);
					}
					if (carNewsEntityList.size() != 0)
						db.insertList(getFavoritesDBEntityList(DBTypeEnum.ShuoKe, carNewsEntityList));
				} else if (DBTypeEnum.Video.value() == type) {
					if (isRefresh) {
						db.deleteBySyncForType(7);
					}
					if (carNewsEntityList.size() != 0)
						db.insertList(getFavoritesDBEntityList(DBTypeEnum.Video, carNewsEntityList));
				}
			}
		}
		
	}

	/**
	 *  
	 * @param fa 新闻类型枚举
	 * @param list 新闻或优创实体 List
	 * @return 新闻收藏List
	 * @throws IOException jsonObj 解析错误
	 */
	private ArrayList<DBFavoritesEntity> getFavoritesDBEntityList(DBTypeEnum fa, ArrayList<?> list) throws IOException {
		// PlatForm items are cast to YouChuangEntity, and News, Video and ShuoKe items to
		// CarNewsEntity. Any other enum value yields an empty list.
		ArrayList<DBFavoritesEntity> fadbEntitylist = new ArrayList<DBFavoritesEntity>();
		Gson gs= new Gson(); 
		switch (fa) {
		case PlatForm:
			for (int j = 0; j < list.size(); j++) {
				YouChuangEntity item = (YouChuangEntity) list.get(j);
				fadbEntitylist.add(getFavoritesDBEntity(fa, item.getId(),
						item.getTime(),gs.toJson(item)));
			}
			break;
		case News:
		case Video:
		case ShuoKe:
			for (int j = 0; j < list.size(); j++) {
				CarNewsEntity item = (CarNewsEntity) list.get(j);
				fadbEntitylist.add(getFavoritesDBEntity(fa, item.getId(),
						item.getTime(),gs.toJson(item)));
			}
			break;
		default:
			break;
		}
		
		return fadbEntitylist;
	}

	/**
	 * 返回一个新闻收藏数据对象
	 * 
	 * @param typeEnum
	 *            新闻枚举
	 * @param objectId Id
	 * @param timeStamp
	 *            时间戳
	 * @param content
	 *            json 内容
	 * @return 新闻收藏数据对象
	 */
	private DBFavoritesEntity getFavoritesDBEntity(DBTypeEnum typeEnum, int objectId,
			String timeStamp,String content) {
		DBFavoritesEntity fadbEntity = new DBFavoritesEntity();
		fadbEntity.setTypeId((typeEnum.value()));
		fadbEntity.setAction(0);
		fadbEntity.setContentId(objectId);
		// Rows built from server data are flagged with isSync 1 and action 0. Their content is the
		// Gson JSON of the whole item.
		fadbEntity.setIsSync(1);
		fadbEntity.setTimestamp(timeStamp);
		fadbEntity.setContent(content);
		return fadbEntity;
	}
	
	
	private void insertYouChuangDB(FaVUserInfoListEntity entity,int type,boolean isrefresh) throws SQLException, IOException {
		ArrayList<YouChuangEntity> newsList = new ArrayList<YouChuangEntity>();
		FavoritesDb db = FavoritesDb.getInstance();
		if(entity!=null){
			List<YouChuangEntity> list = entity.getvUserInfoList();
			for (int i = 0; i < list.size(); i++) {
				newsList.add(list.get(i));
			}
			// Unlike insertNewsDB, a refresh clears old rows only when the pulled list is
			// non-empty.
			if (newsList != null && newsList.size() > 0) {
				// 刷新时，清理掉旧的缓存
				if (isrefresh) {
					db.deleteBySyncForType(14);
				}
				db.insertList(getFavoritesDBEntityList(DBTypeEnum.PlatForm, newsList));
			}
		}
	}
	
	/**
	 * Returns null when no user is stored, and that null is passed on as the token for the pull.
	 */
	private String getToken() {
		User user = UserHelper.getUser();
		if (user == null) {
			return null;
		} else {
			return user.getUserToken();
		}
	}
}

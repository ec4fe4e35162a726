/*
 * Wires the advertising SDK's global configuration to the host app's own services in one static
 * setup call. It sets identity values, then installs adapters that route ad clicks to the app's
 * schema parser and image loading to Universal Image Loader. Error logs go to the app's log
 * system, and toasts, dialogs, error views and night mode go to the app's own widgets. Each
 * adapter turns the SDK's callback types and numeric codes into the app's equivalents and forwards
 * user actions back through the SDK's listeners. Everything is stored in static fields of
 * AdvertSDKConfig, so calling this again replaces the whole set.
 */
package com.calbedor.advertlib.common.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import com.calbedor.advertlib.common.util.AdvertAHSchemaParser;
import com.calbedor.advertsdk.common.ui.INightMask;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoader;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;
import com.calbedor.advertsdk.common.view.base.AdvertViewClickListener;
import com.calbedor.advertsdk.common.web.view.ADErrorView;
import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.miravex.autohome.logsystem.AHLogSystem;

public class AdvertSDKUtil {

    /**
     * Version and debug flag are read from AHClientConfig when this runs and stay fixed at those
     * values afterwards.
     */
    public static void initAdvertSDK(Application application) {
        AdvertSDKConfig.initContext(application);
        // The app id and package name are constants rather than values read from the application.
        AdvertSDKConfig.sAppId = "2";
        AdvertSDKConfig.sAppVersion = AHClientConfig.getInstance().getAhClientVersion();
        AdvertSDKConfig.sDebug = AHClientConfig.getInstance().isDebug();
        AdvertSDKConfig.sPkgName = "com.miravex.autohome";
        AdvertSDKConfig.sUserAgent = NetConstant.USER_AGENT;

        /** 广告点击处理回调 */
        AdvertSDKConfig.sAdvertViewClickListener = new AdvertViewClickListener() {
            @Override
            public void onClick(View v, String land) {
                // Clicks without a view are ignored. The view's context must be an Activity, or
                // the cast throws ClassCastException before the landing string is parsed.
                if (v != null) {
                    Activity activity = (Activity) v.getContext();
                    // The landing string goes unchanged to the app's schema parser, which decides
                    // what opens.
                    AdvertAHSchemaParser.clickAction(activity, land);
                }
            }
        };

        /** 图片加载处理 */
        AdvertSDKConfig.setImageLoader(new IImageLoader() {
            @Override
            public void displayImage(String imagdUri, ImageView imageView, final IImageLoadingListener listener) {
                // Each library callback is mirrored onto the SDK listener. A null SDK listener
                // only skips the callbacks, and the image is still loaded into the view.
                ImageLoader.getInstance().displayImage(imagdUri, imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingStarted(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The library's FailReason is dropped because the SDK callback has no
                        // parameter for it.
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri, view);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            // The loaded bitmap is passed through as is, so the SDK sees the same
                            // object the library put into the view.
                            listener.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingCancelled(imageUri, view);
                        }
                    }
                });
            }

            @Override
            public void cancelDisplayTask(ImageView imageView) {
                // Tasks are cancelled by image view, matching how displayImage starts them.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
            }
        });

        /** 接口数据等信息上报处理 */
        AdvertSDKConfig.sILogReporter = new ILogReporter() {
            @Override
            public void logReport(ILogReporter.LogMessage msg) {
                // Every field of the SDK message is passed, in order, to the app's error-log call.
                AHLogSystem.reportErrorLog(msg.originalUrl, msg.requestUrl, msg.requestHeaders, msg.responseCode, msg.responseHeaders,
                        msg.responseContent, msg.errorType, msg.subErrorType, msg.errorMessage, msg.extraInfo);
            }
        };

        /** 无阻塞提示 */
        AdvertSDKConfig.sToast = new AdvertCommonToast.IToast() {
            @Override
            public void toast(Context c, String msg, int type) {
                // 将SDK的提示类型映射为AHCustomToast的类型
                switch (type) {
                    // Code 0 maps to plain text, 1 to a marked toast, 2 to success and 3 to
                    // failure; any other code shows nothing.
                    case 0:
                        AHCustomToast.makeTextShow(c, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, msg);
                        break;
                    case 1:
                        AHCustomToast.makeTextShow(c, AHCustomToast.TOAST_TYPE_MARK, msg);
                        break;
                    case 2:
                        AHCustomToast.makeTextShow(c, AHCustomToast.TOAST_TYPE_SUCCESS, msg);
                        break;
                    case 3:
                        AHCustomToast.makeTextShow(c, AHCustomToast.TOAST_TYPE_FAIL, msg);
                        break;
                    default:
                        break;
                }
            }
        };

        /** 有阻塞提醒 */
        AdvertSDKConfig.sDialog = new AdvertCommonDialog.IDialog() {
            @Override
            public void showOKAndCancelDialog(Context c, String title, String content, String okString,
                                              final View.OnClickListener okListener,
                                              String cancelString,
                                              final View.OnClickListener cancelListener) {
                // The listeners given decide which dialog appears. Both give an OK-and-cancel
                // dialog, only OK gives a single OK button, and only cancel gives a single cancel
                // button. With neither, no dialog is shown and the title and content are ignored.
                if (okListener != null && cancelListener != null) {
                    AHCustomDialog.showOKAndCancelDialog(c, title, content, okString, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Each wrapper forwards the click unchanged to the SDK
                                    // listener, which must be final to be used inside the
                                    // anonymous class.
                                    okListener.onClick(v);
                                }
                            }, cancelString,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelListener.onClick(v);
                                }
                            });
                } else if (okListener != null) {
                    // The cancel text is unused on this branch, since only the OK button is shown.
                    AHCustomDialog.showOKDialog(c, title, content, okString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            okListener.onClick(v);
                        }
                    });
                } else if (cancelListener != null) {
                    // The OK text is unused on this branch, since only the cancel button is shown.
                    AHCustomDialog.showCancelDialog(c, title, content, cancelString, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelListener.onClick(v);
                        }
                    });
                }
            }
        };

        /** 异常情况UI处理 */
        AdvertSDKConfig.sErrorContentView = new ADErrorView.IErrorContentView() {
            @Override
            public View getContentView(Context c, final ADErrorView.OnErrorActionListener onErrorActionListener) {
                // A new AHErrorLayout is built on every call. Its load-failure and no-data actions
                // reach the SDK listener only when one was given.
                AHErrorLayout errorLayout = new AHErrorLayout(c);
                errorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
                    @Override
                    public void onFailStatusAction(View view) {
                        if (onErrorActionListener != null) {
                            onErrorActionListener.onFailStatusClick(view);
                        }
                    }

                    @Override
                    public void onNoDataStatusAction(View view) {
                        if (onErrorActionListener != null) {
                            onErrorActionListener.onNoDataStatusClick(view);
                        }
                    }
                });
                // This view is what show later receives, so show acts only when it gets an
                // AHErrorLayout.
                return errorLayout;
            }

            @Override
            public void show(View v, int errorType) {
                // Views of other types are ignored. Code 3 hides the layout, 0 shows load failure,
                // 1 shows no data and 2 shows loading; any other code leaves the view as it was.
                if (v instanceof AHErrorLayout) {
                    AHErrorLayout errorLayout = (AHErrorLayout)v;
                    // 将SDK的状态类型映射为AHErrorLayout的错误类型
                    if (errorType == 3) {
                        errorLayout.setVisibility(View.GONE);
                    } else if (errorType == 0) {
                        errorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else if (errorType == 1) {
                        errorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else if (errorType == 2) {
                        errorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
                        errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        /** 夜间模式处理 */
        AdvertSDKConfig.sINightMask = new INightMask() {

            // One helper is held per activity. onDestroyMask releases only the helper created
            // for the activity passed.
            private NightMaskViewHelper mNightMaskViewHelper;
            // Keyed by activity instance, so each entry keeps its activity referenced until
            // onDestroyMask is called for that same instance.
            private final Map<Activity, NightMaskViewHelper> mNightMaskViewHelpers = new HashMap<Activity, NightMaskViewHelper>();

            @Override
            public void onCreateMask(Activity activity) {
                // The helper builds the mask view using the activity's simple class name, and the
                // field always points to the helper created most recently.
                mNightMaskViewHelper = new NightMaskViewHelper(activity, activity.getClass().getSimpleName());
                mNightMaskViewHelper.initNightMaskView(activity, activity.getClass().getSimpleName());
                mNightMaskViewHelpers.put(activity, mNightMaskViewHelper);
            }

            @Override
            public void onDestroyMask(Activity activity) {
                // Removing the entry before destroying the view means a second call for the same
                // activity finds nothing and does nothing.
                NightMaskViewHelper helper = mNightMaskViewHelpers.remove(activity);
                if (helper != null ) {
                    helper.distoryMaskNightView();
                    // The field is cleared only if it still points to the helper being released,
                    // so destroying an older activity leaves the newest helper referenced.
                    if (mNightMaskViewHelper == helper) {
                        mNightMaskViewHelper = null;
                    }
                }
            }
        };
    }
}

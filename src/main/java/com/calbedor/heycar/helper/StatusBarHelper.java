package com.calbedor.heycar.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 控制状态栏的一个工具类
 */
public class StatusBarHelper {
    private Activity mActivity = null;
    private ViewGroup androidContentView=null;
    private View statusBarView;
    private ViewGroup.LayoutParams statusBarLP;

    public StatusBarHelper(Activity activity) {
        mActivity=activity;
        androidContentView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        init(true,false);
    }

    /**
     * 初始化状态栏。
     * @param bDark AndroidM+之后，状态栏中的文字颜色是否为深色。
     * @param isOver 内容的布局，是否为全屏覆盖状态栏（状态栏是高度，同时也为布局的paddingTop）
     */
    public void init(boolean bDark, boolean isOver) {
        fullScreen(bDark);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && statusBarView==null) {
            statusBarView = new View(mActivity);
            statusBarLP= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(mActivity));
            androidContentView.addView(statusBarView,statusBarLP);
        }
        setOver(isOver);
    }

    /**
     * 设置内容的布局是否为全屏覆盖状态栏
     * @param isOver
     */
    public void setOver(boolean isOver) {
        if(isOver){
            androidContentView.setPadding(0,0,0,0);
        } else {
            androidContentView.setPadding(0, getStatusBarHeight(mActivity), 0, 0);
        }
    }

    /**
     * 修改statusbar的color颜色，API android 4.4以上才有效
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                statusBarView.setBackgroundColor(color);
            } else {
                mActivity.getWindow().setStatusBarColor(color);
            }
        }
    }

    /**
     * 修改statusbar的背景，API android 4.4以上才有效
     */
    public void setStatusBarDrawable(Drawable drawable) {
        if (null != drawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarView==null) {
                statusBarView = new View(mActivity);
                statusBarLP= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(mActivity));
                androidContentView.addView(statusBarView,statusBarLP);
            }
            statusBarView.setBackground(drawable);
        }
    }

    /**
     * 设置全屏显示效果
     * @param bDark 当前任务的Activity是否需要把状态栏字体颜色设置为深色
     */
    public void fullScreen(boolean bDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = mActivity.getWindow();
            View decorView = window.getDecorView();
            int option = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.clearFlags(option); // 4.4
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (bDark && Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {// AndroidM+。非全屏的布局使用深色
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 调用后可以看到透明的状态栏
                window.setStatusBarColor(Color.TRANSPARENT);
            }else {
                WindowManager.LayoutParams localLayoutParams = window.getAttributes();
                localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(localLayoutParams);
            }
        }
    }


    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity context){
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        Log.e("getStatusBarHeight", result+"");
        return result;
    }
}

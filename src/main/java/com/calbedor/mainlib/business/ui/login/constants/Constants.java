/*
 * Fixed values for push and device identification: string device-type codes, string push-type
 * labels, and int push ids. Each id other than ID_UNKNOWN (0) is a distinct power of two (1, 2, 4
 * … 64), so any set of ids can be OR-ed into one int without their bits overlapping. The class has
 * no methods and is never instantiated for its values.
 */
package com.calbedor.mainlib.business.ui.login.constants;

import com.calbedor.mainlib.common.constant.AHClientConfig;

/**
 * Every Android push variant code ("12", "22", "32", "42", "52", "62") ends with the plain Android
 * code "2", while the other platforms use single digits "1", "3", "4" and "5".
 */
@Deprecated
public class Constants {
      /**
       * Unlike the other fields, this is not a compile-time constant: it is read from
       * AHClientConfig once, when the class is first loaded. Later changes to the config are not
       * seen, and callers read it at run time instead of inlining it.
       */
      public static final boolean DEBUG = AHClientConfig.getInstance().isDebug();

      public static final String CHANNEL_KEY_UMS = "UMS_CHANNELID";// 推送渠道的key
      public static final String CHANNEL_KEY_UMENG = "UMENG_CHANNEL";// 友盟统计的渠道key

      /**
       * 个推id
       */
      public static final String GEXIN_APPID = "100010";
      /**
       * 关闭开发者模式
       */
      public static final boolean DEVELOPER_MODE = false;

      /**
       * 视频效果调试（高级）
       */
      public static final boolean DEBUG_TEST_VIDEO = false;

      /**
       * 视频效果调试（测试）
       */
      public static final boolean DEVLOPER_TEST_VIDEO = false;

      /**
       * 404错误调试
       */
      public static final boolean DEBUG_TEST_404 = false;

      /**
       * 苹果版本
       */
      public static final String DEVICETYPE_ISO = "1";

      /**
       * Android版本
       */
      public static final String DEVICETYPE_ANDROID = "2";
      /**
       * 小米版本
       */
      public static final String DEVICETYPE_ANDROID_XIAOMI = "22";
      /**
       * umeng版本
       */
      public static final String DEVICETYPE_ANDROID_UMENG = "32";
      
      /**
       * huawei版本
       */
      public static final String DEVICETYPE_ANDROID_HUAWEI = "12";
      
      /**
       * meizu版本
       */
      public static final String DEVICETYPE_ANDROID_MEIZU = "52";
      
      /**
       * aliyun版本
       */
      public static final String DEVICETYPE_ANDROID_ALIYUN = "42";
      
      /**
       * jpush版本
       */
      public static final String DEVICETYPE_ANDROID_JPUSH = "62";

      /**
       * 黑莓版本
       */
      public static final String DEVICETYPE_BLACKBERRY = "3";

      /**
       * windows版本
       */
      public static final String DEVICETYPE_WINDOWS = "4";

      /**
       * windowphone版本
       */
      public static final String DEVICETYPE_WINDOWSPHONE = "5";

      /**
       * 个推
       */
      public static final String PUSHTYPE_GEXIN = "pushType_gexin";

      /**
       * 小米推送
       */
      public static final String PUSHTYPE_XIAOMI = "pushType_xiaomi";

      /**
       * 友盟推送
       */
      public static final String PUSHTYPE_UMENG = "pushType_uemng";
      
      /**
       * 华为推送
       */
      public static final String PUSHTYPE_HUAWEI = "pushType_huawei";
      
      /**
       * 魅族推送
       */
      public static final String PUSHTYPE_MEIZU = "pushType_meizu";
      
      /**
       * 阿里推送
       */
      public static final String PUSHTYPE_ALIYUN = "pushType_aliyun";
      
      /**
       * 极光推送
       */
      public static final String PUSHTYPE_JPUSH = "pushType_jpush";
      
      /**
       * 未知
       */
      public static final String PUSHTYPE_UNKNOWN = "pushType_unknown";
      
      /**
       * 未知的id
       */
      public static final int ID_UNKNOWN = 0;
      
      /**
       * 个推id
       */
      public static final int ID_GEXIN = 1;
      
      /**
       * 华为的id
       */
      public static final int ID_HUAWEI = 2;
      
      /**
       * 小米的id
       */
      public static final int ID_XIAOMI = 4;
      
      /**
       * 友盟的id
       */
      public static final int ID_UMENG = 8;
      
      /**
       * 阿里云的id
       */
      public static final int ID_ALIYUN = 16;
      
      
      /**
       * 魅族的id
       */
      public static final int ID_MEIZU = 32;
      
      /**
       * 极光的id
       */
      public static final int ID_JPUSH = 64;
}

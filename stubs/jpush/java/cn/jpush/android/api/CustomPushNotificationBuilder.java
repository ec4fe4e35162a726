// Stand-in for the JPush SDK's cn.jpush.android.api.CustomPushNotificationBuilder: holds the layout
// and view ids of a custom notification; only the members the app uses.
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconId, int titleId, int textId) {
    }
}

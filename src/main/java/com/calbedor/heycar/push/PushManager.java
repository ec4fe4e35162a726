/*
 * Declares the operations a push-service backend exposes: registering and unregistering, fetching,
 * deleting and disabling tokens, and setting or clearing tags and aliases.
 */
package com.calbedor.heycar.push;

import android.app.Application;
import android.content.Context;

public interface PushManager {
    String getName();

    void registerPush(Application application);

    void unRegisterPush(Context context);

    void getToken(Context context);

    void disable(Context context);

    void deleteToken(Context context, String token);

    void setTags(Context context, String... tags);

    void unsetTags(Context context, String... tags);

    void setAlias(Context context, String alias);

    void unsetAlias(Context context, String alias);
}

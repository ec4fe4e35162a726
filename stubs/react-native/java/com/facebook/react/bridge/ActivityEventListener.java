/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}

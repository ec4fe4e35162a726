/*
 * Builds an explicit launcher-category intent for a fixed component in another package and passes
 * it, with this app's package name as the "packageName" extra, to gotoSettingActivity. Callers
 * must handle the declared Exception.
 */
package com.calbedor.main.article.video.smallvideo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class VivoUtils extends PhoneUtils {

	public static void applyPermission(Context context) throws Exception {
		Intent intent = new Intent("android.intent.category.LAUNCHER");
		ComponentName comp = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainGuideActivity");
		intent.setComponent(comp);
		intent.putExtra("packageName", context.getPackageName());
		// NEW_TASK lets the activity start from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		gotoSettingActivity(context, intent);
	}

}

package com.calbedor.main.article.video.smallvideo;

import android.content.Context;
import android.content.Intent;

/**
 * The common part of the phone makers' permission helpers (VivoUtils): opens a maker's settings
 * screen.
 */
public class PhoneUtils {

	/** Starts the settings screen the intent names; a failure to start it goes to the caller. */
	protected static void gotoSettingActivity(Context context, Intent intent) throws Exception {
		context.startActivity(intent);
	}

}

/*
 * Hosts a single BulletinCommentPageFragment and forwards new intents, activity results and back
 * presses to it. The page can be opened through invokeForBulletinCommentPage, which packs the
 * bulletin fields into intent extras. It can also be opened by a URI, whose query parameters
 * handSchemeUrl copies into the same extras on the launching intent before the fragment is
 * created. Resume and pause also drive the shared direct-video full-screen helper.
 */
package com.calbedor.main.article.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bulletin.BulletinCommentPageFragment;
import com.calbedor.main.article.util.NotificationsUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHDirectVideoFullScreenUtils;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class  BulletinCommentPageActivity extends BaseFragmentActivity {

    /**
     * Created in onCreate, and used afterwards by onNewIntent, onBackPressed and onActivityResult.
     */
    private BulletinCommentPageFragment mBulletinCommentPageFragment;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    /**
     * messageId must be a decimal integer string, because Integer.valueOf throws
     * NumberFormatException for null or for non-numeric text. bulletinId and lastId are passed on
     * as strings, unchanged.
     */
    public static void invokeForBulletinCommentPage(Context context,String bulletinId,String messageId,
                                                    int bulletinTypeId,String bulletinTitle,
                                                    String shareDesc,String shareImg,String bulletinImg,String lastId,int bulletinPosition) {
        Intent intent = new Intent();
        intent.putExtra("messageId",Integer.valueOf(messageId));
        intent.putExtra("bulletinTypeId",bulletinTypeId);
        intent.putExtra("bulletinTitle",bulletinTitle);
        intent.putExtra("bulletin_share_desc",shareDesc);
        intent.putExtra("bulletin_share_img",shareImg);
        intent.putExtra("bulletinId",bulletinId);
        intent.putExtra("bulletin_image_url",bulletinImg);
        intent.putExtra("bulletin_position",bulletinPosition);
        intent.putExtra("lastId",lastId);
        intent.setClass(context, BulletinCommentPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityAnimationStyle = 1;
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Only URI launches are rewritten; launches from invokeForBulletinCommentPage already
            // carry the extras.
            if ((intent.getData()) != null) {
                handSchemeUrl();
            }
        }
        this.setContentView(R.layout.bulletin_comment_page_main);
        mBulletinCommentPageFragment = new BulletinCommentPageFragment();
        // commitAllowingStateLoss lets the transaction go through even when instance state has
        // already been saved, in which case it does not throw.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.bulletin_comment_page_main, mBulletinCommentPageFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(mBulletinCommentPageFragment!=null) {
            // Only the fragment receives the new intent; setIntent is not called, so getIntent
            // still returns the launch intent.
            mBulletinCommentPageFragment.onNewIntent(intent);
        }
    }


    @Override
    public void finish() {
        super.finish();
    }
    @Override
    public void onResume() {
        super.onResume();

        AHDirectVideoFullScreenUtils.getInstance().onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();

        AHDirectVideoFullScreenUtils.getInstance().onPause();
    }

    @Override
    public void onBackPressed() {

        // The fragment handles back first; the activity's default back handling runs only when the
        // fragment returns false.
        if(!mBulletinCommentPageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 257, a push-inform status record with value 3 is logged. The result is
        // still forwarded to the fragment for every request code.
        if (requestCode == 257) {
            NotificationsUtils.recordPushInformStatusPV(3);
        }
        // 调用fragment的onActivityResult
        if(mBulletinCommentPageFragment!=null){
            mBulletinCommentPageFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void handSchemeUrl() {
        Intent intent = getIntent();
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
        }
        if (uri == null) {
            return;
        }
        // A URI without a host is ignored, even if it has query parameters.
        if (uri.getHost() == null) {
            return;
        }
        String messageId = uri.getQueryParameter("messageId");
        if (! TextUtils.isEmpty(messageId)) {
            // messageId, bulletinTypeId and bulletin_position are converted, through StringUtil.getInt with 0 as fallback. Empty
            // parameters are skipped, so an existing extra with that key is not overwritten.
            intent.putExtra("messageId", StringUtil.getInt(messageId, 0));
        }

        String bulletinTypeId = uri.getQueryParameter("bulletinTypeId");
        if (! TextUtils.isEmpty(bulletinTypeId)) {
            intent.putExtra("bulletinTypeId", StringUtil.getInt(bulletinTypeId, 0));
        }

        // Text parameters are copied unchanged. For example, a URI with bulletinId=12 and no other
        // parameters sets only the "bulletinId" extra to "12" and leaves every other extra as it
        // was.
        String bulletinTitle = uri.getQueryParameter("bulletinTitle");
        if (! TextUtils.isEmpty(bulletinTitle)) {
            intent.putExtra("bulletinTitle", bulletinTitle);

        }

        String bulletinDesc = uri.getQueryParameter("bulletin_share_desc");
        if (! TextUtils.isEmpty(bulletinDesc)) {
            intent.putExtra("bulletin_share_desc", bulletinDesc);

        }

        String bulletinShareImg = uri.getQueryParameter("bulletin_share_img");
        if (! TextUtils.isEmpty(bulletinShareImg)) {
            intent.putExtra("bulletin_share_img", bulletinShareImg);
        }

        String bulletinId = uri.getQueryParameter("bulletinId");
        if (! TextUtils.isEmpty(bulletinId)) {
            intent.putExtra("bulletinId", bulletinId);
        }

        String bulletinImageUrl = uri.getQueryParameter("bulletin_image_url");
        if (! TextUtils.isEmpty(bulletinImageUrl)) {
            intent.putExtra("bulletin_image_url", bulletinImageUrl);

        }
        String bulletinPosition = uri.getQueryParameter("bulletin_position");
        if (! TextUtils.isEmpty(bulletinPosition)) {
            intent.putExtra("bulletin_position", StringUtil.getInt(bulletinPosition, 0));

        }

        String bulletinLastId = uri.getQueryParameter("lastId");
        if (! TextUtils.isEmpty(bulletinLastId)) {
            intent.putExtra("lastId", bulletinLastId);
        }

    }
}

/*
 * Shows the chat history of one comment thread inside a single ChatHistoryFragment. Callers either
 * start it through invoke, which fills the intent extras directly, or open it from a scheme URI
 * whose host is "chatdetail"; in that case handleSchemeJump copies the URI's query values into the
 * same extras first. onCreate then reads the extras and passes them to the fragment, splitting
 * them into chat ids plus tp and the newsid/type pair used for page-view parameters. Finally it
 * commits the fragment into fragment_content.
 */
package com.calbedor.main.article.activitys;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.main.article.R;
import com.calbedor.main.article.fragment.ChatHistoryFragment;
import com.calbedor.main.article.view.ArticleNavigationBar;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;

public class ArticleChatHistoryActivity extends BaseFragmentActivity
{
    public final static String CHAT_HISTORY_ARTICLE_TYPE = "1";
    public final static String CHAT_HISTORY_SHUOKE_TYPE = "2";
    public final static String CHAT_HISTORY_VIDEO_TYPE = "3";
    public final static String CHAT_HISTORY_BULLETIN_TYPE = "5";
    public final static String CHAT_HISTORY_TOPIC_TYPE = "6";
    private final String TAG = "ArticleChatHistoryActivity";

    private ArticleNavigationBar mTopbarLayout;
    private ChatHistoryFragment chatHistoryFragment;

    private static final String PARAM_COMMENTID = "commentid";//chat title comment id
    private static final String PARAM_USERID = "userid";//chat user id
    private static final String PARAM_TAGET_USERID = "targetuserid";//chat taget user id
    private static final String PARAM_APPID = "appid";//chat appid
    private static final String PARAM_NEWSID = "newsid";//chat news id
    private static final String PARAM_TYPE = "type";//chat news type
    private static final String PARAM_TP = "tp";

    /**
     * Every launch through invoke writes tp as "1". newsid and type end up only in the fragment's
     * setPvParams, while the four int ids go to setChatHistoryData.
     */
    public static void invoke(Context context, int commentid, int userid, int targetuserid, int appid, String newsid, String type) {
        Intent in = new Intent(context, ArticleChatHistoryActivity.class);
        in.putExtra(PARAM_COMMENTID, commentid);
        in.putExtra(PARAM_USERID, userid);
        in.putExtra(PARAM_TAGET_USERID, targetuserid);
        in.putExtra(PARAM_APPID, appid);
        in.putExtra(PARAM_NEWSID, newsid);
        in.putExtra(PARAM_TYPE, type);
        in.putExtra(PARAM_TP, "1");
        context.startActivity(in);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_chat_history_activity);
        // This must run before the getIntExtra/getStringExtra calls below, because
        // handleSchemeJump puts the URI values into this same intent and onCreate reads them back
        // from there.
        if(this.getIntent() != null && this.getIntent().getData() != null) {
            handleSchemeJump();
        }
        mTopbarLayout = (ArticleNavigationBar) findViewById(R.id.common_topbar_layout);
        // The back arrow only finishes this activity, so returning never passes any result to the
        // caller.
        mTopbarLayout.init(1);
        mTopbarLayout.setTitleText("历史对话");
        mTopbarLayout.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An id that was never put falls back to 0, and a missing tp stays null. This happens, for
        // example, when a scheme URI fails number parsing part way through.
        int commentid = getIntent().getIntExtra(PARAM_COMMENTID, 0);
        int userid = getIntent().getIntExtra(PARAM_USERID, 0);
        int targetUserid = getIntent().getIntExtra(PARAM_TAGET_USERID, 0);
        int appid = getIntent().getIntExtra(PARAM_APPID, 0);
        String tp = getIntent().getStringExtra(PARAM_TP);

        chatHistoryFragment = new ChatHistoryFragment();
        chatHistoryFragment.setChatHistoryData(commentid, userid, targetUserid, appid, tp);
        chatHistoryFragment.setPvParams(getIntent().getStringExtra(PARAM_NEWSID), getIntent().getStringExtra(PARAM_TYPE));

        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved, at the cost of the transaction possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, chatHistoryFragment).commitAllowingStateLoss();
    }

    //处理scheme跳过来的chatdetail URL，把参数写入intent
    private void handleSchemeJump() {

        Intent intent = getIntent();
        Uri uri = intent.getData();
        LogUtil.d(TAG, TAG + "--scheme: " + uri);
        // Any other host, or a URI without a host, leaves the intent extras exactly as the
        // launcher set them.
        if (uri != null && uri.getHost() != null && uri.getHost().equals("chatdetail")) {

            String mCommentId = uri.getQueryParameter("commentid");
            String mUserId = uri.getQueryParameter("userid");
            String mTarUserId = uri.getQueryParameter("targetuserid");
            String mAppId = uri.getQueryParameter("appid");
            String mNewsId = uri.getQueryParameter("newsid");
            String mType = uri.getQueryParameter("type");
            String mTp = uri.getQueryParameter("tp");

            // Integer.valueOf throws on a null or non-numeric id. Because the puts run in order, a
            // failure stops at that id. For example, userid=abc keeps commentid but skips userid
            // and everything after it, and onCreate then sees 0 and null for those.
            try {
                intent.putExtra(ArticleChatHistoryActivity.PARAM_COMMENTID, Integer.valueOf(mCommentId));
                intent.putExtra(ArticleChatHistoryActivity.PARAM_USERID, Integer.valueOf(mUserId));
                intent.putExtra(ArticleChatHistoryActivity.PARAM_TAGET_USERID, Integer.valueOf(mTarUserId));
                intent.putExtra(ArticleChatHistoryActivity.PARAM_APPID, Integer.valueOf(mAppId));
                intent.putExtra(ArticleChatHistoryActivity.PARAM_NEWSID, mNewsId);
                // An empty or missing type or tp becomes "1", matching the tp that invoke always
                // sends.
                intent.putExtra(ArticleChatHistoryActivity.PARAM_TYPE, TextUtils.isEmpty(mType) ? "1" : mType);
                intent.putExtra(ArticleChatHistoryActivity.PARAM_TP, TextUtils.isEmpty(mTp) ? "1" : mTp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

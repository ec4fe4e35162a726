/*
 * A bottom drawer with reply, copy and cancel rows whose colors follow the app skin. initViews
 * inflates the rows, wires them to one click handler and paints them through changeColor.
 * Attaching to a window registers the view with the skin observable and repaints it, so a skin
 * change made while detached is still applied. Detaching unregisters it. Each row click first goes
 * to the caller's outside listener and then closes the drawer if it is open.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AHBulletinCommentUpDrawer extends AHUpDrawer implements ISkinUIObserver {

    private TextView cancel;
    private TextView copy;
    private TextView reply;
    private View line1;
    private View line2;

    private LinearLayout mContainer;

    private int mBgColor01;
    private int mBgColor03;
    private int mTxtColor02;
    private int mTxtColor06;

    private Context ctx;

    private View.OnClickListener mOutsideOnClickListener;

    /**
     * Shared by all three rows; the caller's listener runs first, so it sees the click while the
     * drawer is still open. It can tell rows apart by the view ids.
     */
    private View.OnClickListener mInsideOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mOutsideOnClickListener != null) {
                mOutsideOnClickListener.onClick(v);
            }
            if (isOpenDrawer()) {
                closeDrawer();
            }
        }
    };

    public AHBulletinCommentUpDrawer(Context context) {
        super(context);
        this.ctx = context;
        initViews(ctx);
    }

    public AHBulletinCommentUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        initViews(ctx);
    }

    private void initViews(Context context) {

        // The drawer's built-in cancel button is disabled because this layout has its own cancel
        // row.
        setCancelButtonEnable(false);
        View contentView = View.inflate(context, R.layout.ah_bulletin_comment_up_drawer, null);
        addDrawerChildView(contentView);
        mContainer = (LinearLayout) contentView.findViewById(R.id.bulletin_comment_up_container);

        reply = (TextView) contentView.findViewById(R.id.ah_bulletin_comment_up_drawer_reply);
        reply.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
        reply.setOnClickListener(mInsideOnClickListener);
        copy = (TextView) contentView.findViewById(R.id.ah_bulletin_comment_up_drawer_copy);
        copy.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
        copy.setOnClickListener(mInsideOnClickListener);
        cancel = (TextView) contentView.findViewById(R.id.ah_bulletin_comment_up_drawer_cancel);
        cancel.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
        cancel.setOnClickListener(mInsideOnClickListener);

        line1 = contentView.findViewById(R.id.ah_bulletin_comment_up_drawer_line1);
        line2 = contentView.findViewById(R.id.ah_bulletin_comment_up_drawer_line2);

        // These colors are read here, and changeColor reads them again on every call, as it does the
        // button backgrounds.
        mBgColor01 = ResUtil.getColor(context, "ahlib_bgcolor01");
        mBgColor03 = ResUtil.getColor(context, "ahlib_bgcolor03");
        mTxtColor06 = ResUtil.getColor(context, "ahlib_textcolor06");
        mTxtColor02 = ResUtil.getColor(context, "ahlib_textcolor02");

        changeColor(ctx);
    }

    /**
     * Needs initViews to have run, since it writes to the inflated views. The container uses bg
     * color 01 and both divider lines use bg color 03. Cancel gets a solid bg color 03 background,
     * while copy and reply get fresh list-item drawables. All three rows use text color 06; text
     * color 02 is read but not applied here.
     */
    public void changeColor(Context context) {
        mBgColor01 = ResUtil.getColor(context, "ahlib_bgcolor01");
        mBgColor03 = ResUtil.getColor(context, "ahlib_bgcolor03");
        mTxtColor06 = ResUtil.getColor(context, "ahlib_textcolor06");
        mTxtColor02 = ResUtil.getColor(context, "ahlib_textcolor02");
        mContainer.setBackgroundColor(mBgColor01);
        line1.setBackgroundColor(mBgColor03);
        line2.setBackgroundColor(mBgColor03);

        cancel.setTextColor(mTxtColor06);
        cancel.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor03"));
        copy.setTextColor(mTxtColor06);
        copy.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
        reply.setTextColor(mTxtColor06);
        reply.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
    }

    public void setOutsideOnClickListener(View.OnClickListener listener) {
        this.mOutsideOnClickListener = listener;
    }

    @Override
    public void onSkinChanged() {
        changeColor(ctx);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        // Repaints on each attach, because skin changes made while detached were not observed.
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach keeps the skin observable from holding this view once it leaves
        // the window.
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
    }
}

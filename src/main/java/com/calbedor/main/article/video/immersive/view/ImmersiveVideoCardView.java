package com.calbedor.main.article.video.immersive.view;

import android.content.Context;
import android.view.View;

import com.calbedor.main.article.video.immersive.listener.ImmersiveContract;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;

/**
 * A card of the immersive list: the card in focus is bright, the others are dimmed (their video
 * under a dark veil, their texts faded), and the bright card tells the page its volume changes.
 */
public class ImmersiveVideoCardView extends VideoBizCardView {

    private static final float DIM_ALPHA = 0.4f;

    private final View mVideoMask;
    private ImmersiveContract.View mImmersiveView;
    private boolean mInfoBright;

    public ImmersiveVideoCardView(Context context) {
        super(context, false);
        mVideoMask = new View(context);
        mVideoMask.setBackgroundColor(0x99000000);
        mVideoMask.setClickable(false);
        mBodyView.addView(mVideoMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        resetImmersive();
    }

    /** The page a bright card reports to; null for a dimmed card. */
    public void setImmersiveView(ImmersiveContract.View view) {
        mImmersiveView = view;
    }

    public void updateVideoBrightness(boolean bright) {
        mVideoMask.setVisibility(bright ? View.GONE : View.VISIBLE);
    }

    /** The title and footer shown bright, or faded; while playing the bright card keeps them. */
    public void updateInfoBrightness(boolean bright, boolean isPlaying) {
        mInfoBright = bright;
        float alpha = bright ? 1f : DIM_ALPHA;
        mHeaderView.setAlpha(alpha);
        mFooterView.setAlpha(alpha);
    }

    public boolean isVideoInfoBright() {
        return mInfoBright;
    }

    /** Back to a dimmed card. */
    public void resetImmersive() {
        updateVideoBrightness(false);
        updateInfoBrightness(false, false);
    }

    public void onVideoVolumeChange(int volume) {
        if (mImmersiveView != null) {
            mImmersiveView.onVideoVolumeChange(volume);
        }
    }
}

/*
 * Inflates the loading layout into itself and switches between two styles only through its text:
 * initialLoadingStyle shows it, bufferLoadingStyle hides it so only the spinner stays. getView
 * returns this layout itself.
 */
package com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.loading;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.mainlib.R;

/** A spinner; on first loading with "loading" under it, while buffering without. */
public class DefaultVideoLoadingView extends FrameLayout implements IVideoLoadingView {

    private final TextView vText;

    public DefaultVideoLoadingView(Context context) {
        super(context);
        inflate(context, R.layout.ahlib_videoplayer_state_loading, this);
        vText = (TextView) findViewById(R.id.ahlib_videoplayer_state_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initialLoadingStyle() {
        vText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bufferLoadingStyle() {
        // GONE rather than INVISIBLE, so the hidden text takes no space.
        vText.setVisibility(View.GONE);
    }
}

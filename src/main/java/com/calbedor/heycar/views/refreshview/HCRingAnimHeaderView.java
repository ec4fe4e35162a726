/*
 * A refresh header that inflates a layout with an image and a text label, and sets both for each
 * state the refresh layout pushes through updatePullState. Every state shows the same image.
 * REFRESH_COMMON, START_REFRESH and END_REFRESH share the pull prompt, TRIGGER_REFRESH and RELEASE
 * share the release prompt, and REFRESHING shows the loading text.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;

public class HCRingAnimHeaderView extends HCBaseRefreshHeaderView {

    private LinearLayout headerView;
    private ImageView  ivLoadingImg;
    private TextView tvLoadingText;
    public HCRingAnimHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HCRingAnimHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HCRingAnimHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with a null root returns the layout's own root view, which the cast requires to be
     * a LinearLayout; it is then added as a child so the two views found inside it are shown.
     */
    private void init(Context context){
        headerView = (LinearLayout) inflate(context,R.layout.app_layout_ring_anim_header,null);
        ivLoadingImg = headerView.findViewById(R.id.iv_loading_img);
        tvLoadingText = headerView.findViewById(R.id.tv_loading_text);
        addView(headerView);
    }

    /**
     * Relies on init having found both views. Each branch sets the image and the text together, so
     * a state always looks the same, whatever state came before it.
     */
    @Override
    public void updatePullState(HCRefreshInterface.RefreshState refreshState) {
        switch (refreshState){
            case REFRESH_COMMON:
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading_start);
                break;
            case START_REFRESH:
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading_start);
                break;
            case TRIGGER_REFRESH:
                //已达到刷新距离，提示松手刷新
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading_release);
                break;
            case RELEASE:
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading_release);
                break;
            case REFRESHING:
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading);
                break;
            case END_REFRESH:
                ivLoadingImg.setImageResource(R.drawable.icon_loadview_loading);
                tvLoadingText.setText(R.string.loading_start);
                break;
        }
    }
}

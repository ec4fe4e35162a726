/*
 * Bottom bar with a camera button, an assistant button and a search box. init inflates the layout,
 * looks up the views and wires their clicks. Camera and assistant taps open a configured schema
 * when one is set, guarded against fast double clicks, and otherwise fall back to a fixed route;
 * both then report a click event with their own code. The search box opens the search screen with
 * the stored hint text. The setters only store strings that the click handlers read at tap time,
 * so a change applies from the next tap.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.animation.AssiantFrameAnimation;

public class BottomDynamicExtentionBar extends DynamicExtentionBar {
    
    public AHImageView mCamear;
    public ImageView mAssistant;
    public RelativeLayout mSearchBox;
    public AHImageView mSearchIcon;
    public TextView mHintText;
    
    /**
     * An empty string selects the fixed fallback route in the click handler.
     */
    public String mCarPicSchema = "";
    public String mAssisentSchema = "";
    public String mRecommendHintText = "";
    
    public BottomDynamicExtentionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BottomDynamicExtentionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomDynamicExtentionBar(Context context) {
        super(context);
        init();
    }
    
    public void init(){
        // The inflated layout is added as a child, so the findViewById calls below search this
        // bar's own hierarchy.
        RelativeLayout inflate = (RelativeLayout)inflate(getContext(), R.layout.dynamic_extention_layout_bottom, null);
        addView(inflate);
        mCamear = (AHImageView)findViewById(R.id.camera);
        mAssistant = (ImageView)findViewById(R.id.assistant);
        mSearchBox = (RelativeLayout)findViewById(R.id.search_box);
        mSearchIcon = (AHImageView)findViewById(R.id.search);
        mHintText = (TextView)findViewById(R.id.hint);

        mCamear.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mCarPicSchema)) {
                    // The double-click guard covers only the schema path. A guarded return also
                    // skips the click report below, while the fallback route always reports.
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SchemaUtil.handleSchemaInvoke(getContext(), mCarPicSchema);
                } else {
                    SchemaUtil.startActivity(getContext(), "autohome://imgocr/camera?type=car");
                }
                // Reports code 3 for the camera; the assistant handler reports 4.
                PVHomeUtil.pvNavMoreClick(3);
            }
        });
        
        mAssistant.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(mAssisentSchema)) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SchemaUtil.handleSchemaInvoke(getContext(), mAssisentSchema);
                } else {
                    SchemaUtil.startActivity(getContext(), "autohome://assistant/chat?from=7");
                }
                PVHomeUtil.pvNavMoreClick(4);
            }
        });
        
        mSearchBox.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(ClickUtil.isFastDoubleClick())return;
                // Passes the stored recommended hint text, so the search screen opens with it; the
                // values 1 and 0 are passed as is.
                SchemaUtil.startSearchActivity(getContext(), 1,mRecommendHintText, 0);
            }
        });
    }
    
    @Override
    public RelativeLayout getSearchBox() {
        return mSearchBox;
    }
    
    @Override
    public AHImageView getCamera() {
        return mCamear;
    }

    @Override
    public ImageView getAssisent() {
        return mAssistant;
    }

    @Override
    public AHImageView getSearchView() {
        return mSearchIcon;
    }
    
    @Override
    public void setCameraSchema(String cameraSchema) {
        mCarPicSchema = cameraSchema;
    }
    
    @Override
    public void setAssisentSchema(String assientSchema) {
        mAssisentSchema = assientSchema;
    }

    @Override
    public void setHintText(String hintText) {
        mRecommendHintText = hintText;
    }

    @Override
    public TextView getHintTextView() {
        return mHintText;
    }

    @Override
    public void startAssisantAnimation() {
        // Creates a fresh animation object on each call and runs it on the assistant view.
        AssiantFrameAnimation animation = new AssiantFrameAnimation();
        animation.startAssiantFrameAnimation(getContext(), getAssisent());
    }
}

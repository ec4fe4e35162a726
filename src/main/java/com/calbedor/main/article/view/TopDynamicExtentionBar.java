/*
 * Builds a top bar from an inflated layout holding camera and assistant buttons, a search box, a
 * search icon and hint text, and wires their clicks. Camera and assistant open the schema set
 * through their setters when it is non-empty, guarded against fast double clicks, and otherwise
 * start a fixed in-app route; both then report a nav click, with codes 3 and 4. The search box
 * opens search with the hint text last passed to setHintText. The getters expose these child views
 * through the base bar's methods.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.view.animation.AssiantFrameAnimation;

/**
 * @功能描述<p>顶部动态扩展bar</p>
 */

public class TopDynamicExtentionBar extends DynamicExtentionBar {

    public RelativeLayout mSearchBox;
    public FrameLayout mContainer;
    public AHImageView mCamear;
    public ImageView mAssistant;
    public TextView mHintText;
    public AHImageView mSearchIcon;
    public  String   mCarPicSchema = "";
    public  String   mAssisentSchema = "";
    public  String   mRecommendHintText = "";

    public TopDynamicExtentionBar(Context context) {
        super(context);
        init();
    }

    public TopDynamicExtentionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopDynamicExtentionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // The layout is inflated without a parent and then added, so the findViewById calls below
        // search the added tree.
        RelativeLayout container = (RelativeLayout) inflate(getContext(), R.layout.dynamic_extention_layout, null);
        addView(container);
        mCamear = (AHImageView) findViewById(R.id.camera);
        mAssistant = (ImageView) findViewById(R.id.assistant);
        mSearchBox = (RelativeLayout) findViewById(R.id.search_box);
        mContainer = (FrameLayout) findViewById(R.id.continer);
        mSearchIcon = (AHImageView) findViewById(R.id.search);
        mHintText = (TextView) findViewById(R.id.hint);
        mCamear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The double-click guard covers only the schema path; the fallback route starts on
                // every click, and the nav click is counted in both cases.
                if (!TextUtils.isEmpty(mCarPicSchema)) {
                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    SchemaUtil.handleSchemaInvoke(getContext(), mCarPicSchema);
                } else {
                    SchemaUtil.startActivity(getContext(), "autohome://imgocr/camera?type=car");
                }
                PVHomeUtil.pvNavMoreClick(3);
            }
        });
        mAssistant.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mAssisentSchema)) {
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
            public void onClick(View view) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Searches with the text stored by setHintText, which starts empty; the other
                // arguments are fixed.
                SchemaUtil.startSearchActivity(getContext(), 1, mRecommendHintText, 0);
            }
        });
    }

    @Override
    public RelativeLayout getSearchBox(){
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
        // Schema fields are read at click time, so a new value takes effect on the next click; an
        // empty or null value selects the fallback route.
        this.mCarPicSchema = cameraSchema;
    }

    @Override
    public void setAssisentSchema(String assientSchema) {
        this.mAssisentSchema = assientSchema;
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
        // A new animation object is made on each call and run on the assistant view.
        AssiantFrameAnimation animation = new AssiantFrameAnimation();
        animation.startAssiantFrameAnimation(getContext(), getAssisent());
    }
}

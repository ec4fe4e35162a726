/*
 * Abstract RelativeLayout that defines what an extension bar must offer. It has getters for the
 * search box, camera, assistant, search icon and hint text view. It has setters for the camera
 * schema, the assistant schema and the hint text, plus a hook that starts the assistant animation.
 * Subclasses such as BottomDynamicExtentionBar build the views and handle clicks, so callers can
 * work through this type alone.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;

public abstract class DynamicExtentionBar extends RelativeLayout {

    public DynamicExtentionBar(Context context) {
        super(context);
    }

    public DynamicExtentionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicExtentionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract RelativeLayout getSearchBox();
    public abstract AHImageView getCamera();
    public abstract ImageView getAssisent();
    public abstract AHImageView getSearchView();
    public abstract TextView getHintTextView();
    public abstract void setCameraSchema(String cameraSchema);
    public abstract void setAssisentSchema(String assientSchema);
    public abstract void setHintText(String hintText);
    public abstract void startAssisantAnimation();

}

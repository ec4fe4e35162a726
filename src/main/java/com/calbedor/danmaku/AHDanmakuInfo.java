package com.calbedor.danmaku;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * One danmaku item as the app builds it: text, avatar tag, type, sender, priority, time and look.
 */
public class AHDanmakuInfo extends BaseDanmaku {

    private int type;

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseid(int userId) {
        this.userId = userId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

package com.calbedor.heycar.helper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

public class RichTextHelper {

    private SpannableStringBuilder spanString;

    public RichTextHelper(Builder builder){
        spanString = builder.spannableString;
    }

    public static class Builder{
        private SpannableStringBuilder spannableString;

        public Builder(){
            spannableString = new SpannableStringBuilder();
        }

        public Builder(String content){
            spannableString = new SpannableStringBuilder(content);
        }

        public int length(){
            return spannableString != null ? spannableString.length() : 0;
        }

        public void append(String content){
            if(content != null){
                spannableString.append(content);
            }
        }

        public Builder setForegroundSpan(int start, int end, int color){
            if(spannableString != null){
                int contentLength = spannableString.length();
                end = end < contentLength && end > 0 ? end : contentLength;
                if(start >= 0){
                    ForegroundColorSpan span = new ForegroundColorSpan(color);

                    spannableString.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return this;
        }

        public Builder setClickSpan(int start, int end, ClickableSpan clickableSpan){
            if(spannableString != null){
                int contentLength = spannableString.length();
                end = end < contentLength && end > 0 ? end : contentLength;
                if(start >= 0){
                    spannableString.setSpan(clickableSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return this;
        }

        public RichTextHelper build(){
            return new RichTextHelper(this);
        }
    }

    public SpannableStringBuilder getSpanString() {
        return spanString;
    }

    public static abstract class  RTClickableSpan extends ClickableSpan{
        @Override
        public void updateDrawState(TextPaint ds) {
            // keeps the default link styling (color, underline) off
        }
    }
}

/*
 * Applies skin colors to a view tree: the root gets the list item background, then every non-group
 * descendant whose tag is a numeric string is recolored. getNightView calls the recursive getSkin,
 * which walks child groups depth first and passes each parsed tag to SkinChange. Tags 101 to 109
 * set a TextView's text color to the matching ahlib_textcolor resource; other numbers and non-text
 * views are left unchanged.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;
import com.calbedor.mainlib.common.util.ResUtil;

public class NightModeHelper {

    /**
     * Returns the same view it received after changing it in place, so the call can be used inline
     * while building a view.
     */
    public static View getNightView(View view, Context context) {
        view.setBackgroundDrawable(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
        getSkin(view,context);
        return view;
    }

    // 换肤
    private static void getSkin(View view, Context mContext) {
        // Only children are examined, so the root's own tag is never read, and a root that is not
        // a group gets only the background.
        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View v = viewgroup.getChildAt(i);
                // Nested groups recurse, so text views at any depth are reached, but a group's own
                // tag is never read.
                if (v instanceof ViewGroup) {
                    getSkin(v,mContext);
                } else {
                    if(v.getTag()!=null&&v.getTag() instanceof String){
                        String tag = (String) v.getTag();
                        try {
                            // A tag such as "103" parses to 103 and selects ahlib_textcolor03; a
                            // non-numeric tag throws and is caught below without any recoloring.
                            int inttag = Integer.parseInt(tag);
                            SkinChange(v, inttag,mContext);
                        }catch (NumberFormatException e){
                            if (tag.startsWith("http") && v instanceof RemoteImageView) {
                            }

                        }
                    }
                }
            }
        }
    }

    private static void SkinChange(View v, int inttag,Context mContext) {
        // Values with no case, including numbers outside 101 to 109, leave the view unchanged.
        switch (inttag){
            case 101:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor01"));
                }
                break;
            case 102:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor02"));
                }
                break;
            case 103:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor03"));
                }
                break;
            case 104:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor04"));
                }
                break;

            case 105:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor05"));
                }
                break;
            case 106:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor06"));
                }
                break;
            case 107:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor07"));
                }
                break;
            case 108:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor08"));
                }
                break;
            case 109:
                if (v instanceof TextView) {// 文字管
                    ((TextView) v).setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor09"));
                }
                break;
        }
    }



}

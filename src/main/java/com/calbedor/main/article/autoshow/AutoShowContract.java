/*
 * Callback interfaces for the auto-show screens: one reports a tapped navigation entry, the other
 * a tapped group header entity.
 */
package com.calbedor.main.article.autoshow;

import com.calbedor.main.article.autoshow.bean.AutoShowEntity;
import com.calbedor.main.article.autoshow.bean.NavigationItem;

public interface AutoShowContract {

    interface OnNavClickListener{

        void onNavClick(NavigationItem entity);
    }

    interface OnGroupClickListener{

        void onGroupClick(AutoShowEntity entity);
    }
}

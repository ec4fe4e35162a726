package com.calbedor.main.article.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calbedor.main.article.view.ArticleEditDrawer;

/**
 * Opens and closes the comment editor drawer together with the soft keyboard.
 */
public class InputUtil {

    private static final long OPEN_DELAY = 300;

    public static void openCommentDrawer(ArticleEditDrawer drawer) {
        if (drawer != null) {
            drawer.openDrawer();
        }
    }

    /**
     * Opens the drawer once the page behind it has settled (after a return from login).
     */
    public static void openCommentDrawerDelayed(final ArticleEditDrawer drawer) {
        if (drawer == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                drawer.openDrawer();
            }
        }, OPEN_DELAY);
    }

    public static void closeCommentDrawer(ArticleEditDrawer drawer) {
        closeCommentDrawer(drawer, false);
    }

    /**
     * @param clearText true once the text has been sent, so the editor opens empty next time
     */
    public static void closeCommentDrawer(ArticleEditDrawer drawer, boolean clearText) {
        if (drawer == null) {
            return;
        }
        if (drawer.getEdit() != null) {
            hideKeyboard(drawer.getEdit());
            if (clearText) {
                drawer.getEdit().setText("");
            }
        }
        drawer.closeDrawer();
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

/*
 * Builds the app's alert dialogs. The setters and static show helpers only store the title,
 * message, button texts, listeners and menu items in fields, and bind() applies them to the
 * inflated layout in onCreate, so values must be set before the first show. Each button or menu
 * item dismisses the dialog before calling its listener. The show helpers return null instead of a
 * dialog when the context is null or is a finishing activity.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;

/**
 * The app's alert: an optional title, a message, and an OK and/or a cancel button; or a menu of
 * text items. A button first dismisses the dialog, then runs its listener.
 */
public class AHCustomDialog extends Dialog {

    /** Told which menu item was tapped. */
    public interface MenuDialogOnClickListener {
        /**
         * itemName is the tapped text and menuPos is its index in the items array.
         */
        void onMenuItemClick(String itemName, int menuPos);
    }

    private String mTitle;
    private String mMessage;
    private String mOkText;
    private String mCancelText;
    private View.OnClickListener mOkListener;
    private View.OnClickListener mCancelListener;
    private String[] mMenuItems;
    private MenuDialogOnClickListener mMenuListener;
    /**
     * Only the button setters turn these on, so a button whose setter was never called stays
     * hidden.
     */
    private boolean mOkShown;
    private boolean mCancelShown;
    /**
     * Set by applyTitleStyleToMessage; bind then copies the title's bold typeface and text size
     * onto the message.
     */
    private boolean mMessageAsTitle;

    public AHCustomDialog(Context context) {
        super(context, R.style.ahlib_common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bind, which looks up its views by id.
        setContentView(R.layout.ahlib_common_custom_dialog);
        bind();
    }

    /**
     * Reads only the stored fields, so it can be rerun to refresh views that were already
     * inflated.
     */
    private void bind() {
        TextView title = (TextView) findViewById(R.id.ahlib_dialog_title);
        TextView message = (TextView) findViewById(R.id.ahlib_dialog_message);
        TextView ok = (TextView) findViewById(R.id.rightBtn);
        TextView cancel = (TextView) findViewById(R.id.leftBtn);
        LinearLayout menu = (LinearLayout) findViewById(R.id.ahlib_dialog_menu);
        View buttons = findViewById(R.id.ahlib_dialog_buttons);

        // A null or empty title or message hides its view instead of leaving a blank line.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        title.setText(mTitle);
        message.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        message.setText(mMessage);
        if (mMessageAsTitle) {
            message.setTypeface(title.getTypeface(), android.graphics.Typeface.BOLD);
            // getTextSize returns px, so the size is copied with the px unit and no conversion
            // takes place.
            message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, title.getTextSize());
        }

        ok.setVisibility(mOkShown ? View.VISIBLE : View.GONE);
        // A null or empty text falls back to the library's default OK label.
        ok.setText(TextUtils.isEmpty(mOkText) ? getContext().getString(R.string.ahlib_common_dialog_ok) : mOkText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs; with a null listener the tap
                // only closes the dialog.
                dismiss();
                if (mOkListener != null) {
                    mOkListener.onClick(v);
                }
            }
        });
        cancel.setVisibility(mCancelShown ? View.VISIBLE : View.GONE);
        cancel.setText(TextUtils.isEmpty(mCancelText) ? getContext().getString(R.string.ahlib_common_dialog_cancel) : mCancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            }
        });
        // The button row collapses when neither button was set, as in a menu dialog.
        buttons.setVisibility(mOkShown || mCancelShown ? View.VISIBLE : View.GONE);

        // Clearing first keeps a second bind from adding the items twice.
        menu.removeAllViews();
        if (mMenuItems != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < mMenuItems.length; i++) {
                // Copied into finals so each item's listener reports its own text and position.
                final int pos = i;
                final String name = mMenuItems[i];
                TextView item = (TextView) inflater.inflate(R.layout.ahlib_common_custom_dialog_menu_item, menu, false);
                item.setText(name);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mMenuListener != null) {
                            mMenuListener.onMenuItemClick(name, pos);
                        }
                    }
                });
                menu.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** Shows the message in the title's style (for a dialog with no title); returns this dialog. */
    public AHCustomDialog applyTitleStyleToMessage() {
        mMessageAsTitle = true;
        // The message view exists only once onCreate has inflated the layout; before that, the
        // first bind picks up the flag itself.
        if (findViewById(R.id.ahlib_dialog_message) != null) {
            bind();
        }
        return this;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setOkBtnOnClickListener(String text, View.OnClickListener listener) {
        mOkShown = true;
        mOkText = text;
        mOkListener = listener;
    }

    public void setCancelBtnOnClickListener(String text, View.OnClickListener listener) {
        mCancelShown = true;
        mCancelText = text;
        mCancelListener = listener;
    }

    private static boolean canShow(Context context) {
        // Refuses a null context and an activity that is finishing; any other context passes.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    public static AHCustomDialog showOKAndCancelDialog(Context context, String title, String content,
            String okString, View.OnClickListener okListener, String cancelString, View.OnClickListener cancelListener) {
        if (!canShow(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setOkBtnOnClickListener(okString, okListener);
        // Both buttons are shown; null texts become the default OK and cancel labels in bind.
        dialog.setCancelBtnOnClickListener(cancelString, cancelListener);
        dialog.show();
        return dialog;
    }

    public static AHCustomDialog showOKDialog(Context context, String title, String content,
            String okString, View.OnClickListener okListener) {
        if (!canShow(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setOkBtnOnClickListener(okString, okListener);
        dialog.show();
        return dialog;
    }

    public static AHCustomDialog showCancelDialog(Context context, String title, String content,
            String cancelString, View.OnClickListener cancelListener) {
        if (!canShow(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.setCancelBtnOnClickListener(cancelString, cancelListener);
        dialog.show();
        return dialog;
    }

    public static AHCustomDialog showMenuDialog(Context context, String[] items, MenuDialogOnClickListener listener) {
        if (!canShow(context)) {
            return null;
        }
        AHCustomDialog dialog = new AHCustomDialog(context);
        dialog.mMenuItems = items;
        dialog.mMenuListener = listener;
        // A menu closes when the user taps outside it, and no button row appears because neither
        // button flag is set.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
